/*
 * Test helper that runs the app's main looper by hand, switches Homeactivity's tabs and serves
 * files from an embedded HTTP server on the loopback address. Tests that need the server build one
 * in try-with-resources, so close stops it. home resets the shared static state before starting
 * the activity, and waitFor polls until worker threads have posted their results.
 */
package com.video.hd.fun.video.allwebvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.sun.net.httpserver.HttpServer;
import com.video.hd.fun.video.allwebvideodownloader.common.Common;
import com.video.hd.fun.video.allwebvideodownloader.downloaded.DownManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Drives the app as a person would: the main looper, Homeactivity's tabs, and a local server. */
final class AppDriver implements AutoCloseable {

    final HttpServer server;
    /**
     * Counts requests to every served path, so a test can tell that the app fetched a resource
     * even when nothing on screen shows it.
     */
    final AtomicInteger hits = new AtomicInteger();

    AppDriver() throws Exception {
        // Port 0 lets the system pick a free port, which serve reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool answers each request on its own thread, so one slow, paused response does
        // not hold up another.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Serves body under path in 10 KB pieces, pausing between them; returns the address. */
    String serve(String path, String type, byte[] body, int pauseMillis) {
        server.createContext(path, exchange -> {
            hits.incrementAndGet();
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Sends 10240-byte pieces: 30000 bytes go as 10240, 10240 and 9520, with a pause
                // after each piece, the last one included.
                for (int i = 0; i < body.length; i += 10240) {
                    out.write(body, i, Math.min(10240, body.length - i));
                    out.flush();
                    Thread.sleep(pauseMillis);
                }
            } catch (Exception e) {
                // the app closed the connection
            }
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for at most 20 seconds, running the main looper between checks so
        // messages posted by worker threads are handled.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** Starts Homeactivity in a process where the app has not run yet. */
    static ActivityController<Homeactivity> home(Intent intent) throws InterruptedException {
        // These static fields outlive a single test, so they are reset to the values a process
        // that has not run the app would hold.
        DownManager.downloadManager = null;
        DownManager.linkedList = null;
        DownManager.setHandler(null);
        Common.NOW_LOADING = false;
        Common.SITE = "";
        ActivityController<Homeactivity> controller = Robolectric.buildActivity(Homeactivity.class, intent).setup();
        settle();
        return controller;
    }

    /** Lets Homeactivity's tab switch, which goes through a thread, reach the main looper. */
    static void settle() throws InterruptedException {
        // A fixed wait of about 200 ms in ten 20 ms rounds, running the looper after each round.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Presses a bottom-bar tab and waits until its fragment is shown. */
    static Fragment tab(Homeactivity activity, int button, Class<? extends Fragment> shown) throws InterruptedException {
        Fragment before = current(activity);
        activity.findViewById(button).performClick();
        // The fragment must differ from the one before the click, or the wait could end at once
        // when the old tab already has the wanted type. NOW_LOADING is cleared by each tab
        // fragment's onResume.
        waitFor(() -> current(activity) != before && shown.isInstance(current(activity))
                && current(activity).isResumed() && !Common.NOW_LOADING);
        return current(activity);
    }

    static Fragment current(Homeactivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static File videoDir(Homeactivity activity) {
        return new File(Common.getVideoDir(activity));
    }
}
