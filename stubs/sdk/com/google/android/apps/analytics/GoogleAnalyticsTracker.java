// Stand-in for the analytics SDK (no analytics server here): keeps the hits it is given and
// dispatch passes them to the log.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();
	private final List<String> hits = new ArrayList<String>();
	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		hits.add("event " + category + " / " + action + " / " + label + " / " + value);
	}

	public synchronized void trackPageView(String page) {
		hits.add("page " + page);
	}

	public synchronized void dispatch() {
		for (String hit : hits)
			Log.i("GoogleAnalyticsTracker", accountId + ": " + hit);
		hits.clear();
	}

	public void stop() {
	}
}
