/*
 * Runs the app's main screen: an in-app browser that watches pages for video links, plus four
 * bottom tabs (search, video, download, menu) whose content is swapped in one place. onCreate runs
 * init, which finds the tab views and picks the starting tab, then initWebBrowser, which sets up
 * the WebView and the address bar. A tab change sets the static SELECTMODE and calls uiChange,
 * which posts to mHandler. mHandler restyles the tab bar and shows the browser or a fragment.
 * Common.NOW_LOADING blocks new switches while one is in progress. Video URLs found while
 * browsing, and a URI the activity was opened with, go to showDownloadDialog, which queues an
 * ItemDownloaded in DownManager and starts it.
 */
package com.video.hd.fun.video.allwebvideodownloader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.video.hd.fun.video.allwebvideodownloader.common.Common;
import com.video.hd.fun.video.allwebvideodownloader.download_fragment.DownFragment;
import com.video.hd.fun.video.allwebvideodownloader.download_fragment.MenuFragment;
import com.video.hd.fun.video.allwebvideodownloader.download_fragment.VideoFragment;
import com.video.hd.fun.video.allwebvideodownloader.downloaded.DownManager;
import com.video.hd.fun.video.allwebvideodownloader.downloaded.ItemDownloaded;

import java.net.URL;
import java.net.URLConnection;

public class Homeactivity extends FragmentActivity {

    /**
     * Static, so it holds the title view of the most recently initialised instance.
     */
    public static TextView txtStatus;
    public WebView mWebView;
    RelativeLayout layoutVideo, layoutSearch, layoutMenu, layoutDownload, contentBrowser;
    FrameLayout contentFrame, layoutBackground;
    LinearLayout layoutAds;
    ImageView ivBottomVideo, ivBottomDownload, ivBottomMenu, ivBottomSearch;
    TextView txtVideo, txtSearch, txtDownload, txtMenu;
    FragmentManager mFragmentManager;
    /**
     * Tab codes stored in SELECTMODE; mHandler compares against SEARCH, VIDEO and MENU, and any
     * other value shows the download tab.
     */
    public static final int SEARCH = 0, VIDEO = 1, DOWNLOAD = 2, MENU = 3;
    /**
     * Static, so the chosen tab outlives this instance; init sets it to DOWNLOAD when the launch
     * intent has data and to SEARCH otherwise.
     */
    public static int SELECTMODE = SEARCH;

    SharedPreferences sp;
    SharedPreferences.Editor editor;
    int downloadCount;
    AudioManager audioManager;
    Uri URI;
    String fileName;
    EditText edtUrl;
    RelativeLayout btnHome, btnRefresh, btnClear, btnManual;
    ProgressBar mProgressBar;
    ScrollView layoutNotice;
    Dialog exitDialog;
    /**
     * Last URL probed or offered for download; both dialog buttons reset it to empty so the same
     * URL can be offered again.
     */
    String checkUrl = "";
    InterstitialAd mInterstitialAd;

