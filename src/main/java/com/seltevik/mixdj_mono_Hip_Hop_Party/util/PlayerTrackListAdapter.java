/*
 * Adapts the track list of one PlaylistItem for a ListView. Each row shows an author, a track name
 * and a start time taken from the item's track positions, and one current row carries a play or
 * pause icon. highlightItemWithTime maps a playback time to a track index. highlightItem then
 * moves the icon, either by editing a given row view directly or by requesting a redraw of the
 * whole list. The last current row is kept so setPaused and setPlay can swap its icon without a
 * redraw.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.UI.AudioPlayer;

/**
 * Class used for string track list display 
 */
public class PlayerTrackListAdapter extends BaseAdapter {
	public PlaylistItem playlistItem = null;
	private int currentTrack = 0;
	private Activity context = null;

	public PlayerTrackListAdapter(Activity context) {
		this.context = context;
	}
	
	/**
	 * Nothing is downloaded for track rows, so there is nothing to stop.
	 */
	public void stopDownloading() {
	}

	public void setPlaylistItem(PlaylistItem item) {
		playlistItem = item;
		currentTrack = 0;
		notifyDataSetChanged();
	}

	/**
	 * Has no effect; the current track changes only through setPlaylistItem and highlightItem.
	 */
	public void setCurrentTrack(int track) {}

	public int getCurrentTrack() {
		return currentTrack;
	}

	/**
	 * Highlight the track that is playing at the given time
	 * @param time playback position in seconds
	 * @param listView row view to highlight, or null to redraw the list
     */
	public void highlightItemWithTime(int time, View listView) {
		int pos = -1;

		// Counts the track start times at or before time, minus one. With positions 0, 120, 300
		// and time 150, pos ends at 1. A time before the first start gives -1. Positions are
		// assumed ascending.
		for (Integer i : playlistItem.getTrackPositions()) {
			if (i > time)
				break;
			pos++;
		}

		highlightItem(pos, listView);
	}
	
	private View currentRowView = null;
	/**
	 * Set highlighting to current track list
	 * @param pos
	 * @param listView
	 */
	public void highlightItem(int pos, View listView) {
    	
    	// The previously remembered row is reset to inactive first, so only one row shows a status
    	// icon.
    	if (currentRowView != null) {
   			((ImageView)currentRowView.findViewById(R.id.tracklist_status)).setImageResource(R.drawable.track_inactive);
    	}
    	
		// Without a row view, only a redraw is requested; showTrackList then marks the row whose
		// position equals currentTrack and remembers it.
		if (listView != null) {
	        ImageView   image   	= (ImageView)listView.findViewById(R.id.tracklist_status);
    		if (isPaused)
            	image.setImageResource(R.drawable.track_paused);
    		else 
    			image.setImageResource(R.drawable.track_playing);
    		currentRowView = listView;
    	}
		else {
			notifyDataSetChanged();
		}
		
		currentTrack = pos;
	}
	
	/*
	 * Return track's time
	 * @param position track position
	 * @return track start time formatted by AudioPlayer.formatSecondsToHours
	 */
	private String getTrackTimePosition(int position) {
		// The start time comes from the track positions at the same index as the track list, so
		// both lists must have an entry for each row.
		return AudioPlayer.formatSecondsToHours(playlistItem.getTrackPositions().get(position)); 					    	
	}

	
	public int getCount() {
        return  playlistItem != null ? playlistItem.getTrackList().size() : 0;
    }

	/**
	 * Return number of current track
	 * @return current track index
	 */
    public int getCurrent() {
		return currentTrack;
	}

    public void setPaused() {
		isPaused = true;
		changeStatusIcon();
	}

	public void setPlay() {
		isPaused = false;
		changeStatusIcon();
	}
	
	Boolean isPaused = false;
	private void changeStatusIcon() {
		// Requires currentRowView to have been set, either by an earlier highlightItem with a row
		// view or by drawing the current row.
		if (isPaused)
			((ImageView)currentRowView.findViewById(R.id.tracklist_status)).setImageResource(R.drawable.track_paused);
		else 
			((ImageView)currentRowView.findViewById(R.id.tracklist_status)).setImageResource(R.drawable.track_playing);
	}


	/**
	 * Adapter methods (common for any list view).
	 */

     public Object getItem(int i) {
         return null;
     }

     public long getItemId(int i) {
         return 0;
     }

     public  View getView(int position, View  view, ViewGroup  viewGroup) {
         View rowView;
         if( view!= null && view.getId() == R.layout.tracklist_item ) {
             rowView = view;
         }else{
             LayoutInflater  inflater = context.getLayoutInflater();
             rowView = inflater.inflate(R.layout.tracklist_item, null);
         }

         return showTrackList(rowView, position);
     }

     private View showTrackList(View rowView, int position) {
         // Each track entry is split on " - ". Element 1 becomes the author and element 2, when
         // present, the track name; element 0 is not shown. For example, "01 - Artist - Song"
         // gives author "Artist" and name "Song". An entry with no separator has no element 1.
         String[] str = playlistItem.getTrackList().get(position).split(" - ");

         TextView   text   = (TextView)rowView.findViewById(R.id.tracklist_author_name);
         text.setText(str[1]);

         TextView   text1   = (TextView)rowView.findViewById(R.id.tracklist_track_name);
         if (str.length>2)
             text1.setText(str[2]);

         TextView   text2   = (TextView)rowView.findViewById(R.id.tracklist_track_time);
         text2.setText(getTrackTimePosition(position));

         ImageView   image   	= (ImageView)rowView.findViewById(R.id.tracklist_status);
         if (position==currentTrack) {
     		if (isPaused)
         		image.setImageResource(R.drawable.track_paused);
     		else 
     			image.setImageResource(R.drawable.track_playing);
         	currentRowView = rowView;
         } else {
         	image.setImageResource(R.drawable.track_inactive);
         }
         
         
         return rowView;
     }

}
