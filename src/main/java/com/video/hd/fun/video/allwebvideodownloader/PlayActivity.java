/*
 * Shows the web page or stream whose address arrives in the "url" extra inside a WebView, with
 * zoom controls and JavaScript turned on.
 */
package com.video.hd.fun.video.allwebvideodownloader;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class PlayActivity extends Activity
{
	String URL;
	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.player_activity);

		// The launching intent must carry extras, since getExtras() is used directly.
		URL = getIntent().getExtras().getString("url");

		mWebView = (WebView) findViewById(R.id.webview_play);

		mWebView.loadUrl(URL);

		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
	}
}
