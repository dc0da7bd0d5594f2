/*
 * Tests Main's player screen. Most tests play the mood through tapMonoButton and keep that Main in
 * the field main. The helpers click a view and settle, read an ImageButton's drawable resource or
 * a TextView, and unwrap the header-wrapped track and mix adapters. Usage records the player
 * writes are read back with UsageRecordsTest.records.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import static android.os.Looper.getMainLooper;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.openTab;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.settle;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.startMain;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.UI.UsageRecordsTest.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlayerMixListAdapter;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlayerTrackListAdapter;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistItem;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * Set by playMood or directly by a test; every helper reads it, so a test must assign it
	 * before using them.
	 */
	private Main main;

	private Main playMood() {
		main = startMain();
		MonoHomeTest.tapMonoButton(main);
		return main;
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		settle();
	}

	private int icon(int id) {
		// getCreatedFromResId gives the resource the drawable was loaded from, which is how the
		// play and pause icons are told apart.
		return shadowOf(((ImageButton) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private Object adapter(int listId) {
		return ((HeaderViewListAdapter) ((ListView) main.findViewById(listId)).getAdapter()).getWrappedAdapter();
	}

	private PlayerTrackListAdapter tracks() {
		return (PlayerTrackListAdapter) adapter(R.id.track_list);
	}

	private PlayerMixListAdapter mixes() {
		return (PlayerMixListAdapter) adapter(R.id.mix_list);
	}

	private boolean playing() {
		return main.audioPlayer.player.isPlaying();
	}

	@Test
	public void playButtonPausesAndResumesWithItsIconAndUsageEvents() throws InterruptedException {
		playMood();
		click(R.id.play);
		assertFalse(playing());
		assertEquals(R.drawable.button_play, icon(R.id.play));
		click(R.id.play);
		assertTrue(playing());
		assertEquals(R.drawable.button_pause, icon(R.id.play));

		// Of the three records, index 1 is the pause with code 9 and index 2 the resume with code
		// 8. Each carries the mix sid as p1 and a number as p2.
		String sid = tracks().playlistItem.getSid();
		List<String> records = records(3);
		assertTrue(records.get(1), records.get(1).matches("code=9&.*&p2=\\d+&p1=" + sid));
		assertTrue(records.get(2), records.get(2).matches("code=8&.*&p2=\\d+&p1=" + sid));
	}

	/** Plays the mood until 10 s after the second track's start and lets the player's timer tick once. */
	private int playPastTheSecondTrackStart() throws InterruptedException {
		playMood();
		// Track positions are in seconds into the mix: get(1) is where the second track starts,
		// and 10 more puts the playhead inside it. Example: a second track starting at 300 gives
		// at = 310.
		int at = tracks().playlistItem.getTrackPositions().get(1) + 10;
		// idleFor advances only the looper's virtual clock; the real sleep below also lets
		// wall-clock time pass before settle.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(at));
		Thread.sleep(1500);
		settle();
		return at;
	}

	@Test
	public void timerMovesTheBarTheTimeAndTheTrackHighlight() throws InterruptedException {
		int at = playPastTheSecondTrackStart();

		// The bar's progress is in seconds and equals at, and track index 1 is the second track,
		// the one the playhead is in.
		assertEquals(at, ((SeekBar) main.findViewById(R.id.player_seek)).getProgress());
		assertEquals(AudioPlayer.formatSecondsToMinutes(at), text(R.id.current_time));
		assertEquals(1, tracks().getCurrentTrack());
	}

	@Test
	public void mixListPrevNextAndTapSwitchMixesKeepingPlayStateUntilTheEnds() {
		playMood();
		List<PlaylistItem> list = mixes().getPlayList();
		click(R.id.prev);
		assertEquals(list.get(0).getTitle(), main.audioPlayer.getMixTitle());

		click(R.id.next);
		PlaylistItem second = list.get(1);
		assertEquals(second.getTitle(), text(R.id.mix_name));
		assertEquals("By: " + second.getDjfurl(), text(R.id.author_name));
		assertEquals("From: " + second.getCity() + ", " + second.getCountry(), text(R.id.author_from));
		assertEquals(second.getDate(), text(R.id.date));
		assertEquals(second.getCategory(), text(R.id.category));
		assertEquals(AudioPlayer.formatSecondsToMinutes(second.getPlayTime()), text(R.id.total_time));
		assertEquals(second.getPlayTime(), ((SeekBar) main.findViewById(R.id.player_seek)).getMax());
		assertTrue(playing());

		// Pausing first shows that a mix switch keeps the paused state: the new mix does not play,
		// and the play icon stays.
		click(R.id.play);
		// The list has a header at position 0, so position list.size() is the last mix. Example:
		// four mixes give position 4 for list.get(3).
		shadowOf((ListView) main.findViewById(R.id.mix_list)).performItemClick(list.size());
		settle();
		assertEquals(list.get(list.size() - 1).getTitle(), main.audioPlayer.getMixTitle());
		assertFalse(playing());
		assertEquals(R.drawable.button_play, icon(R.id.play));

		// At the last mix, next does not move on, so getCurrent stays at list.size() - 1.
		click(R.id.next);
		assertEquals(list.size() - 1, mixes().getCurrent());
	}

	@Test
	public void trackTapsTrackPrevNextAndSeekingAskForTheFullVersionAndDoNotSeek() {
		main = startMain();
		// A mix tapped in Last added opens the player on the track list, not on the mix list.
		shadowOf((ListView) ((ViewFlipper) openTab(main, "lastadded").findViewById(R.id.flipper)).getCurrentView()).performItemClick(0);
		settle();
		assertEquals(R.id.track_list, ((ViewFlipper) main.findViewById(R.id.player_flipper)).getCurrentView().getId());

		// Position 2 under the header is the second track. This tap, and next and prev after it,
		// each open a new dialog instead of changing track, as assertNotSame checks.
		shadowOf((ListView) main.findViewById(R.id.track_list)).performItemClick(2);
		settle();
		AlertDialog tap = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Get it!", tap.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(R.id.next);
		assertNotSame(tap, ShadowAlertDialog.getLatestDialog());
		AlertDialog next = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		click(R.id.prev);
		assertNotSame(next, ShadowAlertDialog.getLatestDialog());

		((SeekBar) main.findViewById(R.id.player_seek)).setProgress(2000);
		// After setProgress(2000) the track stays 0 and the position stays under 1000 ms, so the
		// seek is not applied.
		settle();
		assertEquals(0, tracks().getCurrentTrack());
		assertTrue(main.audioPlayer.player.getCurrentPosition() < 1000);
	}

	@Test
	public void volumeBarSetsThePlayersVolume() {
		playMood();
		((SeekBar) main.findViewById(R.id.volume)).setProgress(80);
		// Progress 80 gives volume 0.8 on both channels; the 0.001 margin absorbs float rounding.
		assertEquals(0.8f, shadowOf(main.audioPlayer.player).getLeftVolume(), 0.001f);
		assertEquals(0.8f, shadowOf(main.audioPlayer.player).getRightVolume(), 0.001f);
	}

	@Test
	public void sideButtonOpensThePlayerThenFlipsTheListsAndBackClosesIt() {
		playMood();
		ViewFlipper screens = (ViewFlipper) main.findViewById(R.id.main_flipper);
		ViewFlipper lists = (ViewFlipper) main.findViewById(R.id.player_flipper);
		// Back while the player shows returns to the tab screen (flipper child 0) on the home tab,
		// and leaves the side button visible to reopen the player.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertFalse(main.isShowingPlayer);
		assertEquals(0, screens.getDisplayedChild());
		assertEquals("home", main.getTabHost().getCurrentTabTag());

		View side = main.findViewById(R.id.go_to_player_button);
		assertEquals(View.VISIBLE, side.getVisibility());
		click(R.id.go_to_player_button);
		assertTrue(main.isShowingPlayer);
		assertEquals(1, screens.getDisplayedChild());
		assertEquals(R.id.mix_list, lists.getCurrentView().getId());

		click(R.id.go_to_player_button);
		// The list flip is animated, so the clock runs 2 s before the shown list is checked. The
		// side button's icon changes with the list and comes back on the return flip.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(R.id.track_list, lists.getCurrentView().getId());
		assertNotEquals(R.drawable.playlist_button_image, icon(R.id.go_to_player_button));

		click(R.id.go_to_player_button);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(R.id.mix_list, lists.getCurrentView().getId());
		assertEquals(R.drawable.playlist_button_image, icon(R.id.go_to_player_button));
	}

	@Test
	public void mixPrevNextSendTheCurrentTrackAndSecondsPackedAndNegated() throws InterruptedException {
		int at = playPastTheSecondTrackStart();
		String sid = tracks().playlistItem.getSid();
		click(R.id.next);

		// p2 packs the track index times 0x10000 plus the seconds, then negates the sum. Example:
		// track 1 at 130 s gives -(65536 + 130) = -65666.
		assertTrue(records(2).get(1).matches("code=13&.*&p2=" + -(1 * 0x10000 + at) + "&p1=" + sid));
	}

	@Test
	public void timesFormatAsMinutesAndAsHours() {
		// The minutes format does not roll into hours, so 3725 s gives 62:05 while the hours
		// format gives 1:02:05; seconds always take two digits.
		assertEquals("0:00", AudioPlayer.formatSecondsToMinutes(0));
		assertEquals("2:05", AudioPlayer.formatSecondsToMinutes(125));
		assertEquals("62:05", AudioPlayer.formatSecondsToMinutes(3725));
		assertEquals("0:00:59", AudioPlayer.formatSecondsToHours(59));
		assertEquals("0:10:00", AudioPlayer.formatSecondsToHours(600));
		assertEquals("1:02:05", AudioPlayer.formatSecondsToHours(3725));
	}
}
