/*
 * Sends queued events to a server URL on a background thread and closes the main activity if the
 * server answers with the magic string. trackEvent adds to a queue guarded by the mutex and starts
 * a worker only when none is alive. The worker drains the queue one request at a time, taking the
 * mutex around every queue access but not during the network call.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import com.seltevik.mixdj_mono_Hip_Hop_Party.UI.Main;

import java.util.LinkedList;
import java.util.Queue;

class HomeAnalyticsTracker {
	private Thread thread;
	private Queue<DataStore> queue;
	private Mutex mutex;
	
	private final String URL = "http://www.appstudio.example/player_stat.php?code=%d&p0=%s&monomood=%s&p2=%d";
	private final String SELTEVIK_ANDROID_MAGIC = "SELTEVIK_ANDROID_MAGIC";
	
	Runnable run = new Runnable() {
		@Override
		public void run() {  
			mutex.lock(this);
			int size = queue.size();
			mutex.unlock(this);
		    while (size > 0) {
		    	mutex.lock(this);		    	
		    	DataStore currentTask = queue.remove();		    	
		    	mutex.unlock(this);
		    	
		    	String fullUrl = createUrl(currentTask);
		    	String replay = DownloadManager.getTextFromUrl(fullUrl);
		    	
		    	// the server can tell the app to close
		    	if ((replay != null) && (replay.equals(SELTEVIK_ANDROID_MAGIC))) {
		    		Main.sharedMain.finish();
		    	}
		    	
		    	mutex.lock(this);
		    	size = queue.size();
		    	mutex.unlock(this);
		    }
		} 
		
		String createUrl(DataStore data) {
			String fullUrl = String.format(URL, data.code, Main.deviceId, UserActivityTracker.MOOD, data.param2);
	    	if (data.param1 != null) { 
	    		fullUrl = String.format("%s&p1=%s", fullUrl, data.param1);
	    	}
	    	
	    	return fullUrl;
		}
	};
	
	/**
	 * The thread created here is never started, so the first trackEvent finds it not alive and
	 * starts a fresh worker.
	 */
	HomeAnalyticsTracker() {		
		thread = new Thread(run);
		queue = new LinkedList<DataStore>();
		mutex = new Mutex();
	}
	
	public void trackEvent(DataStore data) {
		// The mutex is only taken when a worker may be reading the queue.
		boolean locked = thread.isAlive();
		if (locked) {
			mutex.lock(this);
		}
		
		queue.offer(data);
		
		if (locked) {
			mutex.unlock(this);
		}
		if (thread.isAlive()) {
			return;
		}
		
		thread = new Thread(new Runnable() {
			@Override
			public void run() {  
				mutex.lock(this);
				int size = queue.size();
				mutex.unlock(this);
			    while (size > 0) {
			    	mutex.lock(this);		    	
			    	DataStore currentTask = queue.remove();		    	
			    	mutex.unlock(this);
			    	
			    	String fullUrl = createUrl(currentTask);
			    	// getTextFromUrl returns null on any failure, so a failed request is dropped
			    	// without retry.
			    	String replay = DownloadManager.getTextFromUrl(fullUrl);
			    	
			    	// the server can tell the app to close
			    	if ((replay != null) && (replay.equals(SELTEVIK_ANDROID_MAGIC))) {
			    		Main.sharedMain.finish();
			    	}
			    	
			    	mutex.lock(this);
			    	size = queue.size();
			    	mutex.unlock(this);
			    }
			} 
			
			String createUrl(DataStore data) {
				// Example: code 3, param2 7 and param1 "x" give
				// ...?code=3&p0=<deviceId>&monomood=<MOOD>&p2=7&p1=x; with a null param1 the &p1
				// part is left off.
				String fullUrl = String.format(URL, data.code, Main.deviceId, UserActivityTracker.MOOD, data.param2);
		    	if (data.param1 != null) { 
		    		fullUrl = String.format("%s&p1=%s", fullUrl, data.param1);
		    	}
		    	
		    	return fullUrl;
			}
		});
		thread.start();
	}
}
