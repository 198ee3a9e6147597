/*
 * Runs a download queue over static state, one file at a time. Callers add ItemDownloaded entries
 * with addItem, then requestDownload starts a DownloadFileAsync for the first one, and each task's
 * onPostExecute starts the next until the number started equals the queue length. Events go to the
 * registered Handler as Messages with what as the event code, arg1 as the item index, and arg2 as
 * a length, a percent or 0. startNotification shows a single notification that each call replaces
 * and updates the home screen's status text, and cancelIndex stops the copy loop and clears the
 * queue.
 */
package com.video.hd.fun.video.allwebvideodownloader.downloaded;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.video.hd.fun.video.allwebvideodownloader.Homeactivity;
import com.video.hd.fun.video.allwebvideodownloader.R;
import com.video.hd.fun.video.allwebvideodownloader.common.Common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

public class DownManager {

	/**
	 * True from the first task's onPreExecute until the batch ends or a cancel succeeds; while it
	 * is true, requestDownload starts nothing new.
	 */
	public static boolean NOW_DOWNLOAD = false;
	public static AsyncHttpClient mAsyncHttpClient;
	public static DownManager downloadManager;
	public static LinkedList<ItemDownloaded> linkedList;
	static Handler mHandler;
	private static Context mContext;
	static DownloadFileAsync downloadAsync;
	static boolean isComplete;
	/**
	 * Counts the tasks started in this batch; onPostExecute compares it with the queue length,
	 * e.g. with 3 queued, the third task makes it 3 and ends the batch.
	 */
	static int downloadCount = 0;
	static String downloadFileName = "VID";
	/**
	 * Polled by the copy loop after each chunk; cancelIndex sets it so a running copy stops.
	 */
	static boolean isStop = false;
	/**
	 * Queue position of the current item, sent as arg1 of the per-item messages.
	 */
	static int itemIndex = 0;

	/**
	 * Batch-level codes for Message.what; the DOWNLOAD_ITEM codes below are per-file events.
	 */
	public static final int DOWNLOAD_START = 0;
	public static final int DOWNLOAD_SUCCESS = 1;
	public static final int DOWNLOAD_CANCEL = 3;
	public static final int DOWNLOAD_FAIL = 2;

	public static final int DOWNLOAD_ITEM_START = 11;
	public static final int DOWNLOAD_ITEM_PROGRESS = 12;
	public static final int DOWNLOAD_ITEM_SUCCESS = 13;
	public static final int DOWNLOAD_ITEM_FAIL = 14;

	/**
	 * Each construction replaces the shared queue and HTTP client and rebinds the Context for all
	 * static members; init and getInstance construct only when no instance exists yet.
	 */
	public DownManager(Context context) {
		linkedList = new LinkedList<ItemDownloaded>();
		mAsyncHttpClient = new AsyncHttpClient();

		downloadManager = this;
		mContext = context;
	}

	public static void init(Context context) {
		if (downloadManager == null) {
			downloadManager = new DownManager(context);
		}
	}

	public static DownManager getInstance(Context context) {
		if (downloadManager == null) {
			downloadManager = new DownManager(context);
		}
		return downloadManager;
	}

	public static void setHandler(Handler handler) {

		mHandler = handler;
	}

	public static void addItem(ItemDownloaded item) {

		linkedList.addLast(item);
	}

	/**
	 * Needs at least one queued item when nothing is running. It returns true in every case and
	 * shows the start notification even during a running batch, counting the current queue length;
	 * notification errors are swallowed.
	 */
	public static boolean requestDownload() {

		if (!NOW_DOWNLOAD) {
			ItemDownloaded item;
			sendStatus(DOWNLOAD_START, 0, 0);
			item = linkedList.get(0);

			downloadAsync = new DownloadFileAsync();
			downloadAsync.execute(item.getName(), item.getURL());
			// Read by onPostExecute to name the file passed to the media scanner.
			downloadFileName = item.getName();
		}

		try {
			startNotification(DOWNLOAD_START);
		} catch (Exception e) {
		}

		return true;
	}

