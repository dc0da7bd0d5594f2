/*
 * Adapts the Vector of PlaylistItem objects passed in by Search into list rows. The constructor
 * stores that reference, so Search's clear and addAll show up after notifyDataSetChanged. getView
 * inflates favorites_list_item or reuses the recycled row, then fills the thumbnail, title, "By: "
 * author line, date and category. A thumbnail with no loaded image shows a placeholder and is
 * pushed to the downloader, which Search stops in onPause.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevik.CustomView.CustomImageView;
import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.BackgroundImageDownloader;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistItem;

import java.util.Vector;

class SearchAdapter extends BaseAdapter {

	public Vector<PlaylistItem> items = null;
	private Activity context = null;
	/**
	 * Public because Search calls stop() on it from onPause.
	 */
	public BackgroundImageDownloader downloader = new BackgroundImageDownloader();

	public SearchAdapter(Activity context, Vector<PlaylistItem> items) {
		super();
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns no item and id 0 for every row, so click handling reads the backing vector by
	 * position instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View row;

		// A recycled row keeps its views, so every field below is set again to overwrite the
		// previous item's values.
		if (convertView == null) {
			row = context.getLayoutInflater().inflate(R.layout.favorites_list_item, null);
		} else {
			row = convertView;
		}
		final PlaylistItem item = items.get(position);

		CustomImageView img = (CustomImageView) row.findViewById(R.id.favorites_avatar);		
		// push runs on every bind while the image is still null, so a row that is rebound before
		// its download ends pushes the same thumbnail again.
		if (item.getThumbnail().image == null) {
			img.setImageResource(R.drawable.unknown_image);

			img.setLazyImage(item.getThumbnail());
			downloader.push(item.getThumbnail());
		} else {
			img.setImageBitmap(item.getThumbnail().getImage());
		}

		TextView txt = (TextView) row.findViewById(R.id.favorites_title);
		txt.setText(item.getTitle());

		TextView txt1 = (TextView) row.findViewById(R.id.favorites_author);
		txt1.setText("By: " + item.getDjfurl());

		TextView txt2 = (TextView) row.findViewById(R.id.favorites_date);
		txt2.setText(item.getDate());
		
		TextView txt3 = (TextView) row.findViewById(R.id.favorites_category);
		txt3.setText(item.getCategory());
		
		return row;
	}
}
