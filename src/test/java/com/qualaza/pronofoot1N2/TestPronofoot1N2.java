package com.qualaza.pronofoot1N2;

import android.Manifest;
import android.os.AsyncTask;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.FirebaseApp;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.data.GridResultsPersistence;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;
import com.qualaza.stubs.server.LocalServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Security;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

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
        // Each call, since the properties are the JVM's and another sandbox may have set its own
        // server's since: this sandbox's HttpConstants may not have loaded yet.
        System.setProperty("pronofoot.server.url", server.baseUrl());
        System.setProperty("pronofoot.servicecart.url", server.serviceCartUrl());
        System.setProperty("pronofoot.legals.url", server.baseUrl());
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
        newProcess();
        super.onCreate();
    }

    /**
     * Robolectric ends each test here, then empties the main looper that the next test shares. The
     * app's background tasks that are still queued or running end first, so that their results are
     * dropped with this test rather than reaching the next one.
     */
    @Override
    public void onTerminate() {
        FutureTask<Void> queued = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(queued);
        try {
            queued.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException("background tasks still running at the end of the test", e);
        }
        super.onTerminate();
    }

    /**
     * What a new process starts without: static state outlives a test in a Robolectric sandbox,
     * while each test has its own application and files. The factory of AndroidViewModels keeps
     * the first Application it is given (view models would read the files of the first test's
     * application); the app's singletons keep the games, the current game, the downloaded grids
     * and whether the config is loaded (a test may have filled it by hand).
     */
    static void newProcess() {
        try {
            setField(ViewModelProvider.AndroidViewModelFactory.class, null, "sInstance", null);
            StudioSingleton.getInstance().setCurrentGame(null);
            Config.getInstance().setLoaded(false);
            Method reset = GridResultsPersistence.class.getDeclaredMethod("reset");
            reset.setAccessible(true);
            reset.invoke(GridResultsPersistence.getInstance());
            setField(GamesLocalDatasource.class, GamesLocalDatasource.getInstance(), "games", null);
            setField(GamesLocalDatasource.class, GamesLocalDatasource.getInstance(), "gamesAreSerialized", false);
            Class<?> downloadedType = Class.forName("com.qualaza.pronofoot1N2.download.GridsDownloadedPersistence");
            Method downloaded = downloadedType.getDeclaredMethod("getInstance");
            downloaded.setAccessible(true);
            setField(downloadedType, downloaded.invoke(null), "grids", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setField(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
