/*
 * Tests the favorites tab against the portal that requests are routed to. The helpers talk to the
 * portal directly: addOnPortal stores a mix for Main.deviceId and insists on the answer
 * "result=1", and onPortal reads the stored list back. This lets each test compare the tab with
 * what the server really holds. Every test starts Main before calling them, and both helpers read
 * Main.deviceId.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import static android.os.Looper.getMainLooper;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.await;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.openTab;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.portal;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.routeRequestsHere;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.routeRequestsNowhere;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.runBackgroundWork;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.settle;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.startMain;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.switchTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.Config;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.DownloadManager;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistItem;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistLoader;

import java.io.IOException;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	static ListView list(Main main) {
		return (ListView) openTab(main, "favorites").findViewById(R.id.favorites_list);
	}

	static void addOnPortal(String sid) {
		assertEquals("result=1", DownloadManager.getTextFromUrl(String.format(Config.AddFavUrl, Main.deviceId, sid)));
	}

	static Vector<String> onPortal() throws IOException {
		return new PlaylistLoader().getPlaylistFromUrl(String.format(Config.MonoFavorites, Main.deviceId, Config.MonoMode));
	}

	@Test
	public void addFromThePlayerIsStoredAndListedOnReturnWithItsThumbnail() throws Exception {
		Main main = startMain();
		// A fresh start holds no favorites, so the later count of 1 can only come from the add
		// below.
		assertEquals(0, list(main).getAdapter().getCount());
		MonoHomeTest.tapMonoButton(main);
		main.findViewById(R.id.add_to_favorites).performClick();
		// the request waits for the background work, off the UI thread
		assertEquals(0, onPortal().size());
		settle();
		assertEquals("Adding to favorite succeeded", ShadowToast.getTextOfLatestToast());
		String title = main.audioPlayer.getMixTitle();
		// The back key closes the player, as PlayerTest also checks, so the tab switch below lands
		// on the tab screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		ListView list = (ListView) switchTab(main, "favorites").findViewById(R.id.favorites_list);
		runBackgroundWork();
		// the reload runs off the UI thread, and the list changes only once its result is back on it
		assertEquals(0, list.getAdapter().getCount());
		settle();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(title, ((TextView) row.findViewById(R.id.favorites_title)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.favorites_author)).getText().toString().startsWith("By: DJ "));
		// items is read from the adapter itself because the thumbnail arrives after the row; the
		// test waits for its image before checking the width of 60.
		PlaylistItem item = ((FavoritesListAdapter) list.getAdapter()).items.get(0);
		await(() -> item.getThumbnail().image != null);
		assertEquals(60, item.getThumbnail().image.getWidth());
		assertEquals(1, onPortal().size());
	}

	@Test
	public void addingAMixThePortalDoesNotKnowFails() throws IOException {
		Main main = startMain();
		// The first newest-mix record is plain text with a sid tag, which is rewritten to 999, an
		// id the test expects the portal to reject. showPlayer then plays only that altered mix,
		// so the add targets it.
		String unknown = new PlaylistLoader().getPlaylistFromUrl(Config.MonoLastAddedUrl).get(0).replaceFirst("<sid>\\d+</sid>", "<sid>999</sid>");
		Vector<PlaylistItem> mixes = new Vector<PlaylistItem>();
		mixes.add(new PlaylistItem(unknown));
		main.showPlayer(mixes);
		main.findViewById(R.id.add_to_favorites).performClick();
		settle();
		assertEquals("Failed to add to favorites", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapPlaysOneAloneAndLongPressDeletesItHereAndOnThePortal() throws IOException {
		Main main = startMain();
		// Both favorites are stored straight on the portal. The list shows them in the order they
		// were added, with sid 101 at position 0 and 103 at 1, as the final check on 103 confirms.
		addOnPortal("101");
		addOnPortal("103");
		ListView list = list(main);
		assertEquals(2, list.getAdapter().getCount());

		// A tap plays only the tapped favorite: the player gets a one-item playlist, not the whole
		// list.
		shadowOf(list).performItemClick(1);
		settle();
		assertTrue(main.isShowingPlayer);
		assertEquals(1, main.audioPlayer.getPlaylistItemsCount());
		assertEquals("Summer Cookout Mix", main.audioPlayer.getMixTitle());

		// The long-press listener is called directly with position 0, which opens the confirmation
		// for the first entry, sid 101.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Delete this item?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the confirm click be handled.
		shadowOf(getMainLooper()).idle();
		// the delete request waits for the background work, off the UI thread
		assertEquals(2, onPortal().size());
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, onPortal().size());
		assertEquals("103", new PlaylistItem(onPortal().get(0)).getSid());
	}

	@Test
	public void noAnswerOffersRetryThatLoadsThem() {
		Main main = startMain();
		addOnPortal("102");
		// The tab is opened while requests go nowhere, so its first load fails. Requests are
		// pointed back at the portal before Retry is pressed, so the second load finds the stored
		// favorite.
		routeRequestsNowhere();
		ListView list = list(main);
		routeRequestsHere(portal().port());

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Internet connection error", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(1, list.getAdapter().getCount());
	}
}
