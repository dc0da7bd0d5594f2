/*
 * Plain holder for one request queued by HomeAnalyticsTracker: a code, an optional string and an
 * int.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

class DataStore {
	public int code;
	public String param1;
	public int param2;
	
	public DataStore(int code, String param1, int param2) {
		this.code = code;
		this.param1 = param1;
		this.param2 = param2;
	}
}
