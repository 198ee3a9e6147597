/*
 * Pages through the shared video list from Common, one video per page, each page showing a
 * thumbnail with a play icon while the title shows the current file name. The position extra picks
 * the starting page, and mPosition follows the page on screen, so rename, delete, share and play
 * all act on the video in view. Play hands the file to an outside viewer chosen by MIME type.
 * After a delete, or on Back, the activity returns the save directory and the SAVED flag to its
 * caller as the result.
 */
package com.video.hd.fun.video.allwebvideodownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.video.hd.fun.video.allwebvideodownloader.common.Common;
import com.video.hd.fun.video.allwebvideodownloader.data.MyListItem;

import java.io.File;
import java.util.LinkedList;

public class ViewActivity extends Activity {

	AlbumPagerAdapter albumPagerAdapter;

	/**
	 * Holds the same list object as Common.videoList, so renames made here change the items in
	 * that shared list.
	 */
	LinkedList<MyListItem> videoList;

	SharedPreferences sp;
	SharedPreferences.Editor editor;

	ViewPager mPager;
	TextView tvTitle;

	/**
	 * Index into videoList of the page on screen; set from the position extra in init and updated
	 * in onPageSelected.
	 */
	int mPosition;

	/**
	 * Video directory from Common.getVideoDir; it is returned in the result and named in the
	 * rescan broadcast.
	 */
	String saveDir;
	AdView adView;

	private AdView mAdView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		setContentView(R.layout.view_activity);

		// The banner loads on every open, even when the activity then leaves for Homeactivity.
		mAdView1 = (AdView) findViewById(R.id.adView1);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mAdView1.loadAd(adRequest);

		// Without extras there is no position to show, so the user is sent to Homeactivity
		// instead.
		if (getIntent().getExtras() == null) {
			startActivity(new Intent(ViewActivity.this, Homeactivity.class));

			this.finish();

		} else {
			init();
			if (!Common.NOW_DEVELOP_OFF_ADS) {

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Destroying the banner ad releases its resources along with the activity.
	 */
	@Override
	protected void onDestroy() {
		if (mAdView1 != null) {
			mAdView1.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Called from the layout's onClick. The transition is overridden right after finish so that
	 * the end animations play.
	 */
	public void clickEventBack(View v) {
		this.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * Builds a rename dialog with the current name as the hint. Any exception while building it is
	 * dropped, and then no dialog appears.
	 */
	public void clickEventEdit(View v) {
		try {
			final Dialog dlg = new Dialog(this);
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			LayoutInflater inf = LayoutInflater.from(this);
			RelativeLayout lyt = (RelativeLayout) inf.inflate(R.layout.dialog_edit, null);
			final EditText edt = (EditText) lyt.findViewById(R.id.edt_rename);
			edt.setHint(videoList.get(mPosition).getName());

			RelativeLayout layout_cancel = (RelativeLayout) lyt.findViewById(R.id.layout_cancel);
			RelativeLayout layout_edit = (RelativeLayout) lyt.findViewById(R.id.layout_edit);

			dlg.setContentView(lyt);

			layout_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			layout_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// getPath() is the file itself; the renamed file stays in its folder, and the
					// current item and the title follow it.
					if (!edt.getText().toString().equals("") && Environment.getExternalStorageDirectory().exists()) {
						File file = new File(videoList.get(mPosition).getPath());
						File f_rename = new File(file.getParent(), edt.getText().toString());
						if (file.exists()) {
							file.renameTo(f_rename);
							videoList.get(mPosition).setName(f_rename.getName());
							videoList.get(mPosition).setPath(f_rename.getPath());
							tvTitle.setText(f_rename.getName());
						}
						// While the field is empty or external storage is missing, the dialog
						// stays open.
						dlg.dismiss();
					}
				}
			});

			dlg.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Asks for confirmation first. The No button has a null listener, so it only closes the
	 * dialog.
	 */
	public void clickEventDelete(View v) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(ViewActivity.this);
		dlg.setMessage(getResources().getString(R.string.ru_del));
		dlg.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The file is deleted off the UI thread. Message 0 to handler brings the work back
				// to the main thread, where it rescans and finishes.
				new Thread(new Runnable() {

					@Override
					public void run() {
						File file = new File(videoList.get(mPosition).getPath());
						file.delete();
						handler.sendEmptyMessage(0);
					}
				}).start();

			}
		});
		dlg.setNegativeButton(getResources().getString(R.string.no), null);
		dlg.show();
	}

	public void clickEventPlay(View v) {
		// Plays whichever video is on the current page.
		openFile(videoList.get(mPosition).getPath());
	}

