// Stand-in for the Facebook SDK (no sign-in service here): authorizing always completes, and a
// dialog hands its action and parameters to the log and reports completion.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Facebook {
	private final String appId;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		Log.i("Facebook", "authorize " + appId);
		listener.onComplete(new Bundle());
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		StringBuilder text = new StringBuilder(action);
		for (String key : parameters.keySet())
			text.append(' ').append(key).append('=').append(parameters.get(key));
		Log.i("Facebook", text.toString());
		listener.onComplete(new Bundle());
	}
}
