// Stand-in for the Facebook SDK (no sign-in service here): a dialog that failed to load.
package com.facebook.android;

public class DialogError extends Exception {
	private static final long serialVersionUID = 1L;
}