	/**
	 * isStop is set first so the copy loop breaks even if the thread ignores interruption. The
	 * queue and counters are reset only when cancel(true) succeeds; a cancelled AsyncTask gets
	 * onCancelled instead of onPostExecute, so no next item is started.
	 */
	public static void cancelIndex() {

		isStop = true;
		if (downloadAsync.cancel(true)) {
			NOW_DOWNLOAD = false;
			startNotification(DOWNLOAD_CANCEL);

			linkedList = new LinkedList<ItemDownloaded>();
			downloadCount = 0;
			itemIndex = 0;

			sendStatus(DOWNLOAD_CANCEL, 0, 0);
		}
	}

	/**
	 * Messages are dropped when no Handler has been set.
	 */
	public static void sendStatus(int event, int id, int state) {

		if (mHandler != null) {
			Message message = new Message();
			message.what = event;
			message.arg1 = id;
			message.arg2 = state;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Every call posts under Common.NOTI_ID, so it replaces the previous notification; the flag
	 * picks icon and texts, and any other flag leaves both texts empty. Tapping opens Homeactivity
	 * with its parent stack built.
	 */
	public static void startNotification(int flag) {
		CharSequence tickerTitle = "";
		CharSequence tickerText = "";
		int tickerIcon = R.drawable.icon_download;

		Bitmap large = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_download);

		if (flag == DOWNLOAD_START) {
			tickerIcon = R.drawable.icon_download;
			large = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_download);
			tickerTitle = mContext.getResources().getString(R.string.noti_start_download);
			tickerText = linkedList.size() + " videos..";

			Homeactivity.txtStatus.setText(tickerTitle);
		} else if (flag == DOWNLOAD_SUCCESS) {
			tickerIcon = R.drawable.icon_download_complete;

			large = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_download_complete);
			tickerTitle = mContext.getResources().getString(R.string.noti_download_complete);
			tickerText = downloadCount + " videos download";

			Homeactivity.txtStatus.setText(tickerTitle);

			statusTextOff();
		} else if (flag == DOWNLOAD_CANCEL) {// cancel

			tickerIcon = R.drawable.icon_fail;

			large = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_fail);
			tickerTitle = mContext.getResources().getString(R.string.noti_download_cancel);
			tickerText = "";

