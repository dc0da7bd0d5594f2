/*
 * Declares what a player screen needs from a playlist source: data loading, row views,
 * current-position tracking, play/pause state and a callback fired when the current entry changes.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import android.view.View;

import java.util.List;

public interface IAudioPlayerDataProvider {
	void setData(List<PlaylistItem> data);
	PlaylistItem getCurrentPlaylistItem();
	void stopDownloading();
	
	View getView(int position, View convertView);
	void setCurrent(int position, View listView);
	int getCurrentPosition();
	
	void setPaused();
	void setPlay();
	
	int getCurrentTrackNum(int seconds);
	void setCurrentPlaylist(int position);
	
	void setCallback(IAudioPlayerDataProviderCallback c);
	int getCount();
	
	public interface IAudioPlayerDataProviderCallback {
		void currentChanged(int current);
	}
}
