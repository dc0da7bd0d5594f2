/*
 * Tests Main's start-up and its tab host. The first test sets the Android id before startMain,
 * because Main.deviceId is built from it, then checks the splash, the ad bar, the id and each of
 * the six tabs. The second opens Credits and checks that back asks to quit.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.openTab;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.ads.AdView;
import com.seltevik.mixdj_mono_Hip_Hop_Party.R;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * TAGS, TITLES and TABS are parallel: index i gives a tab's tag, its shown title and the
	 * activity class it must run, so all three must change together.
	 */
	static final String[] TAGS = {"home", "favorites", "lastadded", "search", "social", "credits"};
	static final String[] TITLES = {"Home", "Favorites", "Last added", "Search", "Social", "Credits"};
	static final Class<?>[] TABS = {MonoHome.class, Favorites.class, LastAdded.class, Search.class, Social.class, Credits.class};

	@Test
	public void startShowsTheAdBarAndTabsEachStartingItsActivityAndHidesTheSplash() {
		String androidId = "5a1f0c3e9b2d4f60";
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		Main main = startMain();

		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		// The splash is the last child of the content view, drawn on top; after start it is
		// INVISIBLE rather than removed.
		View splash = content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.INVISIBLE, splash.getVisibility());
		assertTrue(main.findViewById(R.id.ad) instanceof AdView);
		// The id is "N_" followed by a UUID string, which substring(2) parses. The int hashCode is
		// widened to long, with its sign, before it is compared with the UUID's high bits.
		assertTrue(Main.deviceId.startsWith("N_"));
		// the device id's high half comes from this device's Android id
		assertEquals(androidId.hashCode(), UUID.fromString(Main.deviceId.substring(2)).getMostSignificantBits());

		TabWidget tabs = main.getTabWidget();
		assertEquals(TAGS.length, tabs.getTabCount());
		for (int i = 0; i < TAGS.length; i++) {
			TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			assertEquals(TITLES[i], title.getText().toString());
			Activity tab = openTab(main, TAGS[i]);
			// The message names the tag and the activity found, so a wrong mapping shows in the
			// failure. Each tab's activity must also have Main as its parent.
			assertTrue(TAGS[i] + " runs " + tab, TABS[i].isInstance(tab));
			assertEquals(main, tab.getParent());
		}
	}

	@Test
	public void creditsShowsTheAboutScreenAndBackAsksToQuit() {
		Main main = startMain();
		Activity credits = openTab(main, "credits");
		assertNotNull(credits.findViewById(R.id.about_image));

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertEquals("Quit?", shadowOf(quit).getTitle().toString());
		assertEquals("Yes", quit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("No", quit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}
}
