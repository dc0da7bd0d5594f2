/*
 * Lists events fetched from Config.EventsUrl, reusing the favorites layout and its list. onCreate
 * attaches an empty EventsAdapter, shows a spinner and starts DownloadEventsTask. The task
 * downloads the text in the background and extracts the content of each item element. On the UI
 * thread those strings replace the adapter's items and the list refreshes. The Back key asks for
 * confirmation before finishing the activity.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.Config;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.DownloadManager;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.XMLParser;

import java.util.Vector;

public class Events extends Activity {			
	EventsAdapter adapter;
	ProgressDialog progressDialog = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.favorites);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait while loading...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
						
		// The adapter starts empty, so the list shows nothing until the task delivers items.
		adapter = new EventsAdapter(this);
		ListView list = (ListView) findViewById(R.id.favorites_list);
		list.setAdapter(adapter);
					
		DownloadEventsTask task = new DownloadEventsTask();
		// The spinner is shown before execute, so it is already visible when the task can finish.
		progressDialog.show();
		task.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){							
			AlertDialog alertDialog = new AlertDialog.Builder(this).create(); 		
			alertDialog.setButton(this.getString(R.string.QuitYes), new DialogInterface.OnClickListener() {
			
			      public void onClick(DialogInterface dialog, int which) {
			    	  Events.this.finish();
			    } });
			alertDialog.setButton2(this.getString(R.string.QuitNo), new DialogInterface.OnClickListener() {
				
			      public void onClick(DialogInterface dialog, int which) {
			    	  
			    } });
			alertDialog.setTitle(this.getString(R.string.QuitTitle));
			alertDialog.show();
								
			// Returning true consumes Back, so the activity only finishes through the dialog's yes
			// button.
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		
		return res;
	}
	
	class DownloadEventsTask extends AsyncTask<String, Integer, Vector<String>> {

		@Override
		protected  Vector<String> doInBackground(String... params) {					
			String xml = DownloadManager.getTextFromUrl(Config.EventsUrl);				
			
			Vector<String> result = null;
			// Null text skips parsing and returns null, which onPostExecute treats as "keep the
			// current list".
			if(xml != null){							
				result = XMLParser.getContentOfItemsNamedFromXML("item", xml);								
			}
			
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {}

		@Override
		protected void onPostExecute (Vector<String> result) {
			
			if (result != null) {
				adapter.setItems(result);				
				adapter.notifyDataSetChanged();								
			}
			
			// The spinner is hidden whatever the result, so a failed download does not leave it
			// up.
			progressDialog.hide();
		}
	}

}
