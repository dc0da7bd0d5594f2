// Stand-in for the ad SDK (no ad server here): a request for an ad, and why none came.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
