package com.ixbevik.mms;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import store.Store;

import static org.robolectric.Shadows.shadowOf;

/** The host's part, shared by the tests and the start: the store stand-in as the HTTP(S) proxy, and device-like shadows. */
public final class Host {

    /**
     * One store per JVM, started on first use and shared by every test.
     */
    private static Store store;

    private Host() {
    }

    public static synchronized Store store() {
        if (store == null) {
            store = new Store();
            try {
                // From here every HttpURLConnection in the JVM, the app's and the tests', goes
                // through the store's proxy port, whatever host its URL names.
                System.setProperty("http.proxyPort", String.valueOf(store.start()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(store.tlsProxyPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            // HTTPS goes through the store's TLS proxy, so sockets must accept the store's
            // certificate.
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(store.tlsContext().getSocketFactory());
        }
        // These are set on every call, outside the null check, so each test gets them. Every
        // source reports 30000 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        DeviceMedia.install();
        freshProcess();
        return store;
    }

    public static SharedPreferences pref() {
        return MMSApplication.getContext().getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
    }

    /**
     * A test starts as a new process does: no event subscribers and no database handle left from an earlier test's
     * screens, and ButterKnife's taps enabled (its re-enabling runnable dies with the earlier test's looper).
     */
    static void freshProcess() {
        try {
            java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Field db = com.ixbevik.mms.db.DatabaseManager.class.getDeclaredField("dbManager");
            db.setAccessible(true);
            db.set(null, null);
            java.lang.reflect.Field taps = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            taps.setAccessible(true);
            taps.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Holds the app's background tasks back, as a slow network does, until the returned latch is counted down. */
    public static CountDownLatch holdBackgroundTasks() {
        CountDownLatch network = new CountDownLatch(1);
        // The serial executor runs one task at a time in order, so every AsyncTask queued after
        // this one waits until the latch is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                network.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the task ends, which lets the queue move on.
                Thread.currentThread().interrupt();
            }
        });
        return network;
    }

    /** Runs the main looper until the condition holds, while background tasks and the store answer. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling delivers what background threads have posted to the main looper. The
            // condition is checked after it, so waitFor(() -> true) idles exactly once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // Short sleeps give background threads and the store time to answer, within a 15 s
                // wall-clock limit.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A device leaves a player just made with new MediaPlayer() in Idle, with no error, when start() comes before its data source. */
    @Implements(MediaPlayer.class)
    public static class JustMadePlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void start() {
            // On an Idle player start() does nothing; in any other state the shadow handles it as
            // usual.
            if (getState() != State.IDLE) super.start();
        }
    }

    /** A device gives a target below 29 legacy storage: the folder is made under external storage. */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // dirType is used as a folder directly under external storage, and that folder is made
            // before the destination is set in it.
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            // The real request is returned so calls can be chained.
            return request;
        }
    }
}
