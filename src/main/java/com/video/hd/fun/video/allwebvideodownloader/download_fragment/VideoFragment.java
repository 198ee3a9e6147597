package com.video.hd.fun.video.allwebvideodownloader.download_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.video.hd.fun.video.allwebvideodownloader.R;
import com.video.hd.fun.video.allwebvideodownloader.ViewActivity;
import com.video.hd.fun.video.allwebvideodownloader.adpater.VideoAdapter;
import com.video.hd.fun.video.allwebvideodownloader.common.Common;
import com.video.hd.fun.video.allwebvideodownloader.data.MyListItem;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * The video tab: a two-column grid of the files in the video folder. The same list goes into
 * Common.videoList, which ViewActivity pages through from the tapped cell's position.
 */
public class VideoFragment extends Fragment {

	GridView mGridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video, container, false);
		mGridView = (GridView) view.findViewById(R.id.grid);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), ViewActivity.class);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Reads the folder on every resume, so a rename or delete in ViewActivity shows on return. The
	 * view is shown by now, so the tab buttons may switch again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LinkedList<MyListItem> list = new LinkedList<MyListItem>();
		File[] files = new File(Common.getVideoDir(getActivity())).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isFile()) {
					MyListItem item = new MyListItem();
					item.setName(file.getName());
					item.setPath(file.getPath());
					list.add(item);
				}
			}
		}
		Common.videoList = list;
		mGridView.setAdapter(new VideoAdapter(getActivity(), list));
		Common.NOW_LOADING = false;
	}
}
