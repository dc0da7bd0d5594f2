/*
 * Drives Main's Search tab under Robolectric against the MusicPortal that AppHarness.startMain
 * starts fresh for each test, with the app's http requests routed to it as a proxy. startSearch
 * types the word and clicks the button but leaves the AsyncTask work queued. A test can then run
 * the background half with runBackgroundWork and the UI half with settle, and look at the list in
 * between; search does both at once. The tests cover a result list and a tap that plays, a second
 * search replacing the first, empty and unmatched text, and the Retry dialog after a failed
 * request.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.openTab;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.portal;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.routeRequestsHere;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.routeRequestsNowhere;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.runBackgroundWork;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.settle;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/** Types a word into the Search tab and taps the button, leaving the search's work queued. */
	static Search startSearch(Main main, String word) {
		Search search = (Search) openTab(main, "search");
		((EditText) search.findViewById(R.id.search_text)).setText(word);
		search.findViewById(R.id.search_button).performClick();
		return search;
	}

	/**
	 * Same as startSearch, but runs every queued task and looper message, so the results are
	 * already in the list when it returns; UsageRecordsTest uses it too.
	 */
	static Search search(Main main, String word) {
		Search search = startSearch(main, word);
		settle();
		return search;
	}

	@Test
	public void wordListsItsMixesAndTapPlaysOne() {
		Main main = startMain();
		Search search = startSearch(main, "lady");
		runBackgroundWork();
		ListView results = (ListView) search.findViewById(R.id.search_results);
		// the results change the list only once they are back on the UI thread
		assertEquals(0, results.getAdapter().getCount());
		settle();
		// After settle the posted results fill the adapter; the test expects two rows for lady
		// from the catalog it runs on.
		assertEquals(2, results.getAdapter().getCount());

		// Tapping row 0 and settling must switch Main to the player with a one-item playlist that
		// is playing.
		shadowOf(results).performItemClick(0);
		settle();
		assertTrue(main.isShowingPlayer);
		assertEquals(1, main.audioPlayer.getPlaylistItemsCount());
		assertTrue(main.audioPlayer.player.isPlaying());
	}

	@Test
	public void secondSearchOfTwoWordsListsJustItsOwnMixes() {
		Main main = startMain();
		search(main, "lady");
		// Two searches in one tab: the count of 2 shows the second list replaces the first rather
		// than adding to it, and the titles are checked in row order.
		SearchAdapter results = (SearchAdapter) ((ListView) search(main, "big ro").findViewById(R.id.search_results)).getAdapter();
		assertEquals(2, results.getCount());
		assertEquals("Block Party Warm-Up", results.items.get(0).getTitle());
		assertEquals("Summer Cookout Mix", results.items.get(1).getTitle());
	}

	@Test
	public void emptyTextSendsNothingAndNoMatchSaysNothingFoundOnEnter() {
		Main main = startMain();
		// With empty text no dialog may appear, not even the failure one.
		search(main, "");
		assertNull(ShadowDialog.getLatestDialog());

		EditText text = (EditText) openTab(main, "search").findViewById(R.id.search_text);
		text.setText("zzz");
		// Enter in the text field must start the search just as the button does; zzz matches
		// nothing, so the user gets a toast instead of a list.
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		settle();
		assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noAnswerOffersRetryThatSearchesAgain() {
		Main main = startMain();
		// The proxy now points at a closed port, so the search request fails and the failure
		// dialog is shown.
		routeRequestsNowhere();
		Search search = search(main, "lady");
		// Routing goes back to the portal before Retry is clicked, so the retried search can reach
		// it and fill the list.
		routeRequestsHere(portal().port());

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(2, ((ListView) search.findViewById(R.id.search_results)).getAdapter().getCount());
	}
}
