/*
 * Robolectric tests of CustomHome's five buttons and of CustomAbout. Each test starts Main first,
 * because a button's mixes end up in Main's audio player, and then builds the tab activity on its
 * own. settle() lets a click's download and its result finish before the checks.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.settle;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.startMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomHomeTest {
	@Test
	public void eachButtonPlaysTheMixesOfItsUrl() {
		Main main = startMain();
		CustomHome home = Robolectric.buildActivity(CustomHome.class).setup().get();
		// buttons and titles are index-aligned: button i must leave titles[i] as the playing mix,
		// so reordering one array without the other breaks the test.
		int[] buttons = {R.id.home_button1, R.id.home_button2, R.id.home_button_center, R.id.home_button3, R.id.home_button4};
		String[] titles = {"Block Party Warm-Up", "Golden Era Jams", "Late Night Lounge", "Summer Cookout Mix", "Soulful Sunday"};
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			settle();
			assertEquals(titles[i], main.audioPlayer.getMixTitle());
		}
	}

	@Test
	public void anEmptyAnswerSaysItFailed() {
		startMain();
		CustomHome home = Robolectric.buildActivity(CustomHome.class).setup().get();
		String url = Config.url4;
		try {
			// url4 is a static field shared by every test, so finally puts it back even if the
			// click throws; the dialog check runs only after the restore.
			Config.url4 = url.replace("client%20subtil", "nobody");
			home.findViewById(R.id.home_button4).performClick();
			settle();
		} finally {
			Config.url4 = url;
		}
		assertEquals("Failed to obtain data from server", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void customAboutShowsTheBioPage() {
		startMain();
		CustomAbout about = Robolectric.buildActivity(CustomAbout.class).setup().get();
		assertEquals(Config.CustomAboutUrl, shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
