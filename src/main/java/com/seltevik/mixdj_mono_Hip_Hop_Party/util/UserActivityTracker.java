package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import android.content.Context;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class UserActivityTracker {


	// Constant Codes for statictics
	public static final int STAT_CODE_APPRUN = 0;
	/**
	 * Each code indexes STAT_EVENT_CAT and STAT_EVENT_ACTION, so a new code needs an entry at the
	 * same position in both arrays.
	 */
	public static final int STAT_CODE_HOMESELECTED = 1;
	public static final int STAT_CODE_FAVSELECTED = 2;
	public static final int STAT_CODE_CATSELECTED = 3;
	public static final int STAT_CODE_FAVREAD = 4;
	public static final int STAT_CODE_CATREAD = 5;
	public static final int STAT_CODE_SEARCH = 6;
	public static final int STAT_CODE_SEARCHSELECTED = 7;
	public static final int STAT_CODE_PLAY = 8;
	public static final int STAT_CODE_STOP = 9;
	public static final int STAT_CODE_ADDFAV = 10;
	public static final int STAT_CODE_DELFAV = 11;
	public static final int STAT_CODE_NEXTCLICKED = 12;
	public static final int STAT_CODE_PREVCLICKED = 13;
	public static final int STAT_CODE_EVENTSREAD = 14;
	public static final int STAT_CODE_SOCIALREAD = 15;
	public static final int STAT_CODE_ABOUTREAD = 16;
	
	// Identify the mood and the description
	// when the user tracked in one google analytics can be relationed to the mood
	public static final String MOOD = Config.MOOD;
	private final String MOOD_TITLE = Config.MOOD_TITLE;
	
	// Category Names
	String[] STAT_EVENT_CATNAME = new String[] {"Unknown" , "Main", "Navigation", "Player"};
	// Category name for each event
	int[] STAT_EVENT_CAT = new int[]{
				1, //APPRUN= 0
				2, //HOMESELECTED= 1;
				2, //FAVSELECTED= 2;
				2, //CATSELECTED= 3;
				0,//FAVREAD= 4;
				0, //CATREAD= 5;
				2, //SEARCH= 6;
				2, //SEARCHSELECTED= 7;
				3, //PLAY= 8;
				3, //STOP= 9;
				3, //ADDFAV= 10;
				2, //DELFAV= 11;
				3, //NEXTCLICKED= 12;
				3, //PREVCLICKED= 13;
				0, //EVENTSREAD= 14;
				0, //SOCIALREAD= 15;
				0 //ABOUTREAD= 16;
	};
	 // Action name for each event
 	String[] STAT_EVENT_ACTION = new String[] {
			"AppRun",
			"HomeSelect",
			"FavSelect",
			"ListSelect",
			"ShowFav",
			"ShowList",
			"Search",
			"SResultSelect",
			"Play",
			"Stop",
			"AddFav",
			"DelFav",
			"Next",
			"Prev",
			"ShowEvents",
			"ShowSocial",
			"ShowAbout",
	};

	private GoogleAnalyticsTracker googleTracker;
	private String accountId;
	private HomeAnalyticsTracker homeTracker;

	public UserActivityTracker(Context c){
		accountId = c.getString(R.string.GoogleTrackerId);
		googleTracker = GoogleAnalyticsTracker.getInstance();
		// The 30 is the dispatch interval, in seconds, handed to the Google tracker.
		googleTracker.start(accountId,30,c);
		homeTracker = new HomeAnalyticsTracker();
	}


	@Override
	public void finalize(){
		// Dispatch before stop so hits still queued are sent rather than left behind.
		googleTracker.dispatch();
		googleTracker.stop();
	}

	/**
	 * The code must be 0 to 16. Any other value throws ArrayIndexOutOfBoundsException in
	 * tackInGoogleTracker before homeTracker sees the event.
	 */
	public void trackEvent(int code, String param1, int param2){
		// Each user action is sent to Google Analytics and to HomeAnalyticsTracker.
		DataStore data = new DataStore(code, param1, param2);
		tackInGoogleTracker(data);
		homeTracker.trackEvent(data);
	}


	// Events whose category is 0 are tracked as page views instead of events


	private void tackInGoogleTracker(DataStore data) {

		if (STAT_EVENT_CAT[data.code] > 0) {
		    String categoryName =  STAT_EVENT_CATNAME[STAT_EVENT_CAT[data.code]];
		    // With a mood title of "Hip Hop" and code PLAY, this gives the category "Hip Hop -
		    // Player".
		    String category = String.format("%s - %s", this.MOOD_TITLE, categoryName);
			String action = STAT_EVENT_ACTION[data.code];
			// A null param1 is sent as an empty label.
			String label = (data.param1 != null)? data.param1: "";
			int value = data.param2;
			googleTracker.trackEvent(category,	    // Category
					action,	    // Action
					label,		 // Label
					value);				    // Value
		} else {
			// For code ABOUTREAD the page is the mood title followed by " - ShowAbout".
			String pageUrl = String.format("%s - %s", this.MOOD_TITLE, STAT_EVENT_ACTION[data.code]);
			googleTracker.trackPageView(pageUrl);
		}
	}

}
