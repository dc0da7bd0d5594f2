/*
 * Checks that a start, a search for nova and a tap on its first result each reach the portal's
 * stats URL, in that order, and that the Google Analytics tracker logs matching hits.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.await;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.portal;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.settle;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.seltevik.mixdj_mono_Hip_Hop_Party.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UsageRecordsTest {
	/** Waits for the stats records the app sends from its own thread. */
	public static List<String> records(int count) throws InterruptedException {
		// The records come from the app's own threads, so await polls up to 100 times, sleeping 50
		// ms and settling between tries, before it fails; stats() returns a copy.
		await(() -> portal().stats().size() >= count);
		return portal().stats();
	}

	@Test
	public void eachTrackedEventReachesTheStatsUrlInOrderAndTheAnalytics() throws InterruptedException {
		Main main = startMain();
		Search search = SearchTest.search(main, "nova");
		shadowOf((ListView) search.findViewById(R.id.search_results)).performItemClick(0);
		settle();

		String device = "&p0=" + Main.deviceId + "&monomood=hip_hop_party_ANDROID";
		// The expected codes are 0 at start, 6 with p1 set to the search word, and 7 with p1=103
		// for the selected result.
		assertEquals(List.of("code=0" + device + "&p2=0", "code=6" + device + "&p2=0&p1=nova", "code=7" + device + "&p2=0&p1=103"),
				records(3));

		// dispatch sends the tracker's queued hits, which the test then finds under the tracker's
		// log tag.
		GoogleAnalyticsTracker.getInstance().dispatch();
		String hits = ShadowLog.getLogsForTag("GoogleAnalyticsTracker").toString();
		assertTrue(hits, hits.contains("Hip Hop Party android - Main / AppRun"));
		assertTrue(hits, hits.contains("Hip Hop Party android - Navigation / SResultSelect / 103 / 0"));
	}
}
