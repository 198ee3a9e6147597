package com.video.hd.fun.video.allwebvideodownloader.data;

/**
 * One video file of the video folder: its file name and its full path.
 */
public class MyListItem {

	String name;
	String path;

	public void setName(String data){
		name=data;
	}

	public String getName(){
		return name;
	}

	public void setPath(String data){
		path=data;
	}

	public String getPath(){
		return path;
	}
}
