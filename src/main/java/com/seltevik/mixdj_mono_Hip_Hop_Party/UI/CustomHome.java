/*
 * Home screen with five buttons, each bound to a fixed playlist address from Config. A click
 * records a tracking event, shows a spinner and starts DownloadMixListTask. The task fetches the
 * playlist off the UI thread and wraps each returned string in a PlaylistItem. Back on the UI
 * thread it hides the spinner and either passes the list to Main.sharedMain.showPlayer or shows a
 * failure dialog. The click handler and the task share progressDialog, which onCreate creates
 * before any button can be clicked.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.Config;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistItem;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistLoader;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.UserActivityTracker;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class CustomHome extends Activity {
	private ProgressDialog progressDialog = null;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.custom_home);
		
		progressDialog = new ProgressDialog(this);

		progressDialog.setMessage("Please wait while loading...");
		progressDialog.setIndeterminate(true);
		// The spinner cannot be cancelled, so it stays up until onPostExecute hides it.
		progressDialog.setCancelable(false);

		final Button homeButton1 = (Button) this.findViewById(R.id.home_button1);
		homeButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				itemClicked(Config.url1);
			}
		});
		
		final Button homeButton2 = (Button) this.findViewById(R.id.home_button2);
		homeButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				itemClicked(Config.url2);
			}
		});
				
		final Button homeButton3 = (Button) this.findViewById(R.id.home_button3);
		homeButton3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				itemClicked(Config.url3);
			}
		});
		
		final Button homeButton4 = (Button) this.findViewById(R.id.home_button4);
		homeButton4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				itemClicked(Config.url4);
			}
		});
		
		final Button centerButton = (Button) this.findViewById(R.id.home_button_center);
		centerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				itemClicked(Config.url_center);
			}
		});
	}
	
	private void itemClicked(String url){
		// If tracking or starting the task throws, the exception's message is shown in a dialog
		// titled itemClicked.
		try{
			Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_HOMESELECTED, url, 0);
			progressDialog.show();
			new DownloadMixListTask().execute(url);
		}
		catch(Exception exc){
			AlertDialog alertDialog = new AlertDialog.Builder(CustomHome.this).create(); 		
			alertDialog.setTitle("itemClicked");
			alertDialog.setMessage(exc.getMessage());			
			alertDialog.show();
		}
	}
	
	class DownloadMixListTask extends AsyncTask<String, Integer, List<PlaylistItem>> {		
		Vector<String> items;
		
		@Override
		protected  List<PlaylistItem> doInBackground(String... params) {
			PlaylistLoader loader = new PlaylistLoader();
			Vector<String> vect = null;
			try {
				// An IOException is swallowed and leaves vect null, so a failed download ends as
				// an empty list rather than an error.
				vect = loader.getPlaylistFromUrl(params[0]);
			} catch (IOException e) {
			}
			// The list is never null, only possibly empty, and onPostExecute depends on this when
			// it calls size().
			List<PlaylistItem> items = new Vector<PlaylistItem>();
			if (vect != null){
				for (String item : vect)
					items.add(new PlaylistItem(item));
			}
				
			return items;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute (List<PlaylistItem> result) {
			// The spinner is hidden before the branch, so it goes away whether or not data
			// arrived.
			progressDialog.hide();
			
			// An empty list, from a failed download or an empty playlist, shows the error dialog
			// instead of opening the player.
			if(result.size() > 0){
				Main.sharedMain.showPlayer(result);
			}
			else{
				AlertDialog alertDialog = new AlertDialog.Builder(CustomHome.this).create(); 		
				alertDialog.setTitle("Oops...");
				alertDialog.setMessage("Failed to obtain data from server");			
				alertDialog.show();
			}
		}
	}

}
