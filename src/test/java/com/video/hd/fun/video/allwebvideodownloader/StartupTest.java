/*
 * Checks the first two screens in order. The splash must start the start screen only after at
 * least 4 s and then finish. The start screen must ask for storage permission, show a loading
 * dialog, save its preferences, create the video folder and hide its progress bar. It must drop
 * the dialog within 2 s and, when its start button is clicked, open Homeactivity with clear-top
 * and single-top flags and finish.
 */
package com.video.hd.fun.video.allwebvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import com.video.hd.fun.video.allwebvideodownloader.common.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void splashOpensTheStartScreenAfterFourSeconds() {
        // The start time is taken before the activity is built, so the measured delay covers the
        // whole startup.
        long start = SystemClock.uptimeMillis();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().start().resume().get();
        // Robolectric plays the rotation through, so the clock is read rather than stepped exactly
        while (shadowOf(splash).peekNextStartedActivity() == null) {
            // The splash must not finish before it has started the next screen.
            assertFalse(splash.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(SystemClock.uptimeMillis() - start >= 4000);
        assertEquals(firstactivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startScreenSavesPrefsMakesTheFolderAndItsButtonOpensHome() throws Exception {
        firstactivity first = Robolectric.setupActivity(firstactivity.class);
        // Only the first permission in the most recent request is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(first);
        File folder = new File(Common.getVideoDir(first));
        // The condition needs both the saved flag and an existing folder, so one without the other
        // does not satisfy it.
        AppDriver.waitFor(() -> sp.getBoolean("first", false) && folder.isDirectory());
        // The `bmp` preference must be exactly 1, while any positive `width` is accepted.
        assertEquals(1, sp.getInt("bmp", 0));
        assertTrue(sp.getInt("width", 0) > 0);
        // the ad stand-in fails its load, and the start screen hides its progress bar then
        assertEquals(View.GONE, first.findViewById(R.id.prg).getVisibility());

        // After 2000 ms of looper time the loading dialog must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(loading.isShowing());

        first.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(Homeactivity.class.getName(), next.getComponent().getClassName());
        // The flags are compared for equality, so any extra flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        assertTrue(first.isFinishing());
    }
}
