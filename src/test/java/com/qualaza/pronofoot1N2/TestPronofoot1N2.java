package com.qualaza.pronofoot1N2;

import android.Manifest;

import com.google.firebase.FirebaseApp;

import java.security.Security;

import org.robolectric.Shadows;

/**
 * Robolectric's host for the application: Robolectric uses Test&lt;AppClass&gt; of the same package.
 * It does what a device does before Application.onCreate: grants the install-time permissions of
 * the manifest and starts Firebase (a device does it through Firebase's content provider).
 */
public class TestPronofoot1N2 extends Pronofoot1N2 {
    @Override
    public void onCreate() {
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK);
        // Security is the JVM's: each Robolectric sandbox puts its own copy of the key store back
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new FakeAndroidKeyStore());
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
