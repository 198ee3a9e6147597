package com.video.hd.fun.video.allwebvideodownloader.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.video.hd.fun.video.allwebvideodownloader.data.MyListItem;

import java.util.LinkedList;

public class Common {
	
	// 작업용 변수 ~ 
	public static boolean NOW_LOADING = false;
	public static boolean NOW_DOWNLOAD = false;
	public static boolean NOW_DEVELOP_OFF_ADS = false;
	// 사이트 
	public static String SITE = "";					// 사이트 이름
	
	public static int NOTI_ID = 153153;
	
	// 디바이스 GB 구분용
	public static int sdk = Build.VERSION_CODES.JELLY_BEAN;
	public static int width = 720;
	public static int heigt = 1280;
	
	public static LinkedList<MyListItem> photoList;
	public static LinkedList<MyListItem> videoList;
	
	// ADS ID 
	public static String ADMOB_BANNER_MAIN = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String ADMOB_MID_EXIT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String ADMOB_MID_INTRO = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	// TEST DEVICE
	public static String TEST_DEVICE_S6 = "TEST_DEVICE_ID";
	
	/**
	 * Returns a path ending in "/", so callers append the file name directly; falls back to
	 * app-internal storage if the external lookup throws.
	 */
	public static String getVideoDir(Context c){
		String path = "";
		try {
			path = Environment.getExternalStorageDirectory()+"/Video Downloader/";
		} catch (Exception e) {
			path = c.getFilesDir().getPath()+"/Video Downloader/";
		}
		return path;
	}
	
	
	/**
	 * Patterns match anywhere in the string, so query strings count too; the first hit wins, e.g.
	 * a name containing both "3gp" and "mp4" gives ".3gp". Unmatched input defaults to ".mp4". A
	 * null argument throws.
	 */
	public static String checkVideoExtension(String program) {

		if (program.matches(".*.3gp.*")) {
			program = ".3gp";
		} else if (program.matches(".*.mp4.*")) {
			program = ".mp4";
		} else if (program.matches(".*.flac.*")) {
			program = ".flac";
		} else if (program.matches(".*.ogg.*")) {
			program = ".ogg";
		} else if (program.matches(".*.wma.*")) {
			program = ".wma";
		} else if (program.matches(".*.ape.*")) {
			program = ".ape";
		} else if (program.matches(".*.avi.*")) {
			program = ".avi";
		} else if (program.matches(".*.mp3.*")) {
			program = ".mp3";
		} else if (program.matches(".*.wmv.*")) {
			program = ".wmv";
		} else if (program.matches(".*.wma.*")) {
			program = ".wma";
		} else if (program.matches(".*.mpg.*")) {
			program = ".mpg";
		} else if (program.matches(".*.flv.*")) {
			program = ".flv";
		} else if (program.matches(".*.mkv.*")) {
			program = ".mkv";
		} else if (program.matches(".*.swf.*")) {
			program = ".swf";
		} else if (program.matches(".*.mov.*")) {
			program = ".mov";
		} else {
			program = ".mp4";
		}
		return program;
	}
	
	/**
	 * Same scan over a smaller set, but unmatched input yields "novideo" instead of a default
	 * extension, letting callers reject it.
	 */
	public static String checkAvailableDownload(String program) {

		if (program.matches(".*.3gp.*")) {
			program = ".3gp";
		} else if (program.matches(".*.mp4.*")) {
			program = ".mp4";
		} else if (program.matches(".*.flac.*")) {
			program = ".flac";
		} else if (program.matches(".*.wmv.*")) {
			program = ".wmv";
		} else if (program.matches(".*.mpg.*")) {
			program = ".mpg";
		} else if (program.matches(".*.flv.*")) {
			program = ".flv";
		} else if (program.matches(".*.mkv.*")) {
			program = ".mkv";
		} else if (program.matches(".*.swf.*")) {
			program = ".swf";
		} else if (program.matches(".*.mov.*")) {
			program = ".mov";
		} else {
			program = "novideo";
		}
		return program;
	}
	
	/**
	 * Logs only while NOW_DEVELOP_OFF_ADS is true; otherwise every overload is a no-op.
	 */
	public static void log(String string) {
		if(NOW_DEVELOP_OFF_ADS)
			Log.d("appdev str", string);
	}
	public static void log(int string) {
		if(NOW_DEVELOP_OFF_ADS)
			Log.d("appdev int", string+"");
	}
	public static void log(long string) {
		if(NOW_DEVELOP_OFF_ADS)
			Log.d("appdev long", string+"");
	}
}