			Homeactivity.txtStatus.setText(tickerTitle);
			statusTextOff();
		} else if (flag == DOWNLOAD_FAIL) {// failed

			tickerIcon = R.drawable.icon_fail;

			large = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_fail);
			tickerTitle = mContext.getResources().getString(R.string.noti_download_fail);
			tickerText = "";

			Homeactivity.txtStatus.setText(tickerTitle);
			statusTextOff();
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext).setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image)).setSmallIcon(tickerIcon).setContentTitle(tickerTitle).setContentText(tickerText);

		Intent resultIntent = new Intent(mContext, Homeactivity.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
		stackBuilder.addParentStack(Homeactivity.class);
		// Adds the Intent to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// Gets a PendingIntent containing the entire back stack
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.notify(Common.NOTI_ID, mBuilder.build());
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so the caller needs one, such as the
	 * main thread; the title is restored after 2000 ms.
	 */
	public static void statusTextOff() {

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Homeactivity.txtStatus.setText("HD Video Downloader");
			}
		}, 2000);
	}

	static class DownloadFileAsync extends AsyncTask<String, String, String> {
		/**
		 * Next percent at which a progress message is sent; each file gets a fresh task, so it
		 * restarts at 0.
		 */
		int compare = 0;

		protected void onPreExecute() {
			super.onPreExecute();

			// Runs before each file; isComplete starts true and only a failure of this file clears
			// it.
			NOW_DOWNLOAD = true;
			isStop = false;
			isComplete = true;
		}

		protected String doInBackground(final String... params) {
			// Counted before any check, so a rejected or failed file still moves the batch toward
			// its end.
			downloadCount++;
			File file;
			InputStream input = null;
			OutputStream output = null;
			// params[0] is the file name and params[1] the URL, as passed by requestDownload and
			// onPostExecute.
			final String filePath = Common.getVideoDir(mContext) + params[0];

			// A name that resolves outside the video directory is not downloaded; the task ends
			// with isComplete false and onPostExecute moves on as usual.
			if (!isInsideVideoDir(filePath)) {
				isComplete = false;
				return null;
			}

			try {

				URL url = new URL(params[1]);
				URLConnection connection = url.openConnection();
				connection.connect();
				// When the server sends no length (-1) or 0, no percent is reported.
				int lengthOfFile = connection.getContentLength();

				// arg2 is the raw content length, which may be -1.
				sendStatus(DOWNLOAD_ITEM_START, itemIndex, lengthOfFile);

				// A second stream is opened from the URL for the body; the first connection only
				// supplied the length.
				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(filePath);

				byte data[] = new byte[1024];

				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// total is a long, so total * 100 stays exact on large files, e.g. 512,000 of
					// 1,024,000 bytes gives 50.
					if (lengthOfFile > 0)
						onProgressUpdate((int) (total * 100 / lengthOfFile));
					output.write(data, 0, count);

					// Checked after the write, so the chunk just read is kept; the partial file is
					// then closed and left with isComplete true.
					if (isStop)
						break;
				}

				output.flush();

				output.close();
				input.close();
				isComplete = true;

			} catch (Exception e) {
				// input opens first, so it is closed even when output failed to open.
				try {
					input.close();
					output.close();
				} catch (Exception closeFailed) {
				}
				// Only the failure path removes the partial file, on a separate thread.
				file = new File(filePath);
				if (file.exists()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							file.delete();
						}
					}).start();

				}
				isComplete = false;
			}
			return null;
		}

		/**
		 * Canonical paths resolve ".." and links, and the separator added to the base stops a
		 * sibling such as "videos2" from matching a base "videos". An empty directory counts as
		 * the current directory, and an IOException counts as outside.
		 */
		private static boolean isInsideVideoDir(String filePath) {
			try {
				String dir = Common.getVideoDir(mContext);
				File base = new File(dir.length() == 0 ? "." : dir).getCanonicalFile();
				File target = new File(filePath).getCanonicalFile();
				String basePath = base.getPath();
				if (!basePath.endsWith(File.separator)) {
					basePath += File.separator;
				}
				return target.getPath().startsWith(basePath);
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * Called directly from doInBackground, so it runs on the worker thread and reaches the UI
		 * only through the Handler.
		 */
		protected void onProgressUpdate(int progress) {

			// Sends at most every 2 percent: at 0, then at the first value from 2 on, e.g. 3 jumps
			// to 5 sends 5 and waits for 7.
			if (progress >= compare) {
				compare = progress + 2;
				sendStatus(DOWNLOAD_ITEM_PROGRESS, itemIndex, progress);
			}
		}

		protected void onPostExecute(String unused) {

			mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Common.getVideoDir(mContext) + downloadFileName)));

			// The batch ends once every queued item has been started, and the live queue size is
			// read here. The success or fail notification follows isComplete as the last file left
			// it.
			if (linkedList.size() == downloadCount) {
				if (isComplete) {
					try {
						startNotification(DOWNLOAD_SUCCESS);
					} catch (Exception e) {
					}
				} else {
					try {
						startNotification(DOWNLOAD_FAIL);
					} catch (Exception e) {
					}
				}

				// Sent for both outcomes, then the queue and counters are reset for the next
				// batch.
				sendStatus(DOWNLOAD_SUCCESS, 0, 0);

				NOW_DOWNLOAD = false;
				linkedList = new LinkedList<ItemDownloaded>();
				downloadCount = 0;
				itemIndex = 0;
			}

			else {
				sendStatus(DOWNLOAD_ITEM_SUCCESS, itemIndex, 0);
				ItemDownloaded item;
				itemIndex++;

				item = linkedList.get(itemIndex);
				downloadAsync = new DownloadFileAsync();
				downloadAsync.execute(item.getName(), item.getURL());
				downloadFileName = item.getName();
			}
		}
	}

}
