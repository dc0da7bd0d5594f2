/*
 * Loads the address in Config.CustomAboutUrl into the WebView of the custom_about layout when the
 * activity is created.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.Config;

/**
 * Credits tab of the Custom build: the client's bio page.
 */
public class CustomAbout extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_about);
		WebView webview = (WebView) findViewById(R.id.webview);
		// The static field is read on each onCreate, so a changed value shows on the next
		// creation.
		webview.loadUrl(Config.CustomAboutUrl);
	}
}
