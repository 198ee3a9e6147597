/*
 * Shows a grid of MyListItem entries, each with a square thumbnail, a name and a play button that
 * opens the item's file in another app. The thumbnail side is read once from the shared preference
 * width and halved in the constructor. ImageLoader draws each thumbnail from the item's path. The
 * list passed in is held by reference, so its later changes appear after the adapter is told its
 * data changed.
 */
package com.video.hd.fun.video.allwebvideodownloader.adpater;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.video.hd.fun.video.allwebvideodownloader.R;
import com.video.hd.fun.video.allwebvideodownloader.data.MyListItem;
import com.video.hd.fun.video.allwebvideodownloader.image.ImageLoader;

import java.io.File;
import java.util.LinkedList;

public class VideoAdapter extends BaseAdapter {

	int imagesize;
	private LayoutInflater mInflater;
	ImageLoader imageLoader;
	SharedPreferences sp;
	int bmpsample = 1;
	SharedPreferences.Editor ed;
	Context mContext;
	LinkedList<MyListItem> itemlists;
	
	public VideoAdapter(Context c, LinkedList<MyListItem> itemsArg) {
		mContext = c;
		itemlists = itemsArg;
		mInflater = LayoutInflater.from(c);
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		ed = sp.edit();
		// The default width of 720 gives 360-pixel thumbnails; later preference changes only take
		// effect in a new adapter.
		imagesize = sp.getInt("width", 720)/2;
		imageLoader = new ImageLoader(mContext);
		bmpsample =  sp.getInt("bmp", 4);
	}
	
	
	public class Holder{
		ImageView view, play;
		TextView text;
	}
	
	@Override
	public int getCount() {
		return itemlists.size();
	}

	@Override
	public MyListItem getItem(int position) {
		return itemlists.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.list_video_grid, null);
			holder.play = (ImageView) convertView.findViewById(R.id.item_play);
			holder.view = (ImageView) convertView.findViewById(R.id.item_img);
			holder.text = (TextView) convertView.findViewById(R.id.item_name);
			// The square size is set only when a row is first inflated, and recycled rows keep it.
			holder.view.setLayoutParams(new RelativeLayout.LayoutParams(imagesize, imagesize));
			holder.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);
			
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// The listener is replaced on every call because a recycled view now stands for a new
		// position; keeping the old one would open the previous item's file.
		holder.play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openFile(itemlists.get(position).getPath());
			}
		});
	
		holder.text.setText(itemlists.get(position).getName());
		imageLoader.displayImage(holder.view, itemlists.get(position).getPath(), imagesize, 0, 0);
		return convertView;
	}
	
	  /**
	   * Builds an ACTION_VIEW intent for a local file path, typed from its extension. For example,
	   * clip.mp4 resolves to video/mp4.
	   */
	  private void openFile(String path) {

			MimeTypeMap myMime = MimeTypeMap.getSingleton();
			Intent newIntent = new Intent(Intent.ACTION_VIEW);
			// mime type from the file extension, generic video type if unknown
			String mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
			if (mimeType == null) {
				mimeType = "video/*";
			}

			newIntent.setDataAndType(Uri.fromFile(new File(path)), mimeType);

			// Needed because mContext may not be an Activity, and starting an activity from any
			// other context without this flag throws.
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// When no installed app handles the type, startActivity throws
			// ActivityNotFoundException, which is turned into a short toast instead of a crash.
			try {
				mContext.startActivity(newIntent);

			} catch (ActivityNotFoundException e) {
				Toast.makeText(mContext, "Failed...",Toast.LENGTH_SHORT).show();
			}
		}


}
