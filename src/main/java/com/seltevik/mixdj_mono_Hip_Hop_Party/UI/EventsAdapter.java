/*
 * Adapter for the events list: each item is an XML fragment string, and each row shows the text of
 * that fragment's event_title and event_date elements. getItem returns null and getItemId returns
 * 0.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.XMLParser;

import java.util.Vector;

class EventsAdapter extends BaseAdapter {

	private Vector<String> items = new Vector<String>();
	private Activity context = null;
	
	public EventsAdapter(Activity context){
		this.context = context;
	}
	
	public EventsAdapter(Activity context, Vector<String> items, Vector<String> urls) {
		this.context = context;
		this.items = items;
	}

	/**
	 * This replaces the reference without copying it. Callers must then call notifyDataSetChanged,
	 * as Events does.
	 */
	public void setItems(Vector<String> items){
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		View row = convertView;
		
		// A row is inflated only when there is none to recycle. A recycled row has both texts
		// overwritten below.
		if(row == null){
			row = context.getLayoutInflater().inflate(R.layout.event_list_item, null);
		}
		
		TextView nameText = (TextView)row.findViewById(R.id.event_name);
		// Each fragment is re-parsed on every getView call, and only the first match is shown.
		// content.get(0) needs at least one event_title in the item, and the same holds for
		// event_date.
		Vector<String> content = XMLParser.getContentOfItemsNamedFromXML("event_title", items.get(position));
		nameText.setText(content.get(0));
		
		TextView dateText = (TextView)row.findViewById(R.id.event_date);
		content = XMLParser.getContentOfItemsNamedFromXML("event_date", items.get(position));
		dateText.setText(content.get(0));
		
		return row;
	}

	
}
