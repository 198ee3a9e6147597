/*
 * Launches the app the way a person would and saves a 480×800 PNG of each screen it reaches.
 * Robolectric only records the intents an activity starts, so each next activity is built by hand
 * from `getNextStartedActivity()`. The main looper's clock is advanced between steps so that
 * delayed hand-offs run. The `snap` helper turns each activity's window into the image file.
 */
package com.video.hd.fun.video.allwebvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric from the manifest's launcher activity, as a person would:
 * the splash runs its 4 s, the start screen its 2 s, then the start button opens Homeactivity.
 * Writes target/splash.png, target/first.png and target/home.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so the first activity's class is loaded by
        // name rather than fixed in the test.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        snap(splash, "splash");
        // Moves the paused main looper's clock forward 4 s so that the tasks the splash posted for
        // that delay run, which records the intent read on the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        Activity first = Robolectric.buildActivity(firstactivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // `idleFor` only moves the looper's clock; this real-time pause lets work running off the
        // main looper go on before the snapshot.
        Thread.sleep(500);
        snap(first, "first");

        first.findViewById(R.id.btn_start).performClick();
        Activity home = Robolectric.buildActivity(Homeactivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // This waits about 1 s of real time in 20 steps of 50 ms, and each step runs whatever has
        // been posted to the main looper in the meantime.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        snap(home, "home");
    }

    /**
     * Measures and lays out the decor view at exactly 480×800, draws it into an ARGB bitmap and
     * writes `target/<name>.png`. `FileOutputStream` throws if the `target` folder does not exist.
     */
    private static void snap(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
