package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import android.os.AsyncTask;

/**
 * Fetches the text at a URL off the UI thread; null when the request fails. Subclasses take the
 * answer in onPostExecute, on the UI thread.
 */
public abstract class TextDownloadTask extends AsyncTask<String, Integer, String> {
	@Override
	protected String doInBackground(String... url) {
		return DownloadManager.getTextFromUrl(url[0]);
	}
}
