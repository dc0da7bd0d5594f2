/*
 * Home screen that fills a grid with genre images from a fixed XML URL and, when a cell is tapped,
 * loads that cell's playlist and opens Main's player with it. downloadItems requests an ad and
 * then starts a thread that checks for an active network. That thread posts the actual download to
 * a Handler created on the calling thread, and the posted Runnable builds the grid adapter and
 * stores the playlist identifiers. itemClicked records the tapped index in m_position before
 * starting DownloadMixListTask, which reads playlist at that index. A connection failure offers
 * Retry, which runs downloadItems again, or Quit.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.DownloadManager;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.HomeImageAdapter;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.LazyImage;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistItem;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistLoader;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.UserActivityTracker;
import com.google.ads.AdRequest;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class Home extends Activity {

	 /**
	  * Set to the most recently created instance in onCreate.
	  */
	 public static Home home = null;
	 private final String GENRES_URL = "http://www.mixsite.example/home-iphone.xml";
	 private HomeImageAdapter adapter;
	 /**
	  * Playlist identifiers from the genre download, indexed like the grid cells; null until the
	  * posted download has run.
	  */
	 private Vector<String> playlist = null;
	 /**
	  * Index of the last tapped cell, written before each DownloadMixListTask starts; -1 until the
	  * first tap.
	  */
	 private int m_position = -1;	 
	 private ProgressDialog progressDialog = null;
	 
	 boolean didCenter = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        
        home = this;
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait while loading...");
        progressDialog.setIndeterminate(true);
        // The dialog cannot be cancelled, so it stays up until onPause or the task's onPostExecute
        // hides it.
        progressDialog.setCancelable(false);
        
        final GridView gridView = (GridView) findViewById(R.id.gridview);
        
        downloadItems(gridView);
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
              public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                  itemClicked(i);
              }
            }
        );
    }
	
	private void downloadItems(final GridView gridView){
	    
		// Created on the thread that calls downloadItems, so Runnables posted to it from the
		// worker thread run back on that thread, where the views can be changed.
		final Handler handler = new Handler();

        Main.sharedMain.adView.loadAd(new AdRequest());
        
        Runnable run = new Runnable() {
        	
        	public void run() {
        		// The worker thread gets a Looper of its own, but the posts below go to the outer
        		// handler, not to this looper.
        		Looper.prepare();
			    try {
			    	// Fail early when there is no active network
			    	ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				    // getActiveNetworkInfo returns null when no network is active, and throwing
				    // IOException sends that case to the Retry/Quit dialog.
				    if (activeNetInfo == null) {
				    	throw new IOException();
				    }
			    	handler.post(
	            			new Runnable() {
	            			    final DownloadManager downloader = new DownloadManager(GENRES_URL);
	            				public void run() {
	            					// The download runs inside the posted Runnable, so it happens
	            					// on the handler's thread rather than on the worker thread.
	            					Vector<LazyImage> images = downloader.download();
	        	                    adapter = new HomeImageAdapter(images, Home.this);
	                                gridView.setAdapter(new HomeImageAdapter(images, Home.this));
	                		        playlist = downloader.getPlaylists();
	                				// The column width is taken from the first image view, and the
	                				// four-column layout is set only when at least one image view
	                				// exists.
	                				if (adapter.imageViews.size() != 0) {
	                					ImageView img = adapter.imageViews.get(0);
	                					gridView.setColumnWidth(img.getWidth());
	                					gridView.setNumColumns(4);
	                				}
	            				}
	            			});
			    } catch (IOException ioe) {
			    	handler.post(new Runnable(){
						public void run() {
							AlertDialog alertDialog = new AlertDialog.Builder(Home.this).create();
							alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
								  // Retry starts the whole sequence again: a new ad request, a new
								  // thread and a new connectivity check.
								  downloadItems(gridView);
					           }
					        });
							
							alertDialog.setButton2("Quit application", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					        	   finish();
					           }
					        });
							
							alertDialog.setTitle("Internet connection error");
							alertDialog.setMessage("Please check your internet connection");
							alertDialog.show();
						}
			    	});
			    } catch (final Exception e){
			    	handler.post(new Runnable(){
			    		public void run() {
		            		AlertDialog alertDialog = new AlertDialog.Builder(Home.this).create();
		            		alertDialog.setTitle("Error had occured");
		            		alertDialog.setMessage(e.getMessage());
		            		alertDialog.show();
			    		}
			    	});
			    }
            }
		};
        
        Thread thread = new Thread(run);
        thread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides a loading dialog that may still be showing from a tap whose task has not finished.
		progressDialog.hide();
	}

	public void onLowMemory() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("onLowMemory");
		alertDialog.setMessage("");
		alertDialog.show();
	}
    
    private void itemClicked(int position) 
    {
    	try {
	    	// playlist.get(position) runs before the dialog is shown. An index with no playlist
	    	// therefore throws into the catch below, and neither the dialog nor the task is
	    	// started.
	    	Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_HOMESELECTED, playlist.get(position), 0);
	    	progressDialog.show();
	    	m_position = position;
	        // The argument is never read; the task takes its index from m_position.
	        new DownloadMixListTask().execute(0);
    	} catch (Exception e) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("itemClicked");
            alertDialog.setMessage(e.getMessage());
            alertDialog.show();
    	}
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Back asks before quitting. Only Yes finishes Home, and returning true stops the system
        // from closing it directly.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        	alertDialog.setButton(getString(R.string.QuitYes), new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
                    Home.this.finish();
                }
            });
            alertDialog.setButton2(getString(R.string.QuitNo), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });			
            alertDialog.setTitle(getString(R.string.QuitTitle));
            alertDialog.show();
            return true;
        }
            
        return super.onKeyDown(keyCode, event);
    }
    
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}	
    
    class DownloadMixListTask extends AsyncTask<Integer, Integer, List<PlaylistItem>>
    {
        Vector<String> items;
        
        @Override
        protected List<PlaylistItem> doInBackground(Integer... params) {
            PlaylistLoader loader = new PlaylistLoader();
                                    
            // Reads the index set by itemClicked, and each returned line becomes one PlaylistItem.
            Vector<String> vect = loader.getPlaylist(playlist.get(m_position));
            
            List<PlaylistItem> mItems = new Vector<PlaylistItem>();
            
            for (String str: vect)
            {
            	mItems.add(new PlaylistItem(str));
            }
            
            return mItems;
        }

        protected void onProgressUpdate(Integer... progress) {
            
        }    

        protected void onPostExecute(List<PlaylistItem> result) {
            
            progressDialog.hide();
            // An empty playlist only closes the dialog and does not open the player.
            if (result.size() > 0)
            {
        		Main.sharedMain.showPlayer(result);
            }
        }
    }
}
