/*
 * Implements an owner-tagged lock. tryLock stores an owner object when none is held, tryUnlock
 * clears it only for an equal owner, and lock and unlock retry those every 5 ms until they
 * succeed.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import android.util.Log;

/**
 * Simple class to protect critical operations from being missed by prefetch
 * procedures
 *
 */
public class Mutex {
	private Object thread = null;

	/** 
	 * Returns true if mutex currently locked 
	 **/
	public Boolean isLocked() { 
		if (thread!=null)
			return true;
		return false;
	}

	public Boolean tryLock(Object obj) {
		synchronized (this) {
			if (thread == null) {
				this.thread = obj;
				Log.d("Mutex", "locked");
				return true;
			}

			Log.d("Mutex", "lock failed");
			return false;
		}
	}

	public synchronized Boolean tryUnlock(Object obj) {
		// Must only be called while some owner is held, since equals is invoked on the stored
		// owner.
		if (thread.equals(obj)) {
			thread = null;
			Log.d("Mutex", "unlocked");
			return true;
		}
		return false;
	}

	public void lock(Object obj) {
		while (!tryLock(obj)) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void unlock(Object obj) {
		while (!tryUnlock(obj)) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
