/*
 * Mutable record for one queued download; DownManager reads only its name, used as the file name
 * under the video directory, and its URL, used as the source.
 */
package com.video.hd.fun.video.allwebvideodownloader.downloaded;

public class ItemDownloaded {

	String filename;
	String url;
	int status;
	int progress;
	int size;
	
	public void setName(String data){
		filename=data;
	}
	
	public String getName(){
		return filename;
	}
	
	public void setURL(String data){
		url=data;
	}
	
	public String getURL(){
		return url;
	}
	
	public void setStatus(int data){
		status=data;
	}
	
	public int getStatus(){
		return status;
	}
	
	public void setProgress(int data){
		progress=data;
	}
	
	public int getProgress(){
		return progress;
	}
	
	public void setSize(int data){
		size=data;
	}
	
	public int getSize(){
		return size;
	}	
}
