package com.video.hd.fun.video.allwebvideodownloader.download_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.video.hd.fun.video.allwebvideodownloader.Homeactivity;
import com.video.hd.fun.video.allwebvideodownloader.R;
import com.video.hd.fun.video.allwebvideodownloader.adpater.DownAdapter;
import com.video.hd.fun.video.allwebvideodownloader.common.Common;
import com.video.hd.fun.video.allwebvideodownloader.downloaded.DownManager;
import com.video.hd.fun.video.allwebvideodownloader.downloaded.ItemDownloaded;

/**
 * The download tab: DownManager's queue, kept live from its events while the tab is shown.
 */
public class DownFragment extends Fragment {

	DownAdapter mDownAdapter;
	/** Kept, as an event sent before a tab switch may arrive after this fragment is detached. */
	Homeactivity home;

	/**
	 * arg1 is the item's index, arg2 its size or percent. An item event that arrives after a
	 * cancel emptied the queue is dropped.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DownManager.DOWNLOAD_SUCCESS) {
				home.switchVideoAfterDownload();
			} else if (msg.what >= DownManager.DOWNLOAD_ITEM_START && msg.arg1 < DownManager.linkedList.size()) {
				ItemDownloaded item = DownManager.linkedList.get(msg.arg1);
				if (msg.what == DownManager.DOWNLOAD_ITEM_START) {
					item.setStatus(1);
					item.setSize(msg.arg2);
				} else if (msg.what == DownManager.DOWNLOAD_ITEM_PROGRESS) {
					item.setProgress(msg.arg2);
				} else if (msg.what == DownManager.DOWNLOAD_ITEM_SUCCESS) {
					item.setStatus(2);
				}
			}
			mDownAdapter.refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_down, container, false);
		home = (Homeactivity) getActivity();
		mDownAdapter = new DownAdapter(getActivity(), DownManager.linkedList);
		((ListView) view.findViewById(R.id.list)).setAdapter(mDownAdapter);
		// cancelIndex needs a started download.
		view.findViewById(R.id.layout_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DownManager.NOW_DOWNLOAD) {
					DownManager.cancelIndex();
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		DownManager.setHandler(mHandler);
		mDownAdapter.refresh();
		Common.NOW_LOADING = false;
	}

	@Override
	public void onPause() {
		DownManager.setHandler(null);
		super.onPause();
	}
}
