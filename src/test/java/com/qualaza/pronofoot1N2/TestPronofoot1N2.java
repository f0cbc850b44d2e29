package com.qualaza.pronofoot1N2;

import android.Manifest;

import com.google.firebase.FirebaseApp;
import com.qualaza.stubs.server.LocalServer;

import java.io.IOException;

import java.security.Security;

import org.robolectric.Shadows;

/**
 * Robolectric's host for the application: Robolectric uses Test&lt;AppClass&gt; of the same package.
 * It does what a device does before Application.onCreate: grants the install-time permissions of
 * the manifest and starts Firebase (a device does it through Firebase's content provider). The
 * app is pointed at the local server of stubs/server, started once for each Robolectric sandbox
 * (its app classes read the URL settings when they load).
 */
public class TestPronofoot1N2 extends Pronofoot1N2 {
    private static LocalServer server;

    static synchronized LocalServer server() {
        if (server == null) {
            try {
                server = LocalServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set at each start, not only at the first: another sandbox may have pointed them at its
        // own server since, and this sandbox's app classes may still be loaded later.
        System.setProperty("pronofoot.server.url", server.baseUrl());
        System.setProperty("pronofoot.servicecart.url", server.serviceCartUrl());
        return server;
    }

    @Override
    public void onCreate() {
        server();
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK);
        // Security is the JVM's: each Robolectric sandbox puts its own copy of the key store back
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new FakeAndroidKeyStore());
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
