/*
 * Turns each PlaylistItem in the shared items vector into a favorites row with a thumbnail, title,
 * author, date and category. getView reuses a recycled row when it gets one. It shows a thumbnail
 * bitmap that is already loaded, and otherwise shows a placeholder and queues the thumbnail on
 * downloader, which the owning activity stops on pause. Callers reach entries through the public
 * items field, since getItem and getItemId return fixed values.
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

class FavoritesListAdapter extends BaseAdapter 
{
    // starting items of adapter
	public Vector<PlaylistItem> items = null;
	
	// current context
	private Activity context = null;
	
	/**
	 * There is one downloader per adapter, and every drawn row whose thumbnail has no image yet is
	 * pushed onto it.
	 */
	public BackgroundImageDownloader downloader = new BackgroundImageDownloader();
	
	public FavoritesListAdapter(Activity context, Vector<PlaylistItem> items)
	{
		// Set properties
		this.context = context;
        // Keeps the caller's vector itself, so getCount follows any additions or removals the
        // caller makes.
        this.items = items;
	}        

	public int getCount() 
    {
        return items.size();
    }

    public Object getItem(int position) 
    {
        return null;
    }

    public long getItemId(int position) 
    {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View row;

        // A row is inflated only when the list has none to recycle. A recycled row has every field
        // overwritten below, so no values from its previous item remain.
        if (null == convertView) 
        {
          // create view
          row = context.getLayoutInflater().inflate(R.layout.favorites_list_item, null);
        }
        else
        {
          row = convertView;
        }
        
        PlaylistItem item = items.get(position);

        // Assign text to each list item
        
        CustomImageView img = (CustomImageView)row.findViewById(R.id.favorites_avatar);
        if (item.getThumbnail().image == null){
	        img.setImageResource(R.drawable.unknown_image);
	        // The lazy image is attached and then queued each time a row without a downloaded
	        // image is drawn, so push is called again whenever such a row is redrawn.
	        img.setLazyImage(item.getThumbnail());
	        downloader.push(item.getThumbnail());
        }else {
        	img.setImageBitmap(item.getThumbnail().getImage());
        }
        
        TextView txt = (TextView) row.findViewById(R.id.favorites_title);
        txt.setText(item.getTitle());
        
        txt = (TextView) row.findViewById(R.id.favorites_author);
        txt.setText("By: "+item.getDjfurl());
        
        txt = (TextView) row.findViewById(R.id.favorites_date);
        txt.setText(item.getDate());
        
        txt = (TextView) row.findViewById(R.id.favorites_category);
        txt.setText(item.getCategory());
        
        return row;
    }
}
