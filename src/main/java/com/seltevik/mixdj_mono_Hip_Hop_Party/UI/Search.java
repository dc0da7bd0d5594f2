/*
 * Runs a text search against Config.SearchUrl and lists the results. The Enter key or the search
 * button hides the keyboard and calls search(), which starts a DownloadSearchResult task and logs
 * the query. The task fetches and cleans the XML and parses it with PlaylistLoader into
 * PlaylistItem objects. On the UI thread it either refills the items vector that SearchAdapter
 * reads, shows a "nothing found" toast, or offers a retry of the same query through the shared
 * connection error dialog. Tapping a row opens the player with just that one item.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.Config;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.DownloadManager;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistItem;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistLoader;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.UserActivityTracker;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.XMLParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Vector;

public class Search extends Activity {

	private EditText textEdit;
	/**
	 * Written on the background thread of each search task; only the task that assigns it reads
	 * it.
	 */
	private Vector<String> stringItems = null;
	/**
	 * The same Vector instance is passed to SearchAdapter, so results must be copied into it
	 * rather than assigned; onPostExecute changes it only on the UI thread.
	 */
	private Vector<PlaylistItem> items = new Vector<PlaylistItem>();
	private SearchAdapter adapter = null;
	private final String REQUEST = Config.SearchUrl;

	CustomLayout layout;
	
	ProgressDialog progressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		layout = new CustomLayout(this, R.layout.search);
		setContentView(layout);

		textEdit = (EditText) findViewById(R.id.search_text);
		textEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The event can be null for soft-keyboard action buttons. Only an Enter key event
				// starts a search; anything else returns false and gets the default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(textEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					Search.this.search();
					return true;
				}
				return false;
			}
		});
		
		Button button = (Button) findViewById(R.id.search_button);
		button.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View arg0) {
				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(textEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				Search.this.search();	
			}
		});
		
		adapter = new SearchAdapter(this, items);
		ListView list = (ListView) findViewById(R.id.search_results);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Search.this.itemClicked(pos);
			}
		});
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.SearchInProgress));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
	}	
	
	private void search() {
		String query = textEdit.getText().toString();
		// An empty field starts nothing, while a query made only of spaces is still sent and
		// logged.
		if (!query.equals("")) {
			downloadList(query);
			Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_SEARCH, query, 0);
		}
	}
    
    
	@Override
	public void onLowMemory() {
		Toast.makeText(this, "Low memory", Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onPause() {
		InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(textEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if (adapter != null) {
			// Stops queued thumbnail downloads when the screen leaves the foreground.
			adapter.downloader.stop();
		}
		super.onPause();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Toast.makeText(this, "Keyboard", Toast.LENGTH_SHORT).show();
	}


	private void downloadList(String text) {
		// The dialog is cancelable, so the user can dismiss it while the task keeps running;
		// onPostExecute hides it on every path.
		progressDialog.show();
		new DownloadSearchResult().execute(text);
	}

	private void itemClicked(int position) {
		InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(textEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// The row position indexes items directly, because the adapter's getItem returns null.
		Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_SEARCHSELECTED, items.get(position).getSid(), 0);
		Vector<PlaylistItem> vect = new Vector<PlaylistItem>();
		vect.add(items.get(position));
		Main.sharedMain.showPlayer(vect);
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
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

	class DownloadSearchResult extends AsyncTask<String, Integer, Boolean> {

		Vector<PlaylistItem> newItems = new Vector<PlaylistItem>();
		/**
		 * Separate from the returned Boolean. When error is true, onPostExecute offers a retry.
		 * When error is false and the result is false, it means no "&myurl=" marker was found and
		 * a "nothing found" toast is shown.
		 */
		Boolean error = false;
		// kept so a retry can repeat the same search
		String query;
		
		@Override
		protected Boolean doInBackground(String... arg0) {
			try {
				// Stored first, before anything can throw, so the retry runnable always has the
				// query to repeat.
				query = arg0[0];
				// The query goes URL-encoded into REQUEST's placeholder.
				String xml = DownloadManager.getTextFromUrl(String.format(REQUEST, URLEncoder.encode(query, "UTF-8")));
				if (xml == null) {
					error = true;
					return false;
				}
				xml = XMLParser.clearXML(xml);
				// Only a cleaned response containing "&myurl=" counts as a result; any other
				// response returns false without setting error.
				if (xml.contains("&myurl=")) {
					PlaylistLoader loader = new PlaylistLoader();
					try { stringItems = loader.getPlaylistFromMyurl(xml); }
					catch (IOException e) {
						// The method still returns true with no items here, but onPostExecute
						// checks error first, so the user sees the retry dialog and not an empty
						// list.
						error = true;
						stringItems = new Vector<String>();
					}
					for (String str : stringItems) {
						// This search's results replace the list that backs the adapter in
						// onPostExecute, where the view refreshes.
						newItems.add(new PlaylistItem(str));
					}
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				error = true;
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// error is tested before result, so a true result from the IOException path still
			// leads to the retry dialog.
			if (error) {
				progressDialog.hide();
				Main.sharedMain.showConnectionErrorDialog(new Runnable() {
					public void run() {
						new DownloadSearchResult().execute(query);
					}	
				});
			} else {
				if (result) {
					// clear then addAll keeps the adapter's Vector instance. For example, 3 old
					// rows and 5 new ones leave the same vector holding 5 rows before
					// notifyDataSetChanged.
					items.clear();
					items.addAll(newItems);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(Search.this, getString(R.string.NothingFound), Toast.LENGTH_LONG).show();
				}
				progressDialog.hide();
			}
		}
	}
}
