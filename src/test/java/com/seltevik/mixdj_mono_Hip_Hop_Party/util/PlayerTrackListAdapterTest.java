/*
 * Loads PlaylistItemTest.ITEM, whose tracks start at 0, 125 and 310 s, and checks which track
 * index the adapter highlights at given times.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerTrackListAdapterTest {
	@Test
	public void highlightGoesToTheLastTrackStartedByThatTime() {
		PlayerTrackListAdapter adapter = new PlayerTrackListAdapter(Robolectric.buildActivity(Activity.class).get());
		adapter.setPlaylistItem(new PlaylistItem(PlaylistItemTest.ITEM));
		// Pairs of seconds and expected index: 124 is still before 125, so track 0; 5000 is past
		// the last start, so track 2.
		int[][] timeAndTrack = {{0, 0}, {124, 0}, {125, 1}, {150, 1}, {310, 2}, {5000, 2}};
		for (int[] pair : timeAndTrack) {
			adapter.highlightItemWithTime(pair[0], null);
			assertEquals("at " + pair[0] + " s", pair[1], adapter.getCurrentTrack());
		}
	}
}
