/*
 * Tests MonoHome, the home tab's activity, whose button loads a list of mixes and starts the
 * player. tapMonoButton, also used by other tests, opens the tab, clicks the button and settles,
 * so callers find the player already filled.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.drawScreen;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.openTab;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.settle;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.Config;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlayerMixListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MonoHomeTest {
	static void tapMonoButton(Main main) {
		MonoHome home = (MonoHome) openTab(main, "home");
		((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0).performClick();
		settle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void buttonLoadsTheMoodsMixesAndPlaysTheFirst() {
		Main main = startMain();
		tapMonoButton(main);

		assertTrue(main.isShowingPlayer);
		assertEquals(4, main.audioPlayer.getPlaylistItemsCount());
		assertTrue(main.audioPlayer.player.isPlaying());
		ListView mixes = (ListView) main.findViewById(R.id.mix_list);
		// The mix list is wrapped in a HeaderViewListAdapter, so the app's adapter is unwrapped to
		// read the playlist itself.
		PlayerMixListAdapter adapter = (PlayerMixListAdapter) ((HeaderViewListAdapter) mixes.getAdapter()).getWrappedAdapter();
		String first = adapter.getPlayList().get(0).getTitle();
		assertEquals(first, main.audioPlayer.getMixTitle());
		assertEquals(first, ((TextView) main.findViewById(R.id.mix_name)).getText().toString());

		// The bitmap is not checked; the call fails the test only if drawing the player screen
		// throws.
		drawScreen(main);
	}

	@Test
	public void emptyAnswerShowsTheConnectionDialogAndRetryLoadsAgain() {
		Main main = startMain();
		String moodUrl = Config.MonoModeUrl;
		try {
			// The mood URL is swapped for one the test expects to come back empty. It is restored
			// in finally before Retry is pressed, so the retry loads the real mood and plays.
			Config.MonoModeUrl = moodUrl.replace("Hip%20Hop%20Party", "No%20Such%20Mood");
			tapMonoButton(main);
		} finally {
			Config.MonoModeUrl = moodUrl;
		}

		assertFalse(main.isShowingPlayer);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Internet connection error", shadowOf(dialog).getTitle().toString());
		assertEquals("Quit application", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Continue", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(main.isShowingPlayer);
		assertTrue(main.audioPlayer.player.isPlaying());
	}
}
