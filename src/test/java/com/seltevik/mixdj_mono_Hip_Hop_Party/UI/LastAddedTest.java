/*
 * Tests the Last added tab. The list on the flipper's current screen shows four mixes, newest
 * first, with title, author, date and category, and a tap plays that mix alone. text() reads a
 * TextView of a rendered row as a string.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.openTab;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.settle;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LastAddedTest {
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheMoodsNewestMixesAndTapPlaysThatOne() {
		Main main = startMain();
		LastAdded lastAdded = (LastAdded) openTab(main, "lastadded");

		// The list is taken as the flipper's current child, not by a fixed id, so the test reads
		// whichever screen the flipper shows first.
		ListView list = (ListView) ((ViewFlipper) lastAdded.findViewById(R.id.flipper)).getCurrentView();
		assertEquals(4, list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("Summer Cookout Mix", text(newest, R.id.last_added_title));
		assertEquals("By: DJ Nova", text(newest, R.id.last_added_author));
		assertEquals("2026-12-01", text(newest, R.id.last_added_date));
		assertEquals("Hip Hop", text(newest, R.id.last_added_category));
		assertEquals("Block Party Warm-Up", text(list.getAdapter().getView(1, null, list), R.id.last_added_title));

		// Here the tapped position matches the adapter position, unlike the player's mix list,
		// which has a header. Position 1 plays Block Party Warm-Up as a one-mix playlist.
		shadowOf(list).performItemClick(1);
		settle();
		assertTrue(main.isShowingPlayer);
		assertEquals(1, main.audioPlayer.getPlaylistItemsCount());
		assertEquals("Block Party Warm-Up", main.audioPlayer.getMixTitle());
	}
}
