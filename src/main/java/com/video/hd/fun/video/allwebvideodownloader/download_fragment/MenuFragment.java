/*
 * Turns the activity's options menu into a plain list. A Menu is borrowed from a PopupMenu
 * anchored to the list, the activity fills it, and its titles are shown in menu order.
 */
package com.video.hd.fun.video.allwebvideodownloader.download_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.video.hd.fun.video.allwebvideodownloader.R;
import com.video.hd.fun.video.allwebvideodownloader.common.Common;

import java.util.ArrayList;

/**
 * The menu tab: the activity's options menu as a list, since Homeactivity has no title bar. A
 * tapped entry goes to the activity's onOptionsItemSelected.
 */
public class MenuFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_menu, container, false);
		// The PopupMenu is never shown; it only supplies an empty Menu that onCreateOptionsMenu
		// can inflate into.
		final Menu menu = new PopupMenu(getActivity(), listView).getMenu();
		getActivity().onCreateOptionsMenu(menu);
		ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle());
		}
		listView.setAdapter(new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// List positions match menu indices one to one, because the titles were added in
				// getItem order.
				getActivity().onOptionsItemSelected(menu.getItem(position));
			}
		});
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag once the tab is resumed lets the tab buttons switch again.
		Common.NOW_LOADING = false;
	}
}
