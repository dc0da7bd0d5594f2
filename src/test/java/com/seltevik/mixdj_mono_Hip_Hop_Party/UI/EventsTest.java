/*
 * Checks the Events list: two rows loaded from the server, or an empty list when no answer comes.
 * events() builds the activity, lets its load finish with settle(), and returns its list, which
 * reuses the favorites_list id.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.routeRequestsNowhere;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.settle;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.startMain;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	static ListView events() {
		Events events = Robolectric.buildActivity(Events.class).setup().get();
		settle();
		return (ListView) events.findViewById(R.id.favorites_list);
	}

	@Test
	public void listsTheMoodsEventTitlesAndDates() {
		startMain();
		ListView list = events();
		assertEquals(2, list.getAdapter().getCount());
		// getView(1) renders the second row straight from the adapter, so no layout pass is needed
		// to read its name and date fields.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Cypher Night", ((TextView) row.findViewById(R.id.event_name)).getText().toString());
		assertEquals("2027-01-15", ((TextView) row.findViewById(R.id.event_date)).getText().toString());
	}

	@Test
	public void withNoAnswerTheListStaysEmpty() {
		startMain();
		// Requests are rerouted after Main has started but before Events is built, so only the
		// events load goes unanswered.
		routeRequestsNowhere();
		assertEquals(0, events().getAdapter().getCount());
	}
}