    /**
     * Created on the main thread, so handleMessage runs there and may show a dialog. The message
     * carries the probed URL, which checkUrl may no longer hold by then.
     */
    final Handler downloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Code 0 is the only one the probe thread in onLoadResource sends; passing isSearch
            // true keeps the current tab after the user confirms.
            if (msg.what == 0) {
                showDownloadDialog(true, (String) msg.obj);
            }
        }
    };
    
    private AdView mAdView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        setContentView(R.layout.homeactivity);

       
        mAdView1 = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
        
        // Only the first interstitial; each showDownloadDialog call replaces it, so later isLoaded
        // checks refer to the newest instance.
        mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                AdRequest adRequest1 = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest1);
        
                // Requests a fresh ad whenever a shown one closes, so a later tab switch can find
                // one loaded.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
        
        
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }

        });
        
        
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Removes any posted notification with the app's id once the main screen opens.
        notificationManager.cancel(Common.NOTI_ID);
        init();
        initWebBrowser();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
    }

    /**
     * Needs setContentView to have run, since it looks up the browser views from the inflated
     * layout.
     */
    public void initWebBrowser() {

        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.prg);
        edtUrl = (EditText) findViewById(R.id.edt);
        btnClear = (RelativeLayout) findViewById(R.id.layout_clear);
        btnRefresh = (RelativeLayout) findViewById(R.id.layout_refresh);
        btnHome = (RelativeLayout) findViewById(R.id.layout_home);
        btnManual = (RelativeLayout) findViewById(R.id.layout_manual);
        layoutNotice = (ScrollView) findViewById(R.id.layout_notice);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // This client intercepts navigations and resource loads so that video URLs are offered for
        // download.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; showing and hiding the bar is left to
                // MyWebViewClient's start and finish callbacks.
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        mWebView.requestFocus();
        edtUrl.setText(Common.SITE);
        edtUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Selecting all on focus makes typing replace the address; losing focus puts back
                // Common.SITE and drops any text that was never sent.
                if (hasFocus) {
                    edtUrl.selectAll();
                } else {
                    edtUrl.setText(Common.SITE);
                }

            }
        });

        edtUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String SCHEME = "http://";
                // Other editor actions do nothing and fall through to return false.
                if (actionId == EditorInfo.IME_ACTION_GO) {

                    String url = edtUrl.getText().toString();
                    // Case-insensitive match anywhere in the text; such input is never loaded,
                    // only the warning is shown.
                    if (url.matches("(?i).*youtube.*")) {
                        showYoutubeAlert();
                    } else {
                        // Plain words or text with spaces are searched; anything else is loaded as an address
                        if (url.matches("[0-9|a-z|A-Z|\u3131-\u314e|\u314f-\u3163|\uac00-\ud79d]*") || url.matches(".* .*")) {
                            Common.SITE = "http://www.google.com/m?q=" + Uri.encode(url);
                        } else {

                            // Case-sensitive prefix test that also covers https; "example.com"
                            // becomes the scheme plus "example.com".
                            if (url.matches("http.*")) {
                                Common.SITE = url;
                            } else {
                                Common.SITE = SCHEME + url;
                            }
                        }
                        // Common.SITE is set before loading, so the refresh button reloads this
                        // same address.
                        mWebView.loadUrl(Common.SITE);
                    }
                    
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden whether the text was loaded or only triggered the
                    // warning.
                    imm.hideSoftInputFromWindow(edtUrl.getWindowToken(), 0);
                }

                // Returning false leaves the event unconsumed, so the editor's default action
                // handling still runs.
                return false;
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the notice panel again and clears history, so Back opens the exit dialog
                // instead of going to earlier pages.
                layoutNotice.setVisibility(View.VISIBLE);
                edtUrl.setText("");
                mWebView.loadUrl("");
                mWebView.clearHistory();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Common.SITE tracks the last finished page (see onPageFinished), so refresh
                // reloads what is shown unless it matches the warning pattern.
                if (Common.SITE.matches("(?i).*youtube.*")) {
                    showYoutubeAlert();
                } else {
                    mWebView.loadUrl(Common.SITE);
                }

            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edtUrl.setText("");
                edtUrl.requestFocus();
            }
        });

        btnManual.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Homeactivity.this, HelpActivity.class));
            }
        });

        // Resets the tab-switch guard; the address bar starts empty and is filled from Common.SITE
        // only when it later loses focus.
        Common.NOW_LOADING = false;
        edtUrl.setText("");
        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume;
        curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back walks web history only on the search tab; on other tabs, or with no
                // history, it dims the screen and asks to exit.
                if (SELECTMODE == SEARCH && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    layoutBackground.setVisibility(View.VISIBLE);
                    exitDialog.show();
                }

                break;
            // Keys 7 and 6 step the music volume up or down by one, kept within 0 to the stream
            // maximum. For example, at 15 of 15 key 7 changes nothing, and FLAG_SHOW_UI shows the
            // system slider when it does change.
            case KeyEvent.KEYCODE_7:
                if (curVolume < maxVolume) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume + 1,
                            AudioManager.FLAG_SHOW_UI);
                }
                break;
            case KeyEvent.KEYCODE_6:
                if (curVolume > 0) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume - 1,
                            AudioManager.FLAG_SHOW_UI);
                }
                break;
        }
        return true;
    }

    /**
     * Reads preferences and services, picks the start tab from the launch intent, finds the tab
     * views, builds the exit dialog and shows the first fragment.
     */
    void init() {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        // An opened file or link may start the app here, without firstactivity.
        DownManager.init(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        

        // A launch with data goes straight to the download tab and offers that URI with isSearch
        // false, so confirming also switches the tab.
        if (getIntent().getData() != null) {
            SELECTMODE = DOWNLOAD;
            URI = getIntent().getData();
            // file: URIs are rewritten to the MediaStore file path; any failure in the lookup
            // leaves URI unchanged.
            if (URI.toString().matches("file:.*")) {
                    try {
                        URI = Uri.parse("file://" + getPathFromUri(URI));
                    } catch (Exception e) {
                    }
                }
            showDownloadDialog(false, URI.toString());
        } else {
            SELECTMODE = SEARCH;
        }
        contentBrowser = (RelativeLayout) findViewById(R.id.content_browser);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        layoutVideo = (RelativeLayout) findViewById(R.id.layout_video);
        layoutDownload = (RelativeLayout) findViewById(R.id.layout_download);
        layoutMenu = (RelativeLayout) findViewById(R.id.layout_menu);
        layoutAds = (LinearLayout) findViewById(R.id.layout_ads);
        txtSearch = (TextView) findViewById(R.id.txt_search);
        txtVideo = (TextView) findViewById(R.id.txt_video);
        txtDownload = (TextView) findViewById(R.id.txt_download);
        txtMenu = (TextView) findViewById(R.id.txt_menu);
        txtStatus = (TextView) findViewById(R.id.txt_title);
        ivBottomSearch = (ImageView) findViewById(R.id.iv1);
        ivBottomVideo = (ImageView) findViewById(R.id.iv2);
        ivBottomDownload = (ImageView) findViewById(R.id.iv3);
        ivBottomMenu = (ImageView) findViewById(R.id.iv4);
        layoutBackground = (FrameLayout) findViewById(R.id.layout_background);
        // Yes closes the activity; either way, dismissing hides the dimming layer that onKeyDown
        // showed.
        exitDialog = new AlertDialog.Builder(this).setMessage(R.string.exit_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setNegativeButton(R.string.no, null).create();
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                layoutBackground.setVisibility(View.GONE);
            }
        });

        // Puts a VideoFragment in the frame at once; the uiChange call below then shows the tab
        // SELECTMODE actually names.
        VideoFragment videoFragment = new VideoFragment();
        mFragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the commit go through even after state was saved, at the
        // cost of the change possibly being lost on restore.
        mFragmentManager.beginTransaction().replace(R.id.content_frame, videoFragment)
                .commitAllowingStateLoss();

        uiChange();

    }

    /**
     * Reads the DATA column of the first row; a null or empty cursor makes it throw, and init
     * catches that.
     */
    public String getPathFromUri(Uri uri) {
        String path = null;
        Cursor uriCursor = getContentResolver().query(uri, null, null, null, null);
        uriCursor.moveToNext();
        path = uriCursor.getString(uriCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
        uriCursor.close();
        return path;
    }

    /**
     * Sets SELECTMODE even when NOW_LOADING skips the switch, and shows an interstitial first if
     * one is loaded.
     */
    public void switchVideoAfterDownload() {
        SELECTMODE = VIDEO;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        if (!Common.NOW_LOADING) {
            uiChange();
        }
    }

    /**
     * Each clickEvent method takes a View, the signature layouts need for onClick handlers;
     * search, menu and download show a loaded interstitial before switching.
     */
    public void clickEventSearch(View v) {
        SELECTMODE = SEARCH;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        
        if (!Common.NOW_LOADING) {
            uiChange();
        }
    }

    /**
     * Unlike the other tabs, the video tab never shows an interstitial.
     */
    public void clickEventVideo(View v) {
        SELECTMODE = VIDEO;
        if (!Common.NOW_LOADING) {
            uiChange();
        }
    }

    public void clickEventMenu(View v) {
        SELECTMODE = MENU;
        
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        if (!Common.NOW_LOADING) {
            uiChange();
        }
    }

    public void clickEventDownload(View v) {
        SELECTMODE = DOWNLOAD;
        
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        
        if (!Common.NOW_LOADING) {
            uiChange();
        }
    }

    /**
     * The Handler field was created on the main thread with the activity, so the message from this
     * short-lived thread is handled on the main thread, where views may be changed.
     */
    void uiChange() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Builds a default name from the current time, e.g. "HD_1234" plus the extension
     * Common.checkVideoExtension gives for the URL. A typed name replaces the "HD_" part but gets
     * the same extension, and an empty field uses the default. If building or showing the dialog
     * throws, the catch queues the download at once under the default name.
     */
    public void showDownloadDialog(final boolean isSearch, final String url) {
        fileName = "HD_" + System.currentTimeMillis() + Common.checkVideoExtension(url);
        
        try {
            final Dialog dlg = new Dialog(Homeactivity.this);
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            
            
            // Each call makes and loads a new interstitial, which the Download button then shows
            // if it has loaded by then.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                }

            });
            

            RelativeLayout layout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.download_dialouge, null);
            final EditText edt = (EditText)layout.findViewById(R.id.edt_save);
            edt.setHint(fileName);
            RelativeLayout layoutCancel = (RelativeLayout)layout.findViewById(R.id.layout_cancel);
            RelativeLayout layoutDownload = (RelativeLayout)layout.findViewById(R.id.layout_download);
            // Not cancelable, so Back or an outside tap cannot close it; only the two buttons do.
            dlg.setCancelable(false);
            dlg.setContentView(layout);

            layoutCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkUrl = "";
                    dlg.dismiss();
                }
            });
            layoutDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkUrl = "";
                    ItemDownloaded item = new ItemDownloaded();
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    if (!edt.getText().toString().equals("")) {
                        fileName = edt.getText().toString() + Common.checkVideoExtension(url);
                    } else {
                        fileName = edt.getHint().toString();
                    }
                    item.setName(fileName);
                    item.setURL(url);
                    item.setStatus(0);
                    DownManager.addItem(item);
                    DownManager.requestDownload();
                    
                    // Keeps a running total in default preferences; commit writes it before the
                    // dialog is dismissed.
                    downloadCount = sp.getInt("download_count", 0) + 1;
                    editor.putInt("download_count", downloadCount);
                    editor.commit();
                    dlg.dismiss();
                    // Only offers from a launch intent switch tabs; offers made while browsing
                    // leave the browser in view.
                    if(!isSearch) uiChange();
                }
            });
            
            dlg.show();
        } catch (Exception e) {
            // Same queueing as the Download button, but with no dialog, no counter update and no
            // tab switch.
            ItemDownloaded item = new ItemDownloaded();
            item.setName(fileName);
            item.setURL(url);
            item.setStatus(0);
            DownManager.addItem(item);
            DownManager.requestDownload();
        }

    }

    

    /**
     * Warning shown instead of loading matching addresses; OK only dismisses it.
     */
    private void showYoutubeAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.warning);
        alert.setMessage(R.string.alert_youtube);

        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the search branch clears NOW_LOADING here; the other tabs' fragments clear it once their
     * view is shown. Any SELECTMODE other than SEARCH, VIDEO or MENU falls into the download branch.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            try {
            	// Set before any branch so that tab clicks arriving meanwhile are ignored.
            	Common.NOW_LOADING = true;
                if (SELECTMODE == SEARCH) {
                    ivBottomSearch.setImageResource(R.drawable.bottomsearch);
                    ivBottomVideo.setImageResource(R.drawable.icon_bottom_video_none);
                    ivBottomDownload.setImageResource(R.drawable.icon_bottom_download_none);
                    ivBottomMenu.setImageResource(R.drawable.icon_bottom_menu_none);
                    txtSearch.setTextColor(Color.BLACK);
                    txtVideo.setTextColor(Color.BLACK);
                    txtDownload.setTextColor(Color.BLACK);
                    txtMenu.setTextColor(Color.BLACK);
                    contentFrame.setVisibility(View.GONE);
                    contentBrowser.setVisibility(View.VISIBLE);
                    Common.NOW_LOADING = false;
                } else if (SELECTMODE == VIDEO) {
                    ivBottomSearch.setImageResource(R.drawable.icon_bottom_search_none);
                    ivBottomVideo.setImageResource(R.drawable.icon_bottom_video);
                    ivBottomDownload.setImageResource(R.drawable.icon_bottom_download_none);
                    ivBottomMenu.setImageResource(R.drawable.icon_bottom_menu_none);
                    txtSearch.setTextColor(Color.BLACK);
                    txtVideo.setTextColor(Color.BLACK);
                    txtDownload.setTextColor(Color.BLACK);
                    txtMenu.setTextColor(Color.BLACK);
                    contentFrame.setVisibility(View.VISIBLE);
                    contentBrowser.setVisibility(View.GONE);
                    VideoFragment videoFragment = new VideoFragment();
                    mFragmentManager.beginTransaction()
                            .replace(R.id.content_frame, videoFragment).commitAllowingStateLoss();
                    
                } else if (SELECTMODE == MENU) {
                    ivBottomSearch.setImageResource(R.drawable.icon_bottom_search_none);
                    ivBottomVideo.setImageResource(R.drawable.icon_bottom_video_none);
                    ivBottomDownload.setImageResource(R.drawable.icon_bottom_download_none);
                    ivBottomMenu.setImageResource(R.drawable.icon_bottom_menu);
                    txtSearch.setTextColor(Color.BLACK);
                    txtVideo.setTextColor(Color.BLACK);
                    txtDownload.setTextColor(Color.BLACK);
                    txtMenu.setTextColor(Color.BLACK);
                    contentFrame.setVisibility(View.VISIBLE);
                    contentBrowser.setVisibility(View.GONE);
                    MenuFragment menuFragment = new MenuFragment();
                    mFragmentManager.beginTransaction()
                            .replace(R.id.content_frame, menuFragment).commitAllowingStateLoss();
                } else {
                    ivBottomSearch.setImageResource(R.drawable.icon_bottom_search_none);
                    ivBottomVideo.setImageResource(R.drawable.icon_bottom_video_none);
                    ivBottomDownload.setImageResource(R.drawable.icon_bottom_download);
                    ivBottomMenu.setImageResource(R.drawable.icon_bottom_menu_none);
                    txtSearch.setTextColor(Color.BLACK);
                    txtVideo.setTextColor(Color.BLACK);
                    // Only the download branch colours its label red; every other label stays
                    // black in all four branches.
                    txtDownload.setTextColor(Color.RED);
                    txtMenu.setTextColor(Color.BLACK);
                    contentFrame.setVisibility(View.VISIBLE);
                    contentBrowser.setVisibility(View.GONE);
                    DownFragment downFragment = new DownFragment();
                    mFragmentManager.beginTransaction()
                            .replace(R.id.content_frame, downFragment).commitAllowingStateLoss();
                } 

            } catch (Exception e) {
            }

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;

        switch (item.getItemId()) {
            case R.id.rate_us:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                break;
            case R.id.MoreApp:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=")));
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;

    }

    /**
     * Tracks page loads for the progress bar and address bar, and inspects links and resources for
     * videos.
     */
    private class MyWebViewClient extends WebViewClient {
        String compareText = "";

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Matching pages are stopped as soon as they start; others hide the notice panel and
            // show the progress bar.
            if (url.matches("(?i).*youtube.*")) {
                mWebView.stopLoading();
                showYoutubeAlert();
            } else {
                layoutNotice.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Skips blank pages and pages equal to Common.SITE; otherwise records the address and
            // puts the cursor at its start so the start of a long address is visible.
            compareText = url;
            mProgressBar.setVisibility(View.INVISIBLE);
            if (!url.equals("about:blank") && !Common.SITE.equals(compareText)) {
                Common.SITE = url;
                edtUrl.setText(url);
                edtUrl.setSelection(0);
                super.onPageFinished(view, url);
            }

        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);

        }

        /**
         * Each resource the helper does not rate as "novideo" is probed once; checkUrl holds the
         * last one, so repeated loads of the same URL do not start a second probe. Each probe
         * keeps its own URL, as checkUrl changes with the next resource or dialog.
         */
        @Override
        public void onLoadResource(WebView view, final String url) {
            // checkAvailableDownload rates the URL as a string; only results other than "novideo"
            // are probed, and only when the URL differs from checkUrl.
            if (!Common.checkAvailableDownload(url).equals("novideo") && !checkUrl.equals(url)) {
                checkUrl = url;

                // Check the resource's headers and offer a download if it is a video
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // getHeaderField connects implicitly, so the headers are fetched on this
                        // background thread, off the UI thread.
                        try {
                            URL downloadUrl = new URL(url);
                            URLConnection c = downloadUrl.openConnection();
                            // A missing or non-numeric Content-Length makes parseLong throw, so
                            // that resource is dropped quietly by the empty catch.
                            long fileSize = Long.parseLong(c.getHeaderField("Content-Length"));
                            String mimeType = c.getHeaderField("Content-Type");
                            // For example "video/mp4" matches and "text/html" does not; a missing
                            // Content-Type throws and is dropped the same way.
                            if (mimeType.matches("video.*"))
                                downloadHandler.obtainMessage(0, url).sendToTarget();

                        } catch (Exception e) {
                            
                        }
                    }
                }).start();

            }

            super.onLoadResource(view, url);

        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            // Ordinary links load in this view; links rated as video are offered for download
            // instead of being opened.
            if (Common.checkAvailableDownload(url).equals("novideo")) {
                view.loadUrl(url);
            } else {
                // The same link tapped twice in a row opens the dialog only once, but after either
                // button clears checkUrl, tapping it again shows the dialog again.
                if (!checkUrl.equals(url)) {
                    checkUrl = url;
                    showDownloadDialog(true, url);
                }
            }
            // Returning true means the WebView never loads the URL on its own; only the loadUrl
            // call above opens pages.
            return true;
        }

    }
}
