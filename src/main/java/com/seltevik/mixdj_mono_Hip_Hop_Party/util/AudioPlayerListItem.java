/*
 * Android View subclass that only carries a mode flag, Playlist or Mixlist, which starts as
 * Playlist.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import android.content.Context;
import android.view.View;

public class AudioPlayerListItem extends View {
	enum Mode {
		Playlist,
		Mixlist,
	}
	
	public Mode mode = Mode.Playlist;
	
	// Constructor
    public AudioPlayerListItem(Context context) {                     
        super(context);
    }           
}
