package com.video.hd.fun.video.allwebvideodownloader.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadManager extends SQLiteOpenHelper{
	
	String query = "CREATE TABLE hdvideoer(_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ "name TEXT ,"
			+ "url TEXT,"
			+ "mark TEXT,"
			+ "icon TEXT "
			+ ");";
	
	/**
	 * Must match the table name inside query.
	 */
	public static final String TABLE_NAME = "hdvideoer";
	public static final String DB_NAME = "hdvideoer.db";
	public static final int DB_VERSION = 1;
	
	public DownloadManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only when hdvideoer.db is first created, so edits to query reach fresh installs only.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
