/*
 * Fills a download list row by row from the static DownManager.linkedList, which getCount, getItem
 * and getView all read directly. Call refresh after that shared list changes so the row count and
 * rows match it. getView reuses row views through a ViewHolder kept as the view tag. It maps each
 * item's status code to progress bar, size and status text, and formats sizes with sizeConverter.
 */
package com.video.hd.fun.video.allwebvideodownloader.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.video.hd.fun.video.allwebvideodownloader.R;
import com.video.hd.fun.video.allwebvideodownloader.downloaded.DownManager;
import com.video.hd.fun.video.allwebvideodownloader.downloaded.ItemDownloaded;

import java.util.LinkedList;

public class DownAdapter extends BaseAdapter {

	private DownManager mDownManager;
	private LayoutInflater mInflater;
	Context mContext;
	
	/**
	 * Keeps only the context and an inflater built from it; the row data is always read from
	 * DownManager.linkedList.
	 */
	public DownAdapter(Context c, LinkedList<ItemDownloaded> itemsArg) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
	}
	
	/**
	 * Only asks the list to redraw, which makes it call getCount and getView again against the
	 * current shared list.
	 */
	public void refresh(){
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return DownManager.linkedList.size();
	}

	@Override
	public Object getItem(int position) {
		return DownManager.linkedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are added or removed ahead
		// of a row.
		return position;
	}
	
	public static class ViewHolder{
		TextView name,size,percent;
		ProgressBar prg;
		ImageView iv,ivRight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The child views are looked up once per inflated row and cached in the holder; recycled
		// rows skip every findViewById call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_download, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.size = (TextView) convertView.findViewById(R.id.txt_size);
			holder.percent = (TextView) convertView.findViewById(R.id.txt_percent);
			holder.prg = (ProgressBar) convertView.findViewById(R.id.prg);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ItemDownloaded item;
		try {
			item = DownManager.linkedList.get(position);
		}catch(Exception e){
			// list changed while drawing: show a placeholder row
			item = new ItemDownloaded();
			item.setName("Now downloading..");
			item.setStatus(3);
		}
		
		
		holder.name.setText(item.getName());
		// Codes 0 to 3 each set size, progress and percent. Any other code leaves those three
		// showing whatever row this recycled view drew last, while the name is always updated.
		switch(item.getStatus()){
		case 0:			// ready
			holder.prg.setProgress(0);
			holder.size.setText(sizeConverter(String.valueOf(item.getSize())));
			holder.percent.setText("READY");
			break;
			
		case 1:			// in progress
			holder.prg.setProgress(item.getProgress());
			holder.size.setText(sizeConverter(String.valueOf(item.getSize())));
			// Progress 100 reads COMPLETE and any other value shows as a fraction; for example, 42
			// gives 42/100.
			if(item.getProgress() == 100)
				holder.percent.setText("COMPLETE");
			else if(item.getProgress() != 100)
				holder.percent.setText(item.getProgress() + "/" + 100);
			else 
				holder.percent.setText("COMPLETE");
			break;
			
		case 2:			// complete
			holder.size.setText(sizeConverter(String.valueOf(item.getSize())));
			holder.prg.setProgress(100);
			holder.percent.setText("COMPLETE");
			break;
			
		case 3:			// now downloading
			holder.size.setText(sizeConverter(String.valueOf(item.getSize())));
			holder.prg.setProgress(100);
			holder.percent.setText("DOWNLOADING");
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Parses arg as a float and divides by 1024 per unit step. It uses KB below 1048576, MB below
	 * 1073741824 and GB above that, so 512000 gives 500KB and 1536000 gives 1.46MB. A string that
	 * is not a number makes parseFloat throw NumberFormatException.
	 */
	public String sizeConverter(String arg) {
		Float sizeValue = Float.parseFloat(arg);
		String result = null;
		if(sizeValue < 1024*1024) {
			result = (sizeValue/1024)+"KB";
			result = String.format("%.0fKB", sizeValue/1024);
		}else if (sizeValue < 1024*1024*1024){
			result = (sizeValue/1024/1024)+"MB";
			result = String.format("%.2fMB", sizeValue/1024/1024);
		}else {
			result = (sizeValue/1024/1024/1024)+"GB";
			result = String.format("%.2fGB", sizeValue/1024/1024/1024);
		}
		return result;
	}

}
