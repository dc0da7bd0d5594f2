/*
 * Adapts a list of PlaylistItem objects for a ListView of mixes, marking the current row with a
 * play or pause icon and every other row as inactive. getView reuses or inflates a row and fills
 * it through showMixList. showMixList also remembers the current row, so setPaused and setPlay can
 * swap its icon directly without a redraw. Thumbnails without a bitmap show a placeholder and are
 * queued on a background downloader, which stopDownloading halts.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevik.CustomView.CustomImageView;
import com.seltevik.mixdj_mono_Hip_Hop_Party.R;

import java.util.List;
import java.util.Vector;

public class PlayerMixListAdapter extends BaseAdapter {
	public List<PlaylistItem> playlistItems = new Vector<PlaylistItem>();
	private Activity context = null;
	/**
	 * Index into playlistItems of the row drawn as playing or paused; setPlayList resets it to 0.
	 */
	private int currentItem = 0;
	
	public PlayerMixListAdapter(Activity context) {
		this.context = context;
	}
	
	private BackgroundImageDownloader downloader = new BackgroundImageDownloader(false);
	public void stopDownloading() {
		downloader.stop();
	}
	
	/**
	 * Set new playlist and redraw
	 * @param data new playlist
	 */
	public void setPlayList(List<PlaylistItem> data) {
		playlistItems = data;
		currentItem = 0;
		notifyDataSetChanged();
	}
	
	public List<PlaylistItem> getPlayList() {
		return playlistItems;
	}

	/*
	 * Return current position in mix list
	 */
	public int getCurrentPosition() {
		return currentItem ;
	}
	
	/*
	 * Return current PlaylistItem
	 */
	public PlaylistItem getCurrentPlaylistItem() {
		// Throws if the list is empty or if currentItem is past its end.
		return playlistItems.get(currentItem);
	}
	
	/*
	 * Return count of mixes in list 
	 */
	public int getCount() {
		return playlistItems.size();
	}

	/*
	 * Make the given position current and redraw the list
	 */
	public void highlightItem(int pos) {
		currentItem = pos;
		notifyDataSetChanged();
	}
	
	/*
	 * Get info about current item (number)
	 */
	public int getCurrent() {
		return currentItem;
	}
	
	/*
	 * Set play icon to 'paused' 
	 */
	public void setPaused() {
		// changeStatusIcon dereferences currentRowView, so showMixList must have drawn the current
		// row at least once before this is called.
		isPaused = true;
		changeStatusIcon();
	}
	
	/*
	 * Set play icon to 'playing' 
	 */
	public void setPlay() {
		isPaused = false;
		changeStatusIcon();
	}

	private Boolean isPaused = false;
	private View currentRowView = null;
	/*
	 * Change playing icon to image of play/pause
	 */
	private void changeStatusIcon() {
		if (isPaused)
			((ImageView)currentRowView.findViewById(R.id.mixlist_status)).setImageResource(R.drawable.track_paused);
		else 
			((ImageView)currentRowView.findViewById(R.id.mixlist_status)).setImageResource(R.drawable.track_playing);
	}
	
    /**
     * Rows are not exposed as items; getItem returns null and getItemId returns 0 for every
     * position.
     */
    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public  View getView(int position, View  view, ViewGroup  viewGroup) {
        View rowView;
        // The row is reused only when its id equals the row layout's resource id; any other view
        // is replaced by a freshly inflated row.
        if( view != null && view.getId() == R.layout.mixlist_item ) {
            rowView = view;
        }else{
            LayoutInflater  inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.mixlist_item, null);
        }

        return showMixList(rowView, position);
    }

    /**
	 * Draw one row of list
	 *
     * @param rowView view
     * @param position row number
     */
    private View showMixList(View rowView, int position) {
        PlaylistItem item = playlistItems.get(position);

        TextView   text   = (TextView)rowView.findViewById(R.id.mixlist_description);
        text.setText(item.getDjfurl() + " - " + item.getTitle());
        
        ImageView image = (ImageView)rowView.findViewById(R.id.mixlist_status);
        // Remembering the current row's view lets changeStatusIcon later update exactly this row.
        if (position==currentItem) {
    		if (isPaused)
        		image.setImageResource(R.drawable.track_paused);
    		else 
    			image.setImageResource(R.drawable.track_playing);
        	currentRowView = rowView;
        } else {
        	image.setImageResource(R.drawable.track_inactive);
        }
        
		CustomImageView imag  = (CustomImageView)rowView.findViewById(R.id.mixlist_avatar);

		// The placeholder shows while the thumbnail is handed both to the view and to the
		// background downloader; later draws take the else branch once the thumbnail holds a
		// bitmap.
		if (item.getThumbnail().image == null) {
			imag.setImageResource(R.drawable.unknown_image);
			imag.setLazyImage(item.getThumbnail());
			downloader.push(item.getThumbnail());
		}
		else {
			imag.setImageBitmap(item.getThumbnail().getImage());
		}
        
        return rowView;
    }

	/**
	 * Always returns 0; the mix list keeps no per-track position.
	 */
	public int getCurrentTrackNum(int seconds) {
		return 0;
	}
}
