/*
 * Robolectric tests of Homeactivity's browser tab: the address bar, the toolbar buttons, the page
 * callbacks, video offers, the back and number keys, and PlayActivity. The Homeactivity tests
 * start it through AppDriver.home. They then call the shadowed WebView's client and chrome
 * callbacks directly and read the last URL the shadow recorded, because no page is really loaded.
 */
package com.video.hd.fun.video.allwebvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.video.hd.fun.video.allwebvideodownloader.common.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Types into the bar and fires its editor listener as the keyboard's Go key would, with no key
     * event. It returns the URL the WebView was last asked to load, which stays unchanged when the
     * app refuses the address.
     */
    private static String go(Homeactivity home, String typed) {
        EditText bar = home.findViewById(R.id.edt);
        bar.setText(typed);
        shadowOf(bar).getOnEditorActionListener().onEditorAction(bar, EditorInfo.IME_ACTION_GO, null);
        return shadowOf(home.mWebView).getLastLoadedUrl();
    }

    @Test
    public void addressBarSearchesWordsAddsTheSchemeAndWarnsOfYoutube() throws Exception {
        Homeactivity home = AppDriver.home(null).get();
        assertEquals("http://www.google.com/m?q=cats", go(home, "cats"));
        assertEquals("http://www.google.com/m?q=two%20words", go(home, "two words"));
        assertEquals("http://127.0.0.1:8080/page", go(home, "127.0.0.1:8080/page"));
        assertEquals("https://127.0.0.1/page", go(home, "https://127.0.0.1/page"));

        // The host is matched whatever its case. The page from the previous call stays loaded, and
        // an alert shows R.string.alert_youtube.
        assertEquals("https://127.0.0.1/page", go(home, "m.YouTube.com/watch"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(home.getString(R.string.alert_youtube), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void homeRefreshClearAndHelpButtonsAndThePageProgress() throws Exception {
        Homeactivity home = AppDriver.home(null).get();
        WebView web = home.mWebView;
        ShadowWebView shadow = shadowOf(web);
        EditText bar = home.findViewById(R.id.edt);
        View notice = home.findViewById(R.id.layout_notice);
        ProgressBar progress = home.findViewById(R.id.prg);
        go(home, "127.0.0.1/a");

        // The page callbacks are called by hand. A started page hides the start notice and shows
        // the progress bar, and 40 from the chrome client sets the bar to 40. A finished page
        // hides the bar again and writes its URL into the address bar.
        shadow.getWebViewClient().onPageStarted(web, "http://127.0.0.1/b", null);
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        shadow.getWebViewClient().onPageFinished(web, "http://127.0.0.1/b");
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals("http://127.0.0.1/b", bar.getText().toString());

        // A finished blank page is not taken as the current site, so refresh reloads the last real
        // page rather than the blank one.
        shadow.getWebViewClient().onPageFinished(web, "about:blank");
        web.loadUrl("about:blank");
        home.findViewById(R.id.layout_refresh).performClick();
        assertEquals("http://127.0.0.1/b", shadow.getLastLoadedUrl());

        // Clear empties the bar and gives it focus for typing.
        home.findViewById(R.id.layout_clear).performClick();
        assertEquals("", bar.getText().toString());
        assertTrue(bar.hasFocus());

        // Home shows the notice again, loads an empty URL and clears the history.
        home.findViewById(R.id.layout_home).performClick();
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("", shadow.getLastLoadedUrl());
        assertTrue(shadow.wasClearHistoryCalled());

        // Refresh follows Common.SITE. Set to the refused site, it loads nothing new and raises
        // the alert instead.
        Common.SITE = "http://www.youtube.com/";
        home.findViewById(R.id.layout_refresh).performClick();
        assertEquals("", shadow.getLastLoadedUrl());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        home.findViewById(R.id.layout_manual).performClick();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        // The help screen's content view is a ScrollView.
        assertTrue(shadowOf(helpActivity).getContentView() instanceof android.widget.ScrollView);
    }

    @Test
    public void videoLinksAndVideoResourcesOpenTheDownloadDialog() throws Exception {
        try (AppDriver server = new AppDriver()) {
            // Both paths share a 100-byte body: one is served as video/mp4, the other has a video
            // extension but a text/plain type.
            byte[] body = new byte[100];
            String video = server.serve("/clip.mp4", "video/mp4", body, 0);
            String text = server.serve("/notes.flv", "text/plain", body, 0);
            Homeactivity home = AppDriver.home(null).get();
            WebView web = home.mWebView;
            WebViewClient client = shadowOf(web).getWebViewClient();

            // An ordinary link is reported as handled and loaded in the WebView.
            assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/page.html"));
            assertEquals("http://127.0.0.1/page.html", shadowOf(web).getLastLoadedUrl());
            Dialog before = ShadowDialog.getLatestDialog();

            // A video link opens the download dialog and leaves the page where it was.
            assertTrue(client.shouldOverrideUrlLoading(web, video));
            Dialog offer = ShadowDialog.getLatestDialog();
            assertNotSame(before, offer);
            assertTrue(offer.isShowing());
            assertEquals("http://127.0.0.1/page.html", shadowOf(web).getLastLoadedUrl());
            offer.findViewById(R.id.layout_cancel).performClick();
            assertFalse(offer.isShowing());

            // The text resource is fetched once, as the hit count shows, yet no dialog follows:
            // the offer goes by the served type, not by the extension.
            client.onLoadResource(web, text);
            AppDriver.waitFor(() -> server.hits.get() == 1);
            AppDriver.settle();
            assertSame(offer, ShadowDialog.getLatestDialog());

            // A video resource loaded by the page is offered too, and its default name ends in
            // .mp4.
            client.onLoadResource(web, video);
            AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != offer);
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            assertTrue(((TextView) shown.findViewById(R.id.edt_save)).getHint().toString().endsWith(".mp4"));

            // a probe offers its own resource, though the next one or a cancel moved on meanwhile
            shown.findViewById(R.id.layout_cancel).performClick();
            client.onLoadResource(web, video);
            client.onLoadResource(web, text);
            AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != shown);
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edt_save)).getHint().toString().endsWith(".mp4"));
        }
    }

    @Test
    public void backGoesBackElseAsksToLeaveAndKeysSixAndSevenSetTheVolume() throws Exception {
        Homeactivity home = AppDriver.home(null).get();
        ShadowWebView web = shadowOf(home.mWebView);
        View shade = home.findViewById(R.id.layout_background);
        // With history, back calls goBack once and leaves the shade hidden.
        web.setCanGoBack(true);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(View.GONE, shade.getVisibility());

        // Without history, back raises the exit alert over a visible shade. The buttons' effects
        // show only after the main looper runs: No hides the shade and keeps the activity, and
        // after a second back, Yes finishes it.
        web.setCanGoBack(false);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals(View.VISIBLE, shade.getVisibility());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertEquals(View.GONE, shade.getVisibility());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(home.isFinishing());

        // Key 7 raises the music stream by one step (5 to 6), key 6 lowers it by one (6 to 5 to
        // 4), and at 0 it stays at 0.
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        home.onKeyDown(KeyEvent.KEYCODE_7, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        home.onKeyDown(KeyEvent.KEYCODE_6, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6));
        home.onKeyDown(KeyEvent.KEYCODE_6, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        home.onKeyDown(KeyEvent.KEYCODE_6, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void playActivityShowsThePageOfItsUrlExtra() {
        // PlayActivity loads the page named by its "url" extra into its own WebView.
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/video.html");
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/video.html", shadowOf((WebView) play.findViewById(R.id.webview_play)).getLastLoadedUrl());
    }
}