	/**
	 * The type is always the one for the mp4 extension, whatever the file's real extension.
	 */
	public void clickEventShare(View v) {
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		String ext = "mp4";
		String type = mime.getMimeTypeFromExtension(ext);

		Uri path = Uri.fromFile(new File(videoList.get(mPosition).getPath()));

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType(type);
		sendIntent.putExtra(Intent.EXTRA_STREAM, path);
		startActivity(sendIntent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * Reads the start position, then binds the title and the pager to Common.videoList. The title
	 * falls back to "Video" when the lookup throws, as with a null list or a position past the
	 * end.
	 */
	void init() {
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();
		mPosition = getIntent().getExtras().getInt("position");

		tvTitle = (TextView) findViewById(R.id.title);

		videoList = Common.videoList;
		try {
			tvTitle.setText(videoList.get(mPosition).getName());
		} catch (Exception e) {
			tvTitle.setText("Video");
		}

		saveDir = Common.getVideoDir(this);
		mPager = (ViewPager) findViewById(R.id.pager);

		// A null shared list leaves nothing to page through, so the user is sent back to
		// Homeactivity.
		if (videoList == null) {
			startActivity(new Intent(this, Homeactivity.class));
			finish();
		} else {
			albumPagerAdapter = new AlbumPagerAdapter(this, videoList);
			mPager.setAdapter(albumPagerAdapter);
			// Keeps mPosition and the title in step with the page the user swipes to; the other
			// two callbacks do nothing.
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					mPosition = position;
					tvTitle.setText(videoList.get(position).getName());
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// Opens on the page from the position extra; for example, position 3 shows the fourth
			// video.
			mPager.setCurrentItem(mPosition);
		}
	}

	/**
	 * Returned to the caller under the key "saved".
	 */
	boolean SAVED = false;

	/**
	 * Created on the main thread, so handleMessage runs there even when the message comes from the
	 * delete thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				try {
					// Broadcasts ACTION_MEDIA_MOUNTED for saveDir as a rescan request. Any
					// exception is ignored, so the result is still set and the activity still
					// finishes.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + saveDir)));
				} catch (Exception e) {
				}
				Intent intent = new Intent();
				intent.putExtra("dir", saveDir);
				intent.putExtra("saved", SAVED);
				setResult(RESULT_OK, intent);
				ViewActivity.this.finish();
			}
		}
	};

	String saveExtension = ".png";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the result with "dir" and "saved" before finishing. Returning super's value
		// lets the normal Back handling run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("dir", saveDir);
			intent.putExtra("saved", SAVED);
			setResult(RESULT_OK, intent);
			ViewActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the file in any app that handles ACTION_VIEW for its type; if no app can, a short
	 * toast is shown instead.
	 */
	public void openFile(String url) {
		MimeTypeMap myMime = MimeTypeMap.getSingleton();

		// Takes the text after the last dot of the last path segment; "/sdcard/v/clip.mp4" gives
		// "mp4".
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);

		Intent newIntent = new Intent(Intent.ACTION_VIEW);
		// The type follows the file's extension; an unknown one gives the generic video type.
		String mimeType = myMime.hasExtension(extension) ? myMime.getMimeTypeFromExtension(extension) : "video/*";
		newIntent.setDataAndType(Uri.fromFile(new File(url)), mimeType);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		try {
			startActivity(newIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getBaseContext(), "Failed...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The count comes from the videoList field, not the constructor's list. Each page is its own
	 * layout, and isViewFromObject compares the views directly.
	 */
	private class AlbumPagerAdapter extends PagerAdapter {

		private Context mContext;

		public AlbumPagerAdapter(Context context, LinkedList<MyListItem> tmplist) {
			mContext = context;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object instantiateItem(View pager, final int position) {
			LayoutInflater mInflater = (LayoutInflater) ViewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.view, null);

			ImageView ivVideo = (ImageView) layout.findViewById(R.id.iv_video);
			ImageView play = (ImageView) layout.findViewById(R.id.play);
			// Guards against the shared list having been cleared after the adapter was set.
			if (videoList == null) {
				startActivity(new Intent(getBaseContext(), Homeactivity.class));
				finish();
			} else {
				// The title comes from mPosition, not position, because the pager also builds
				// neighbouring pages off screen, and those must not change the title.
				tvTitle.setText(videoList.get(mPosition).getName());

				play.setVisibility(View.VISIBLE);

				// MINI_KIND asks for a small frame from the video. A null result leaves the image
				// view empty.
				Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(videoList.get(position).getPath(),
						MediaStore.Images.Thumbnails.MINI_KIND);

				ivVideo.setImageBitmap(bmThumbnail);

				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap on the page plays the video in view, as tracked by mPosition.
						openFile(videoList.get(mPosition).getPath());

					}
				});

				((ViewPager) pager).addView(layout, 0);
			}
			return layout;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to apply.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

	}
}
