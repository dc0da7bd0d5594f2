/*
 * Shows the device's favorite mixes in a list and lets the user play or delete an entry. onCreate
 * picks the request URL, connects the list to a FavoritesListAdapter that shares the items vector,
 * and starts DownloadMixListTask. That task's onPostExecute replaces the vector's contents and
 * refreshes the adapter. A tap hands the single item to Main's player. A long press asks for
 * confirmation before DeleteFavoriteTask sends the removal request and, once it gets an answer,
 * drops the item from that same vector. The shared progressDialog is shown before each request and
 * hidden when its task finishes, and Main.favoritesNeedReload tells onResume whether to load
 * again.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.Config;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistItem;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistLoader;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.TextDownloadTask;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.UserActivityTracker;

import java.io.IOException;
import java.util.Vector;

public class Favorites extends Activity {
    private FavoritesListAdapter adapter = null;
    /**
     * The adapter holds this same Vector instance as its items field, so changes made here appear
     * in the list after notifyDataSetChanged.
     */
    private Vector<PlaylistItem> items = new Vector<PlaylistItem>();
    private PlaylistLoader loader = new PlaylistLoader();
    /**
     * The request URL is chosen once in onCreate and reused by every reload from onResume and by
     * each retry.
     */
    private String url = null;
    /**
     * DownloadMixListTask fills this with raw playlist lines on its background thread, and each
     * line is then turned into one PlaylistItem.
     */
    private Vector<String> strings = null;
    private ProgressDialog progressDialog = null;
    private final String requestUrl = Config.GetFavUrl;
    private final String removeFromFavoritesUrl = Config.DelFavUrl;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites);
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait while loading...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        
        // Both resource strings must match for the Mono favorites URL to be used, and that URL
        // also takes Config.MonoMode. Any other combination formats requestUrl with the device id
        // alone.
        if (getString(R.string.Mode).equals("Mono") && getString(R.string.ShowsEvents).equals("false"))
        	url = String.format(Config.MonoFavorites, Main.deviceId, Config.MonoMode);
        else
        	url = String.format(requestUrl, Main.deviceId);
        
        adapter = new FavoritesListAdapter(this, items);
        
        ListView listView = (ListView) findViewById(R.id.favorites_list);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
              public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                  itemClicked(i);
              }
            }
        );
        
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDeleteDialog(position);				
				return true;
			}
		   }
		);
        
        listView.setAdapter(adapter);
        
        progressDialog.show();
        
        new DownloadMixListTask().execute(url);
        
        // The flag is cleared after the first load has started, so the onResume that follows
        // creation does not start a second load.
        Main.favoritesNeedReload = false;
    }
    
    /**
     * Confirms a deletion started by a long press. Only Yes calls deleteListItem with the captured
     * position, and No simply dismisses the dialog.
     */
    void showDeleteDialog(final int position) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
	           deleteListItem(position);
			}
		});
		
		alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		alertDialog.setTitle("Delete this item?");
		alertDialog.show();
    }
    
    private void deleteListItem(int position){
    	// adapter.items is the same vector as items, so position indexes the row the user pressed.
    	String sid = adapter.items.get(position).getSid();
    	Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_DELFAV, sid, 0);
    	// Shown here and hidden by DeleteFavoriteTask.onPostExecute once the request has finished.
    	progressDialog.show();
    	String url = null;
		try {
			// The format takes the device id first and the item's sid second.
			url = String.format(removeFromFavoritesUrl, Main.deviceId, sid);
			new DeleteFavoriteTask(adapter.items.get(position)).execute(url);
		} catch (Exception e) {
		    
		}
    }
    
    /**
     * Sends the delete request off the UI thread. The item is removed locally only when the request
     * got an answer; without one, the list stays unchanged and a toast says so.
     */
    class DeleteFavoriteTask extends TextDownloadTask
    {
    	PlaylistItem item;
    	
    	DeleteFavoriteTask(PlaylistItem item) {
    		this.item = item;
    	}
    	
    	protected void onPostExecute(String response) {
    		if (response == null) {
    			Toast.makeText(Favorites.this, "Failed to delete from favorites", Toast.LENGTH_SHORT).show();
    		} else {
    			// Vector.remove(Object) drops the first element equal to item, not the element at
    			// the position that was pressed.
    			items.remove(item);
    			adapter.notifyDataSetChanged();
    		}
    		progressDialog.hide();
    	}
    }
  
    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause()
    {
    	super.onPause();
    	// Stops the adapter's background thumbnail downloads while the activity is paused.
    	if (adapter != null)
    		adapter.downloader.stop();
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume()
    {
    	super.onResume();
        // The list is reloaded off the UI thread only when another screen has set
        // favoritesNeedReload. The flag is cleared once the reload has started.
        if (Main.favoritesNeedReload) {
	    	new DownloadMixListTask().execute(url);
    		Main.favoritesNeedReload = false;
        }
    }
    
    private void itemClicked(int position)
    {
    	progressDialog.show();
    	
    	// showPlayer takes a list, so the tapped item is wrapped in a one-element vector.
    	Vector<PlaylistItem> vect = new Vector<PlaylistItem>();
        vect.add(items.get(position));
        Main.sharedMain.audioPlayer.showTrackList();
        Main.sharedMain.showPlayer(vect);
        
        // Hidden as soon as showPlayer returns, so the dialog is only visible while these calls
        // run.
        progressDialog.hide();
        Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_FAVSELECTED, items.get(position).getSid(), 0);
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
	   // Back opens a quit confirmation instead of leaving the screen. Returning true consumes the
	   // key so the default back handling does not run, and only the Yes button finishes the
	   // activity.
	   if (keyCode == KeyEvent.KEYCODE_BACK)
	   {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setButton(getString(R.string.QuitYes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
	        	   finish();
				}
			});
			
			alertDialog.setButton2(getString(R.string.QuitNo), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
			alertDialog.setTitle(getString(R.string.QuitTitle));
			alertDialog.show();
	
	        return true;
	   }
	    
	   return super.onKeyDown(keyCode, event);
    }	

    
    /**
     * Loads the favorites for one URL off the UI thread and applies them on the UI thread; error
     * records whether any step failed.
     */
    class DownloadMixListTask extends AsyncTask<String, Integer, Vector<PlaylistItem>>
    {
        Boolean error = false;
        /**
         * This load's items; they replace the list's in onPostExecute, on the UI thread.
         */
        Vector<PlaylistItem> newItems = new Vector<PlaylistItem>();
        /**
         * Kept from params[0] so that the retry in onPostExecute can request the same URL again.
         */
        String url;
        
        @Override
        protected Vector<PlaylistItem> doInBackground(String... params) {
        	
        	try 
        	{
        		url = params[0];
        		
        		try
        		{
                	strings = loader.getPlaylistFromUrl(params[0]);
        		}
        		catch (IOException ex)
        		{
        			ex.printStackTrace();
        			// On an IOException the error is flagged and an empty list is substituted, so
        			// the loop below leaves newItems empty.
        			error = true;
        			strings = new Vector<String>();
        		}
                
                // Push loaded items to adapter
                for (String str: strings)        	
                {
                	newItems.addElement(new PlaylistItem(str));
                }
			} 
        	catch (Exception e)
        	{
        		// Any other failure, such as one while building a PlaylistItem, throws away the
        		// items already added so that no partial list is returned.
        		error = true;
        		newItems.clear();
			}
           
            return newItems;
        }

        protected void onProgressUpdate(Integer... progress) {
            
            
        }    

        protected void onPostExecute(Vector<PlaylistItem> result) {
            
            // The list is replaced even when error is set, so a failed load leaves it empty before
            // the error dialog appears.
            items.clear();
            items.addAll(result);
            adapter.notifyDataSetChanged();
            progressDialog.hide();
            
            if (error)
            {
            	// The Runnable runs a new task with the stored URL, because an AsyncTask instance
            	// can only be executed once.
            	Main.sharedMain.showConnectionErrorDialog(new Runnable() 
            	{
					public void run() {
	            		new DownloadMixListTask().execute(url);
					}
            	});
            }
        }
    }
}
