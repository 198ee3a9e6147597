/*
 * Entry screen opened after the splash. It asks for storage write permission, loads an
 * interstitial ad and banner ads, starts DownManager, and shows a loading dialog for two seconds.
 * A worker thread stores the display width and a bitmap sample in the default preferences, then
 * starts a second thread that creates the video directory. clickEventMy opens Homeactivity, shows
 * the interstitial if it has loaded by then, and closes this screen.
 */
package com.video.hd.fun.video.allwebvideodownloader;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.video.hd.fun.video.allwebvideodownloader.common.Common;
import com.video.hd.fun.video.allwebvideodownloader.downloaded.DownManager;

import java.io.File;

public class firstactivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

	SharedPreferences sp;
	SharedPreferences.Editor ed;
	ProgressBar mLoadingProgressBar;
	boolean AD_SHOWED = false;
	boolean START = false;
	InterstitialAd mInterstitialAd;
	/**
	 * Request code checked in onRequestPermissionsResult to match the answer to the storage
	 * request.
	 */
	private static final int REQUEST_WRITE_PERMISSION = 786;

	private void openFilePicker() {
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_WRITE_PERMISSION:
			// An empty results array means the request was cancelled, so only a granted first
			// entry counts.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openFilePicker();
			}
			break;
		}
	}

	private void requestPermission() {
		// Before Marshmallow, permissions are granted at install time, so the granted path runs at
		// once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_WRITE_PERMISSION);
		} else {
			openFilePicker();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The answer arrives later, in onRequestPermissionsResult; onCreate carries on without
		// waiting for it.
		requestPermission();

		// Create the InterstitialAd and set the ad unit ID.
		mInterstitialAd = new InterstitialAd(this);
		// Set the adUnitId (defined in values/strings.xml)
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		// Load ads into Interstitial Ads
		mInterstitialAd.loadAd(new AdRequest.Builder().build());

		setContentView(R.layout.first_activity);

		DownManager.init(this);

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mAdView.loadAd(adRequest);

		mLoadingProgressBar = (ProgressBar) findViewById(R.id.prg);

		// initRunnable runs off the UI thread and only reads display metrics and writes
		// preferences.
		new Thread(initRunnable).start();

		if (!Common.NOW_DEVELOP_OFF_ADS) {
			initAds();
		}
		 showProgress();


	}

	public void clickEventMy(View v) {
		Intent i = new Intent(firstactivity.this, Homeactivity.class);
		// CLEAR_TOP together with SINGLE_TOP reuses a Homeactivity that is already in the task
		// instead of stacking a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		// The interstitial shows only if its load has finished; otherwise the user goes on without
		// it.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
		finish();
	}

	ProgressDialog mProgress;
	/**
	 * The dialog closes itself after 2000 ms. The isShowing check skips the dismiss if the dialog
	 * has already gone.
	 */
	private void showProgress() {
			mProgress = new ProgressDialog(firstactivity.this);
			mProgress.setMessage("Now Loading...");
			mProgress.show();

			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					if (mProgress != null && mProgress.isShowing()) {
						mProgress.dismiss();
					}
				}
			}, 2000);
	}

	private AdView mAdView;
	/**
	 * Adds a medium-rectangle banner to layout_ads, using a local AdView separate from the mAdView
	 * field. The progress bar hides once that ad loads or fails, and any exception is dropped so
	 * the screen still opens.
	 */
	protected void initAds() {
		try {
			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			mAdView.setAdUnitId(Common.ADMOB_MID_INTRO);
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			mAdView.loadAd(adRequest);
			((LinearLayout) findViewById(R.id.layout_ads)).addView(mAdView);
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					mLoadingProgressBar.setVisibility(View.GONE);
					super.onAdLoaded();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					mLoadingProgressBar.setVisibility(View.GONE);
					super.onAdFailedToLoad(errorCode);
				}
			});
		} catch (Exception e) {

		}
	}

	Runnable initRunnable = new Runnable() {

		@Override
		public void run() {

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// All branches leave the sample at 1, so "bmp" is always stored as 1.
			int bmpSample = 1;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				bmpSample = 1;

			} else {
				bmpSample = 1;

			}

			sp = PreferenceManager.getDefaultSharedPreferences(firstactivity.this);
			ed = sp.edit();
			ed.putBoolean("first", true);
			ed.putInt("bmp", bmpSample);
			ed.putInt("width", displaymetrics.widthPixels);

			// commit blocks until the values are written; that wait happens on this worker thread,
			// not the UI thread.
			ed.commit();

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Creates the video directory together with any missing parents; any
						// exception is ignored.
						File filedir = new File(Common.getVideoDir(firstactivity.this));

						if (!filedir.exists()) {
							filedir.mkdirs();
						}
					} catch (Exception e) {

					}
				}
			}).start();

		}
	};
}
