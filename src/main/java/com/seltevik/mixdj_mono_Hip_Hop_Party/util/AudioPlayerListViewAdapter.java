/*
 * Feeds a list view from one of two data providers, slot 0 for the track list and slot 1 for the
 * mix list, and routes list and playback calls to whichever one is current. switchList flips
 * providerId and currentDataProvider together, so the two always name the same slot. setPlaylist
 * loads one list into both providers. Position changes reported back through currentChanged are
 * copied into slot 0.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class AudioPlayerListViewAdapter extends BaseAdapter implements IAudioPlayerDataProvider.IAudioPlayerDataProviderCallback {
		public enum ListId {
			TrackList,
			MixList		
		};
	
		public Boolean doShowPlaylist = true;
		
		/**
		 * Static, so the playlist index that setPlaylist passes to both providers is shared by
		 * every adapter instance; the code shown never changes it from 0.
		 */
		private static int currentPaylist = 0;
		private ListId providerId = ListId.TrackList;
		
		public IAudioPlayerDataProvider[] dataProviders = new IAudioPlayerDataProvider[2];
		IAudioPlayerDataProvider currentDataProvider = null;
		
		/**
		 * Registers this adapter as the callback of the mix provider only, then starts on the
		 * track provider to match the initial providerId.
		 */
		public AudioPlayerListViewAdapter(Activity context) {
			dataProviders[1].setCallback(this);
		
			currentDataProvider = dataProviders[0];
		}
		
		public MixInfo getMixInfo() {
			PlaylistItem plItem = currentDataProvider.getCurrentPlaylistItem();
			return new MixInfo(plItem.getThumbnail().getImage(),
					plItem.getDjfurl(),
					plItem.getDate(),
					plItem.getTitle(),
					plItem.getCategory());
		}
		
		public void stopDownloading() {
			dataProviders[0].stopDownloading();
			dataProviders[1].stopDownloading();			
		}
		
		public PlaylistItem getCurrentMix() {
			return currentDataProvider.getCurrentPlaylistItem();
		}
		
		public ListId getCurrentId() {
			return providerId;
		}
		
		public void switchList() {
			if (providerId == ListId.TrackList) {
				providerId = ListId.MixList;
				currentDataProvider = dataProviders[1];				
			} else {
				providerId = ListId.TrackList;
				currentDataProvider = dataProviders[0];				
			}
		}
		
		public void setPlaylist(List<PlaylistItem> playlist) {			
			dataProviders[0].setData(playlist);			
			dataProviders[0].setCurrentPlaylist(currentPaylist);
			
			dataProviders[1].setData(playlist);			
			dataProviders[1].setCurrentPlaylist(currentPaylist);
		}

		public void setCurrent(int pos, View v) {
		}
		
		public void setPaused() {
			currentDataProvider.setPaused();
		}

		public void setPlay() {
			currentDataProvider.setPlay();
		}
		
		/**
		 * Always asks the mix provider, whichever list is showing, for the track number at the
		 * given time.
		 */
		public int checkCurrentPos(int time) {
			return dataProviders[1].getCurrentTrackNum(time);
		}
		
		@Override
		public int getCount() {
			// Returns 0 while no provider is current, so the list shows empty.
			return (currentDataProvider != null) ? currentDataProvider.getCount() : 0;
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
			return currentDataProvider.getView(position, convertView);		
		}
		
		public int getCurrentPosition() {
			return currentDataProvider.getCurrentPosition();
		}

		@Override
		public void currentChanged(int position) {
			dataProviders[0].setCurrentPlaylist(position);
		}
}
