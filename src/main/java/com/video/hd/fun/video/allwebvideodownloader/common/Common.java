/*
 * Holds app-wide public static state that any class can read and write: busy flags, the current
 * site name, a notification id, screen size defaults, photo and video lists, and ad unit ids. Its
 * helpers build the video folder path and map a URL to a file extension. They also write debug
 * logs only while NOW_DEVELOP_OFF_ADS is true.
 */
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
	public static int height = 1280;
	
	/**
	 * Both lists stay null until some code assigns them.
	 */
	public static LinkedList<MyListItem> photoList;
	public static LinkedList<MyListItem> videoList;
	
	// ADS ID 
	public static String ADMOB_BANNER_MAIN = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String ADMOB_MID_EXIT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String ADMOB_MID_INTRO = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	// TEST DEVICE
	public static String TEST_DEVICE_S6 = "TEST_DEVICE_ID";
	
	/**
	 * Uses the external storage root and falls back to the app's internal files folder only if
	 * that call throws. Both paths end in a slash, so a file name can be appended directly.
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
	 * Each pattern is any text, one character of any kind, the extension, then any text, so
	 * matches() acts as a contains test; for example, a_mp4 still matches. The first extension
	 * found in this order wins, so clip.mp4?f=3gp gives .3gp, and with no match the result is
	 * .mp4.
	 */
	public static String checkVideoExtension(String url) {

		if (url.matches(".*.3gp.*")) {
			url = ".3gp";
		} else if (url.matches(".*.mp4.*")) {
			url = ".mp4";
		} else if (url.matches(".*.flac.*")) {
			url = ".flac";
		} else if (url.matches(".*.ogg.*")) {
			url = ".ogg";
		} else if (url.matches(".*.wma.*")) {
			url = ".wma";
		} else if (url.matches(".*.ape.*")) {
			url = ".ape";
		} else if (url.matches(".*.avi.*")) {
			url = ".avi";
		} else if (url.matches(".*.mp3.*")) {
			url = ".mp3";
		} else if (url.matches(".*.wmv.*")) {
			url = ".wmv";
		} else if (url.matches(".*.wma.*")) {
			url = ".wma";
		} else if (url.matches(".*.mpg.*")) {
			url = ".mpg";
		} else if (url.matches(".*.flv.*")) {
			url = ".flv";
		} else if (url.matches(".*.mkv.*")) {
			url = ".mkv";
		} else if (url.matches(".*.swf.*")) {
			url = ".swf";
		} else if (url.matches(".*.mov.*")) {
			url = ".mov";
		} else {
			url = ".mp4";
		}
		return url;
	}
	
	/**
	 * Matches the same way as checkVideoExtension over a shorter list. With no match it returns
	 * the text novideo rather than an extension, so callers can tell unsupported URLs apart.
	 */
	public static String checkAvailableDownload(String url) {

		if (url.matches(".*.3gp.*")) {
			url = ".3gp";
		} else if (url.matches(".*.mp4.*")) {
			url = ".mp4";
		} else if (url.matches(".*.flac.*")) {
			url = ".flac";
		} else if (url.matches(".*.wmv.*")) {
			url = ".wmv";
		} else if (url.matches(".*.mpg.*")) {
			url = ".mpg";
		} else if (url.matches(".*.flv.*")) {
			url = ".flv";
		} else if (url.matches(".*.mkv.*")) {
			url = ".mkv";
		} else if (url.matches(".*.swf.*")) {
			url = ".swf";
		} else if (url.matches(".*.mov.*")) {
			url = ".mov";
		} else {
			url = "novideo";
		}
		return url;
	}
	
	/**
	 * All three overloads print only while NOW_DEVELOP_OFF_ADS is true, tagged by argument type.
	 * Numbers become text through string concatenation.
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
