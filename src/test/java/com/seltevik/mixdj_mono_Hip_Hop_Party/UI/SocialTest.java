/*
 * Tests the Social tab. Its buttons are titled from the portal's social feed, and each one loads
 * its link into the tab's web view and sends usage record code 15. Buttons without a feed item are
 * taken out of the layout, and the loading bar shrinks with the layout. catalogWithout lets a test
 * start Main on a copy of the catalog lacking some lines, so the portal serves a shorter feed.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.CATALOG;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.openTab;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.settle;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.startMain;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.switchTab;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.UI.UsageRecordsTest.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	static String title(Social social, int id) {
		return ((Button) social.findViewById(id)).getText().toString();
	}

	static String loaded(Social social) {
		return shadowOf((WebView) social.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/**
	 * Copies the catalog into a temp file without any line that starts with one of the given
	 * prefixes; for example social| drops every social line, while social|Facebook drops only that
	 * one.
	 */
	static Path catalogWithout(String... lines) throws IOException {
		Path catalog = Files.createTempFile("catalog", ".txt");
		Files.write(catalog, Files.readAllLines(CATALOG).stream()
				.filter(line -> Arrays.stream(lines).noneMatch(line::startsWith)).collect(Collectors.toList()));
		return catalog;
	}

	@Test
	public void buttonsTakeTheFeedsTitlesAndEachLoadsItsLinkWithItsEvent() throws InterruptedException {
		// Uses switchTab rather than openTab, so the feed request is still queued and nothing has
		// loaded yet.
		Social social = (Social) switchTab(startMain(), "social");
		// the feed is fetched off the UI thread, and the first page loads once it is back
		assertNull(loaded(social));
		settle();
		assertEquals("Twitter", title(social, R.id.social_twitter));
		assertEquals("Facebook", title(social, R.id.social_myspace));
		assertEquals("MySpace", title(social, R.id.social_facebook));
		assertEquals("http://twitter.com/hiphopparty", loaded(social));

		social.findViewById(R.id.social_myspace).performClick();
		assertEquals("http://www.facebook.com/hiphopparty", loaded(social));
		social.findViewById(R.id.social_facebook).performClick();
		assertEquals("http://www.myspace.com/hiphopparty", loaded(social));
		social.findViewById(R.id.social_twitter).performClick();
		assertEquals("http://twitter.com/hiphopparty", loaded(social));

		// records(5) waits for five usage records. The regex drops the device and mood parameters,
		// so code=15&p0=X&monomood=Y&p2=1 becomes code=15&p2=1. The expected list is the app
		// start, the first page, then the three clicks in order.
		List<String> codes = records(5).stream().map(r -> r.replaceAll("&p0=[^&]*&monomood=[^&]*", "")).collect(Collectors.toList());
		assertEquals(List.of("code=0&p2=0", "code=15&p2=0", "code=15&p2=2", "code=15&p2=1", "code=15&p2=0"), codes);
	}

	@Test
	public void withOneItemTheSpareButtonsAreRemoved() throws Exception {
		// Dropping two social lines leaves one feed item, and the other two buttons must be gone
		// from the view tree, so findViewById returns null rather than a hidden view.
		Social social = (Social) openTab(startMain(catalogWithout("social|Facebook", "social|MySpace")), "social");
		assertEquals("Twitter", title(social, R.id.social_twitter));
		assertNull(social.findViewById(R.id.social_myspace));
		assertNull(social.findViewById(R.id.social_facebook));
	}

	@Test
	public void withNoItemsEveryButtonIsRemoved() throws Exception {
		Social social = (Social) openTab(startMain(catalogWithout("social|")), "social");
		assertNull(social.findViewById(R.id.social_twitter));
		assertNull(social.findViewById(R.id.social_myspace));
		assertNull(social.findViewById(R.id.social_facebook));
	}

	@Test
	public void theLoadingBarFoldsWhenTheLayoutShrinks() {
		Social social = (Social) openTab(startMain(), "social");
		View bar = social.findViewById(R.id.sociol_loading_progress);
		assertEquals(View.VISIBLE, bar.getVisibility());

		CustomLayout layout = social.layout;
		// Laying the layout out 100 pixels shorter than it is must set the bar's layout height to
		// 0.
		layout.layout(0, 0, layout.getWidth(), layout.getHeight() - 100);
		assertEquals(0, bar.getLayoutParams().height);
	}
}
