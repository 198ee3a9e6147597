/*
 * Robolectric tests of downloading through Homeactivity against AppDriver's local server. They
 * check where and under which name a file lands, the notification and title text for success,
 * failure and cancel, a video opened from another app, and the download tab's live queue. Most
 * tests queue work through the WebView client's video link and the download dialog. They then poll
 * DownManager's static NOW_DOWNLOAD flag or an item's status until the worker thread has finished.
 */
package com.video.hd.fun.video.allwebvideodownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.video.hd.fun.video.allwebvideodownloader.common.Common;
import com.video.hd.fun.video.allwebvideodownloader.download_fragment.DownFragment;
import com.video.hd.fun.video.allwebvideodownloader.download_fragment.VideoFragment;
import com.video.hd.fun.video.allwebvideodownloader.downloaded.DownManager;
import com.video.hd.fun.video.allwebvideodownloader.downloaded.ItemDownloaded;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** A tapped video link, then the dialog's Download with the name typed (or left empty). */
    private static Dialog download(Homeactivity home, String url, String name) {
        WebView web = home.mWebView;
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        // The dialog just opened by the link is the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_save)).setText(name);
        // Download closes the dialog; the helper checks this before returning the dialog, so
        // callers can still read its name hint.
        dialog.findViewById(R.id.layout_download).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private static String row(ListView list, int position, int field) {
        // Builds the row afresh with no recycled view and reads one text field, so the result
        // reflects the item's state at the time of the call.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(field)).getText().toString();
    }

    @Test
    public void downloadWritesTheFileUnderTheTypedOrTheDefaultNameInsideTheVideoFolder() throws Exception {
        try (AppDriver server = new AppDriver()) {
            byte[] body = new byte[30000];
            // One nonzero byte, so a file of zeros with the right length cannot pass the
            // comparison.
            body[7] = 42;
            String url = server.serve("/clip.mp4", "video/mp4", body, 0);
            Homeactivity home = AppDriver.home(null).get();
            File dir = AppDriver.videoDir(home);
            dir.mkdirs();

            // A typed name gets the URL's extension, so "my clip" becomes "my clip.mp4" in the
            // video folder. The in-app title and the notification both read download complete.
            download(home, url, "my clip");
            AppDriver.waitFor(() -> !DownManager.NOW_DOWNLOAD);
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "my clip.mp4").toPath()));
            assertEquals(home.getString(R.string.noti_download_complete), ((TextView) home.findViewById(R.id.txt_title)).getText().toString());
            NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals(home.getString(R.string.noti_download_complete),
                    shadowOf(notifications).getNotification(Common.NOTI_ID).extras.getString("android.title"));

            // An empty name falls back to the dialog's hint: HD_, digits, then the extension.
            // After two finished downloads the download_count preference reads 2.
            String name = ((EditText) download(home, url, "").findViewById(R.id.edt_save)).getHint().toString();
            assertTrue(name, name.matches("HD_[0-9]+\\.mp4"));
            AppDriver.waitFor(() -> !DownManager.NOW_DOWNLOAD);
            assertArrayEquals(body, Files.readAllBytes(new File(dir, name).toPath()));
            assertEquals(2, PreferenceManager.getDefaultSharedPreferences(home).getInt("download_count", 0));

            // A name that climbs out of the folder writes nothing in the parent folder and ends as
            // a failed download.
            download(home, url, "../outside");
            AppDriver.waitFor(() -> !DownManager.NOW_DOWNLOAD);
            assertFalse(new File(dir.getParentFile(), "outside.mp4").exists());
            assertEquals(home.getString(R.string.noti_download_fail), ((TextView) home.findViewById(R.id.txt_title)).getText().toString());

            // No server context matches this path, so the server answers with an error: nothing is
            // saved and the notification reads failed.
            download(home, url.replace("clip", "missing"), "gone");
            AppDriver.waitFor(() -> !DownManager.NOW_DOWNLOAD);
            assertFalse(new File(dir, "gone.mp4").exists());
            assertEquals(home.getString(R.string.noti_download_fail),
                    shadowOf(notifications).getNotification(Common.NOTI_ID).extras.getString("android.title"));
            // Starting the activity afresh removes the notification left by the last download.
            AppDriver.home(null);
            assertNull(shadowOf(notifications).getNotification(Common.NOTI_ID));
        }
    }

    @Test
    public void openingAVideoWithTheAppInAFreshProcessOffersItOnTheDownloadTab() throws Exception {
        try (AppDriver server = new AppDriver()) {
            byte[] body = new byte[5000];
            String url = server.serve("/opened.mp4", "video/mp4", body, 0);
            // A view intent for an mp4 address resolves to Homeactivity, as the next assertion
            // checks.
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/mp4");
            assertEquals(Homeactivity.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);

            // Launched with that intent, the activity opens on the download tab with the offer
            // dialog already showing.
            Homeactivity home = AppDriver.home(view.setClass(RuntimeEnvironment.getApplication(), Homeactivity.class)).get();
            assertTrue(AppDriver.current(home) instanceof DownFragment);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            AppDriver.videoDir(home).mkdirs();
            dialog.findViewById(R.id.layout_download).performClick();
            // The name field was left empty, so the hint is the name the file is saved under.
            String name = ((EditText) dialog.findViewById(R.id.edt_save)).getHint().toString();
            AppDriver.waitFor(() -> new File(AppDriver.videoDir(home), name).length() == body.length && !DownManager.NOW_DOWNLOAD);
        }
    }

    @Test
    public void downloadTabShowsTheQueueLiveThenSwitchesToTheVideoTab() throws Exception {
        try (AppDriver server = new AppDriver()) {
            // 204800 bytes is 200 KB, sent in 20 pieces with pauses of 100 ms and 30 ms. The first
            // download takes about two seconds, and the second waits behind it.
            byte[] body = new byte[204800];
            String first = server.serve("/first.mp4", "video/mp4", body, 100);
            String second = server.serve("/second.mp4", "video/mp4", body, 30);
            Homeactivity home = AppDriver.home(null).get();
            File dir = AppDriver.videoDir(home);
            dir.mkdirs();
            DownFragment tab = (DownFragment) AppDriver.tab(home, R.id.layout_download, DownFragment.class);
            ListView list = tab.getView().findViewById(R.id.list);

            // Both downloads are queued at once; the second shows READY while the first runs.
            download(home, first, "first");
            download(home, second, "second");
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("first.mp4", row(list, 0, R.id.txt_name));
            assertEquals("second.mp4", row(list, 1, R.id.txt_name));
            assertEquals("READY", row(list, 1, R.id.txt_percent));

            ItemDownloaded item = DownManager.linkedList.get(0);
            // Status 1 means started and 2 means finished, as DownFragment's handler sets them.
            // The size row shows 204800 / 1024 = 200KB, and the percent reads n/100.
            AppDriver.waitFor(() -> item.getStatus() == 1 && item.getProgress() >= 10);
            assertEquals("200KB", row(list, 0, R.id.txt_size));
            assertTrue(row(list, 0, R.id.txt_percent).matches("[0-9]+/100"));
            AppDriver.waitFor(() -> item.getStatus() == 2);
            assertEquals("COMPLETE", row(list, 0, R.id.txt_percent));

            // When the queue finishes, the activity moves itself to the video tab, whose grid
            // lists both files.
            AppDriver.waitFor(() -> Homeactivity.SELECTMODE == Homeactivity.VIDEO
                    && AppDriver.current(home) instanceof VideoFragment && AppDriver.current(home).isResumed());
            assertEquals(2, ((GridView) AppDriver.current(home).getView().findViewById(R.id.grid)).getAdapter().getCount());
            assertEquals(body.length, new File(dir, "first.mp4").length());
            assertEquals(body.length, new File(dir, "second.mp4").length());
        }
    }

    @Test
    public void cancelStopsTheRunningDownloadAndDoesNothingWhenNoneRuns() throws Exception {
        try (AppDriver server = new AppDriver()) {
            // 1024000 bytes at 50 ms per 10240-byte piece is 100 pieces, about five seconds, which
            // leaves time to cancel mid-transfer.
            String slow = server.serve("/slow.mp4", "video/mp4", new byte[1024000], 50);
            Homeactivity home = AppDriver.home(null).get();
            AppDriver.videoDir(home).mkdirs();
            DownFragment tab = (DownFragment) AppDriver.tab(home, R.id.layout_download, DownFragment.class);
            ListView list = tab.getView().findViewById(R.id.list);

            // Cancel with nothing running leaves the empty queue as it is.
            tab.getView().findViewById(R.id.layout_cancel).performClick();
            assertEquals(0, list.getAdapter().getCount());

            download(home, slow, "slow");
            AppDriver.waitFor(() -> DownManager.linkedList.get(0).getStatus() == 1);
            // Cancel during the transfer empties the queue, clears NOW_DOWNLOAD and shows the
            // cancel title. Unlike a finished queue, it keeps the download tab.
            tab.getView().findViewById(R.id.layout_cancel).performClick();
            AppDriver.settle();
            assertFalse(DownManager.NOW_DOWNLOAD);
            assertEquals(0, list.getAdapter().getCount());
            assertEquals(home.getString(R.string.noti_download_cancel), ((TextView) home.findViewById(R.id.txt_title)).getText().toString());
            assertTrue(AppDriver.current(home) instanceof DownFragment);
        }
    }
}
