/*
 * Shows web pages chosen from a downloaded feed, with up to three buttons to switch between them.
 * onCreate sets up the resize-aware layout and the WebView, which has JavaScript on, a mobile user
 * agent, a progress bar fed by the page load and a toast on load errors. It then starts
 * DownloadFeedTask for Config.SocialUrl. When that task finishes it stores the feed text, builds
 * the buttons from the feed's item title and link pairs, and loads the first link. The back key
 * asks for confirmation before the activity finishes.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.Config;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.TextDownloadTask;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.UserActivityTracker;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.XMLParser;

import java.util.Vector;

public class Social extends Activity {

	CustomLayout layout;

	/**
	 * Set only by setupButtons, from the first usable title/link pair; onPostExecute loads it
	 * right after setupButtons runs.
	 */
	private String firstUrl;

	private final String URL = Config.SocialUrl;
	private WebView webview = null;
	/**
	 * Stays null until the feed task finishes; setupButtons does nothing while it is null.
	 */
	private String xml = null;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		layout = new CustomLayout(this, R.layout.social);
		layout.setAction(new CustomLayout.AdditionalAction() {
			// Looked up once, when the action object is created during onCreate, after the layout
			// has been inflated.
			View view = layout.findViewById(R.id.sociol_loading_progress);
		   public void doit(int width, int height, int oldWidth, int oldHeight) {
			   	// When the height grows, the progress bar is made visible at its own height again.
			   	// Otherwise its height is set to zero.
			   	if (oldHeight < height) {
			   		view.setVisibility(View.VISIBLE);
					view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			   	} else {
					view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
			   	}  
		   } 
		});
		
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(layout);

		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) " +
		"AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");
		final Activity social = this;
		webview.setWebChromeClient(new WebChromeClient() {
			// This is the same view the layout's resize action shows or collapses, so progress
			// keeps updating even while its height is zero.
			ProgressBar progress = (ProgressBar)findViewById(R.id.sociol_loading_progress);
			public void onProgressChanged(WebView view, int progress) {
				this.progress.setProgress(progress);
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(social, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		});

		// The feed is fetched off the UI thread; the buttons and the first page follow it.
		loadUrls();
	}

	@Override
	public void onPause() {
		InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any keyboard opened by a page field, using the WebView's window token.
		in.hideSoftInputFromWindow(webview.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}


	private void loadUrls() {
		new DownloadFeedTask().execute(URL);
	}

	class DownloadFeedTask extends TextDownloadTask {
		@Override
		protected void onPostExecute(String result) {
			// The order matters: xml must be stored before setupButtons reads it, and setupButtons
			// sets firstUrl before loadUrl uses it.
			xml = result;
			setupButtons();
			webview.loadUrl(firstUrl);
		}
	}

	private void setupButtons() {
		if (xml != null) {
			Vector<String> items = XMLParser.getContentOfItemsNamedFromXML("item", xml);
			final Vector<String> titles = new Vector<String>();
			final Vector<String> urls = new Vector<String>();
			// An item without a title or a link gets no button.
			for (String str : items) {
				Vector<String> title = XMLParser.getContentOfItemsNamedFromXML("title", str);
				Vector<String> link = XMLParser.getContentOfItemsNamedFromXML("link", str);
				// titles and urls grow together, so they stay aligned by index. Items A (title and
				// link), B (title only) and C (title and link) give urls [A, C], so the second
				// button opens C.
				if (title.size() > 0 && link.size() > 0) {
					titles.add(title.get(0));
					urls.add(link.get(0));
				}
			}

			// Pairs map to buttons by position: the first goes to social_twitter, the second to
			// social_myspace and the third to social_facebook. Any pairs after the third get no
			// button, and a button with no pair is removed from its parent.
			Button button = (Button) findViewById(R.id.social_twitter);
			if (urls.size() > 0) {
				firstUrl = urls.get(0);
				button.setText(titles.get(0));
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Social.this.webview.loadUrl(urls.get(0));
						Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_SOCIALREAD, null, 0);
					}	
				});
			} else {
				((ViewManager) button.getParent()).removeView(button);
			}

			button = (Button) findViewById(R.id.social_myspace);
			if (urls.size() > 1) {
				button.setText(titles.get(1));
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Social.this.webview.loadUrl(urls.get(1));
						Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_SOCIALREAD, null, 2);
					}	
				});
			} else {
				((ViewManager) button.getParent()).removeView(button);
			}

			button = (Button) findViewById(R.id.social_facebook);
			if (urls.size() > 2) {
				button.setText(titles.get(2));
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Social.this.webview.loadUrl(urls.get(2));
						Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_SOCIALREAD, null, 1);
					}	
				});
			} else {
				((ViewManager) button.getParent()).removeView(button);
			}
		}
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
	    // Returning true below consumes the back key, so the WebView's history is not walked back
	    // and the activity closes only through the yes button.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setButton( getString(R.string.QuitYes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.setButton2(getString(R.string.QuitNo), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) { }
            });
            alertDialog.setTitle(getString(R.string.QuitTitle));
            alertDialog.show();
            return true;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}
}
