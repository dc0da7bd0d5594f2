/*
 * Covers Main's share button, which opens a dialog listing Facebook, Twitter and Mail in that
 * order; share picks an entry by index (0, 1, 2) and settles the queued work. Twitter must load a
 * share URL for the playing mix into the in-app web view panel, and Back must close that panel.
 * Mail, with no mix playing, must start a send intent with the app's subject and HTML body.
 * Facebook must log a stream.publish call carrying the playing mix.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.settle;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.Config;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistItem;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistLoader;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	static void share(Main main, int item) {
		main.findViewById(R.id.share_button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(Arrays.asList("Facebook", "Twitter", "Mail"), Arrays.asList(shadowOf(dialog).getItems()));
		shadowOf(dialog).clickOnItem(item);
		settle();
	}

	@Test
	public void twitterOpensThePlayingMixsShareInTheAppAndBackClosesIt() throws Exception {
		Main main = startMain();
		// The first item of the last-added feed, with its title swapped for one holding a
		// non-ASCII letter, so the share URL check also proves UTF-8 encoding; replaceFirst only
		// touches the first title tag.
		String mix = new PlaylistLoader().getPlaylistFromUrl(Config.MonoLastAddedUrl).get(0)
				.replaceFirst("<title>[^<]*</title>", "<title>Caf\u00e9 Nuit</title>");
		Vector<PlaylistItem> mixes = new Vector<PlaylistItem>();
		mixes.add(new PlaylistItem(mix));
		main.showPlayer(mixes);
		share(main, 1);

		String text = "Listening to Caf\u00e9 Nuit by " + main.audioPlayer.getMixAuthor();
		// URLEncoder with UTF-8 turns spaces into + and the é into %C3%A9, so the text part of the
		// expected URL begins Listening+to+Caf%C3%A9+Nuit+by.
		String url = "http://twitter.com/share?url=" + URLEncoder.encode(main.audioPlayer.getMixLink(), "UTF-8")
				+ "&text=" + URLEncoder.encode(text, "UTF-8") + "&via=beatsharer&lang=en";
		assertEquals(url, shadowOf((WebView) main.findViewById(R.id.twitter_webview)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, main.findViewById(R.id.twitter_dialog).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_view).getVisibility());

		// Back goes to Main itself, not to the web view, and must hide the panel, bring main_view
		// back and keep the player showing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, main.findViewById(R.id.twitter_dialog).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_view).getVisibility());
		assertTrue(main.isShowingPlayer);
	}

	@Test
	public void mailWithoutThePlayerSendsTheAppsSubjectAndHtmlBody() {
		Main main = startMain();
		share(main, 2);

		// getNextStartedActivity returns the intent Main handed to startActivity, which the test
		// expects to be the mail intent.
		Intent mail = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/html", mail.getType());
		assertEquals("Hip Hop Party for Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Listen to DJ mixes with Hip Hop Party", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
	}

	@Test
	public void facebookAuthorizesAndPublishesThePlayingMix() {
		Main main = startMain();
		MonoHomeTest.tapMonoButton(main);
		share(main, 0);

		// Index 1 is the second log line under the Facebook tag, and it must be the publish call;
		// the expected message and attachment are read back from audioPlayer, so they follow
		// whichever mix is loaded at share time.
		String published = ShadowLog.getLogsForTag("Facebook").get(1).msg;
		assertTrue(published, published.startsWith("stream.publish"));
		assertTrue(published, published.contains("message=Listening to " + main.audioPlayer.getMixTitle() + " by " + main.audioPlayer.getMixAuthor()));
		assertTrue(published, published.contains("attachment={\"name\":\"" + main.audioPlayer.getMixTitle() + "\",\"href\":\"" + main.audioPlayer.getMixLink()));
	}
}
