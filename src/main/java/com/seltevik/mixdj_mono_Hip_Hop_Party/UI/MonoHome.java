/*
 * Shows one full-screen image button that loads the mono-mode playlist and hands it to the player.
 * A click shows a progress dialog the user cannot cancel, then starts DownloadListTask. That task
 * fetches the text at Config.MonoModeUrl off the UI thread and turns it into PlaylistItem objects
 * through PlaylistLoader. On the UI thread it either opens the player through Main.sharedMain or
 * shows the shared connection error dialog, whose retry starts a fresh task. The back key asks for
 * confirmation before the activity finishes.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.Config;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.DownloadManager;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistItem;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistLoader;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class MonoHome extends Activity {
	
	/**
	 * Created once in onCreate and reused for every load; only onPostExecute hides it after a
	 * click has shown it.
	 */
	private ProgressDialog progressDialog = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        
        progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait while loading...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// The dialog is built up front and kept hidden, so a click only has to call show().
		progressDialog.hide();
        
        ImageButton button = new ImageButton(this);
        button.setImageResource( R.drawable.mono );
        button.setBackgroundColor(getResources().getColor(R.color.black));
        button.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		MonoHome.this.progressDialog.show();
        		// An AsyncTask instance runs only once, so each click and each retry creates a new
        		// task.
        		new DownloadListTask().execute();
        	}     
        });
        setContentView(button);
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
            // Returning true consumes the back key, so the activity closes only through the
            // dialog's yes button.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    class DownloadListTask extends AsyncTask<Integer, Integer, List<PlaylistItem>> {
		
		Vector<String> items;
		
		@Override
		protected List<PlaylistItem> doInBackground(Integer... arg0) {
			String url = Config.MonoModeUrl;
			String myurl = DownloadManager.getTextFromUrl(url);
			List<PlaylistItem> items = new Vector<PlaylistItem>();
			// A failed fetch (null) and a response without the "myurl=" marker both return the
			// empty list, which onPostExecute treats as a connection failure.
			if (myurl == null || !myurl.contains("myurl=")) {
				return items;
			}			
			PlaylistLoader loader = new PlaylistLoader();
	    	Vector<String> vect;
	    	try {
				vect = loader.getPlaylistFromMyurl(myurl);
			} catch (IOException e) {
				vect = new Vector<String>();
			}
	    	for (String str : vect) {
	    		items.add(new PlaylistItem(str));
	    	}
			return items;
		}
		
		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(List<PlaylistItem> result) {
			MonoHome.this.progressDialog.hide();
			// Emptiness is the only failure signal, so a response that parses to zero entries also
			// shows the connection error dialog.
			if (result.isEmpty()) {
				Main.sharedMain.showConnectionErrorDialog(new Runnable() {
					public void run() {
						new DownloadListTask().execute();
					}
				});
			} else {
				Main.sharedMain.showPlayer(result);
			}
		}
	}
}
