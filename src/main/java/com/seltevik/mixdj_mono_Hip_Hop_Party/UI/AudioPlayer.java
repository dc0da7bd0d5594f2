/*
 * Drives an Android audio player screen: one MediaPlayer is bound to seek and volume bars,
 * play/prev/next buttons, a mix list and a per-mix track list held in a ViewFlipper. The
 * constructor looks up views from the host activity, wires listeners, sets up the player and
 * starts a one-second timer. setPlaylist must then be called to load the first mix and start
 * playback. Choosing a mix, by tap or button, resets the player onto that mix's content URL and
 * refreshes the info panel through changeMixInfo; choosing a track only seeks within the current
 * mix. The track list adapter's playlistItem is the shared current-mix state that the timer,
 * buttons and getters all read.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import Rotation3d.RotaionManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.seltevik.CustomView.CustomImageView;
import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.BackgroundImageDownloader;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.Config;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.LazyImage;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlayerMixListAdapter;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlayerTrackListAdapter;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistItem;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.TextDownloadTask;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.UserActivityTracker;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.XMLParser;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class AudioPlayer {
	
	
	// extra keys and modes: numeric MODE & name of playlist
	public final static String PLAYLIST_EXTRA = "playlistName";
	public final static String MODE_EXTRA = "mode";
	public final static String MODE_NEW_PLAYLIST = "new_playlist";
	public final static String MODE_CONTINUE_PLAYING = "continue_playing";

	// this will update the time status - playing time under the progress bar
	private TextView currentPlayingTime = null;

	// this is the progress bar of playing
	private SeekBar playingProgress = null;
	// total time - playing time under the progress bar

	private TextView totalPlayingTime = null;
	/**
	 * Set while the user drags the seek bar. The timer skips its progress updates while it is set,
	 * so the thumb is not pulled back under the finger.
	 */
	private Boolean isSliderMovedByUser = false;
	private ListView trackList = null;
	private ListView mixList = null;

	/**
	 * Holds the list of mixes and the index of the highlighted one; prev/next in mix mode step
	 * through that index.
	 */
	private PlayerMixListAdapter mixListAdapter = null;
	/**
	 * Its playlistItem is the mix loaded in the player. Handlers, getters and the timer read it,
	 * so it has to be set, normally by setPlaylist, before they run.
	 */
	private PlayerTrackListAdapter trackListAdapter = null;

	private CustomImageView mixImage = null;
    private TextView mixName = null;
    private TextView authorName = null;
    private TextView authorFrom = null;
    private TextView date = null;
    private TextView category = null;
    private LinearLayout buttonsLayout = null;
    
    private ImageButton playButton = null;
    private ImageButton prevButton = null;
    private ImageButton nextButton = null;
    
    /**
     * Holds the mix list and the track list. Whichever one is its current view decides whether
     * prev/next move between tracks or between mixes.
     */
    private ViewFlipper flipper;
    
    private SeekBar volumeBar = null;
    
    /**
     * Fetches mix thumbnails in the background; changeMixInfo pushes each newly shown mix image
     * onto it.
     */
    private BackgroundImageDownloader downloader = new BackgroundImageDownloader();
    
    /**
     * One player is reused for every mix. Switching mixes resets it and sets a new data source
     * rather than creating a new instance.
     */
    public MediaPlayer player = new MediaPlayer();
    
    
	private Activity activity = null;
	/**
	 * Runs the once-per-second progress refresh scheduled in setupTimer on its own thread.
	 */
	private Timer timer = new Timer();
	@Override
	public void finalize(){
		player.stop();
		player.release();
		timer.cancel();
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	// stop the mix list adapter from downloading while hidden
	public void aboutToHide(){
		mixListAdapter.stopDownloading();
	}
	
    /**
     * INVISIBLE, not GONE, keeps the buttons' space in the layout, so nearby views do not shift
     * when the buttons are hidden.
     */
    public void showPlayerButtons(Boolean visible){
        if(visible) {
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
        	buttonsLayout.setVisibility(View.INVISIBLE);

        }
    }
    
    /**
     * Counts the mixes held by the mix list adapter, not the tracks of the current mix.
     */
    public int getPlaylistItemsCount(){
    	return mixListAdapter.playlistItems.size();
    }

    public enum ListId {
    	MixList,
    	TrackList
    }
    
    /**
     * Any view other than the track list counts as the mix list.
     */
    public ListId getCurrentListId(){
    	return (flipper.getCurrentView().equals(trackList)) ? ListId.TrackList :ListId.MixList;
    }
    
    public Bitmap getImage(){
    	return trackListAdapter.playlistItem.getThumbnail().getImage();
    }
    /**
     * Takes the first media:thumbnail element from the current mix's raw XML and returns its url
     * attribute. The XML must hold at least one such element, since get(0) is read without a
     * check.
     */
    public String getImageLink(){
    	return getTagAttribute(getTagValue("media:thumbnail"), "url");
    }
    private String getTagValue(String tag){
    	return XMLParser.getContentOfItemsNamedFromXML(tag, trackListAdapter.playlistItem.xml).get(0);
    }
    private String getTagAttribute(String tagString,String attribute){
    	return XMLParser.parseAttributesOfItem(tagString).get(attribute);
    }
    
    public String getMixLink(){
    	return trackListAdapter.playlistItem.getLink();
    }
    public String getMixAuthor(){
    	return trackListAdapter.playlistItem.getDjfurl();

    }
    public String getMixTitle(){
    	return trackListAdapter.playlistItem.getTitle();
    }
    /**
     * Views are looked up and listeners wired first, then the player's volume and buffering
     * listener are set, then the timer starts. Nothing plays until setPlaylist is called.
     */
    public AudioPlayer(Activity activity){
    	this.activity = activity;
    	setupUI();
    	setupPlayer();
    	setupTimer();
    }
    /**
     * setupRotation runs last, so flipper stays null until then. The listeners wired earlier read
     * it only when clicked, which is after construction.
     */
    private void setupUI(){
    	setupPlayerSeekBar();
    	setupMixInfo();
    	setupList();
    	setupPlayerButtons();
    	setupVolumeBar();
    	setupRotation();
    }
    
    private void setupPlayerSeekBar(){
    	// find playing status TextViews
    	this.currentPlayingTime = (TextView)activity.findViewById(R.id.current_time);
    	this.totalPlayingTime = (TextView)activity.findViewById(R.id.total_time);
    	// find SeekBar
    	this.playingProgress = (SeekBar)activity.findViewById(R.id.player_seek);
    	// configure its OnSeekBarChangeListener
    	if(!Main.sharedMain.isDemo){
    	// In demo mode no listener is installed, so dragging the bar moves only the thumb and
    	// never seeks.
    	this.playingProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
    		// Last value reported by onProgressChanged. It is in seconds, because the bar's max is
    		// set to the mix length in seconds.
    		private int progress = 0;
    		@Override
    		public void onStopTrackingTouch(SeekBar seekBar) {
    			
    			// A paused mix stays paused at its new position.
    			Boolean wasPlaying = player.isPlaying();
    			// After stop, a MediaPlayer must be prepared again before it can seek or start, so
    			// prepare follows. For example, dropping the thumb at 95 seeks to 95000 ms.
    			player.stop();
    			// now skip to new position
    			try {
    				player.prepare();
    				player.seekTo(progress *1000);
    				if(wasPlaying)
    					player.start();
    			} catch (IllegalStateException e) {
    				e.printStackTrace();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    			
    			// now we should light changed track 
    			trackListAdapter.highlightItemWithTime(progress,null);			
    			// Cleared only after the seek, so the timer resumes from the new position.
    			isSliderMovedByUser = false;
    		}
    		
    		@Override
    		public void onStartTrackingTouch(SeekBar seekBar) {
    			// Pauses the timer's progress updates for the length of the drag.
    			isSliderMovedByUser = true;
    		}
    		
    		@Override
    		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    			this.progress = progress;
    			
    		}
    	});
    	}
    }
    private void setupMixInfo(){
    	mixImage = (CustomImageView)activity.findViewById(R.id.author_avator);
    	authorName = (TextView)activity.findViewById(R.id.author_name);
    	authorFrom = (TextView)activity.findViewById(R.id.author_from);
    	category = (TextView)activity.findViewById(R.id.category);
    	date = (TextView)activity.findViewById(R.id.date);
    	mixName = (TextView)activity.findViewById(R.id.mix_name);
    }
    
    /**
     * Both headers are added before setAdapter and marked non-selectable. Because of them,
     * positions passed to the click handlers are one higher than the adapter index.
     */
    private void setupList(){
        trackList = (ListView)activity.findViewById(R.id.track_list);
        mixList = (ListView)activity.findViewById(R.id.mix_list);
         

        // add header to list "Tracks"
         
        TextView txt = new TextView(activity);
        txt.setBackgroundResource(R.drawable.table_header);
        txt.setText(activity.getString(R.string.Tracks));
        trackList.addHeaderView(txt,null,false);
         
        // add header to list "Mixes"
        TextView txt1 = new TextView(activity);
        txt1.setText(activity.getString(R.string.Mixes));
        txt1.setBackgroundResource(R.drawable.table_header);
        mixList.addHeaderView(txt1,null,false);
         
        // instantiate adapters
        trackListAdapter = new PlayerTrackListAdapter(activity);
        mixListAdapter = new PlayerMixListAdapter(activity);
        trackList.setAdapter(trackListAdapter);
        mixList.setAdapter(mixListAdapter);
        trackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {



        	@Override
        	public void onItemClick(
        			AdapterView<?> arg0, 
        			View view, 
        			int itemPos, 
        			long arg3) {
        		// In demo mode a tap on a track does not seek; it offers the upgrade dialog
        		// instead.
        		if(Main.sharedMain.isDemo){
        			showByProDialog();
        		} else {
        		// -1 cause we have header in trackList
        		trackListAdapter.highlightItem(itemPos - 1,view);

        		// seek to appropriate item 
        		int time = trackListAdapter.playlistItem.getTrackPositions().get(itemPos - 1);
        		// Track start times are stored in seconds. For example, a track starting at 240
        		// seeks to 240000 ms. The player keeps its play or pause state.
        		player.seekTo(time * 1000);
        		}
        	}

		
    	});
    	mixList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    		// This method should initialize and run new mix
    		@Override
    		public void onItemClick(AdapterView<?> arg0, 
					                View arg1, 
					                int pos, 
					                long arg3) {
    			// -1 cause we have header in mixList
    			mixListAdapter.highlightItem(pos - 1);
    		    
    		    List<PlaylistItem> lst = mixListAdapter.getPlayList();
    		    
    		    // A tap on row 3 maps to playlist index 2, because row 0 is the header.
    		    PlaylistItem selected = lst.get(pos - 1);
    		    trackListAdapter.setPlaylistItem(selected); 

    		    // Must follow setPlaylistItem, since changeMixInfo reads the adapter's current
    		    // item. It also resets the seek bar to zero with the new mix length.
    		    changeMixInfo();
    			PlaylistItem item = trackListAdapter.playlistItem;
    			try{
    			// The old play state is captured first, so a playing mix hands over to a playing
    			// mix and a paused one stays paused.
    			Boolean wasPlaying = player.isPlaying();
    			player.stop();
    			// reset returns the player to its idle state, the state in which a new data source
    			// can be set. prepare then blocks until the stream is ready.
    			player.reset();
    			player.setDataSource(item.getContentUrl());
    			player.prepare();
    			if(wasPlaying){
    				player.start();
        			playButton.setImageResource(R.drawable.button_pause);
    			} else {
        			playButton.setImageResource(R.drawable.button_play);
    			}
    			// highlight 1st track
    			trackListAdapter.highlightItem(0,null);
    			}catch(Exception e){
    	    		// Any failure during the switch lands here and shows the exception message.
    	    		// The total-time label and the shared button below are still updated for the
    	    		// chosen mix.
    	    		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
    				alertDialog.setTitle("Player setup error, please try again");
    				alertDialog.setMessage(e.getMessage());
    			    alertDialog.show();
    			}

    			totalPlayingTime.setText(formatSecondsToMinutes(item.getPlayTime()));
    			// Puts the new mix's thumbnail on the shared button that leads to the player.
    			Main.sharedMain.goToPlayerButton.setImageBitmap(item.getThumbnail().getImage());
    		}

    	});
    }
    private void setupPlayerButtons(){
        buttonsLayout = (LinearLayout)activity.findViewById(R.id.player_buttons);
    	// The buttons start hidden; setPlaylist makes them visible once a mix is loaded.
    	buttonsLayout.setVisibility(View.INVISIBLE);
        playButton = (ImageButton)activity.findViewById(R.id.play);
        prevButton = (ImageButton)activity.findViewById(R.id.prev);
        nextButton = (ImageButton)activity.findViewById(R.id.next);
    	// controls player: start/pause
        playButton.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View src) {
        			// Toggles on the player's own state. The icon then shows the action the next
        			// tap will perform. Each toggle logs the mix id and the current seek-bar
        			// second.
        			if (player.isPlaying()) {
        				playButton.setImageResource(R.drawable.button_play);
        				player.pause();
        				Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_STOP,
        					                                       trackListAdapter.playlistItem.getSid(),
        					                                       playingProgress.getProgress());
        			} else {
        				playButton.setImageResource(R.drawable.button_pause);
        				player.start();
        				Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_PLAY,
        					                                       trackListAdapter.playlistItem.getSid(),
        					                                       playingProgress.getProgress());
        			}
        		}
        	});
    	// track/mix prev
    	prevButton.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			// count format: 10 bits for the current track, 16 bits for the progress
    			if(flipper.getCurrentView().equals(trackList)){ // tracks mode
    				
    				if(Main.sharedMain.isDemo){
    					showByProDialog();
    				} else {
    				// Packs the current track into the bits above the low 16 and the progress
    				// seconds into the low 16. For example, track 3 at 200 s gives 3*65536+200 =
    				// 196808.
    				int posDelta = trackListAdapter.getCurrentTrack() & 0x3ff;
    				int eventParam = posDelta * 0x10000 + (playingProgress.getProgress()  & 0xffff);
    				Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_PREVCLICKED,
    					                                       trackListAdapter.playlistItem.getSid(),
    					                                       eventParam);
    				// On the first track nothing moves. Otherwise the highlight goes back one and
    				// the player seeks to that track's start.
    				if(trackListAdapter.getCurrent() > 0 ){
    					int newPos = trackListAdapter.getCurrent() - 1;
    					trackListAdapter.highlightItem(newPos, null);
    					int time = trackListAdapter.playlistItem.getTrackPositions().get(newPos);
    					player.seekTo(time * 1000);
    				}
    				}
    			} else {
    				// count format: 10 bits for the current track, 16 bits for the progress

    				int posDelta = trackListAdapter.getCurrentTrack() & 0x3ff;
    				int eventParam = posDelta * 0x10000 + (playingProgress.getProgress()  & 0xffff);
    				// In mix mode the same packed value is logged negated, for example -196808,
    				// which sets these events apart from track-mode ones.
    				Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_PREVCLICKED,
					                                       trackListAdapter.playlistItem.getSid(),
    					                                   -eventParam);

    				// On the first mix nothing happens. Otherwise the previous mix is loaded the
    				// same way a tap in the mix list loads one.
    				if(mixListAdapter.getCurrent() > 0){
    					int newPos = mixListAdapter.getCurrent() - 1;
    					mixListAdapter.highlightItem(newPos);
        				trackListAdapter.setPlaylistItem(mixListAdapter.getPlayList().get(newPos));
        	    		changeMixInfo();
        				PlaylistItem item = trackListAdapter.playlistItem;
        				try{
        				Boolean wasPlaying = player.isPlaying();
        				player.stop();
        				player.reset();
        				player.setDataSource(item.getContentUrl());
        				player.prepare();
        				if(wasPlaying){
        					player.start();
        	    			playButton.setImageResource(R.drawable.button_pause);
        				} else {
        	    			playButton.setImageResource(R.drawable.button_play);
        				}
        				// highlight 1st track
        				trackListAdapter.highlightItem(0,null);
        				}catch(Exception e){
        		    		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        					alertDialog.setTitle("Player setup error, please try again");
        					alertDialog.setMessage(e.getMessage());
        				    alertDialog.show();
        				}

        				totalPlayingTime.setText(formatSecondsToMinutes(item.getPlayTime()));
        				Main.sharedMain.goToPlayerButton.setImageBitmap(item.getThumbnail().getImage());
    				}

    			}
    		}
    	});
    	// track/mix next
    	nextButton.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			if(flipper.getCurrentView().equals(trackList)){ // tracks mode
    				if(Main.sharedMain.isDemo){
    					showByProDialog();
    				} else {
    				// count format: 10 bits for the current track, 16 bits for the progress
    				int posDelta = trackListAdapter.getCurrentTrack() & 0x3ff;
    				int eventParam = posDelta * 0x10000 + (playingProgress.getProgress()  & 0xffff);

    				Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_PREVCLICKED,
    					                                       trackListAdapter.playlistItem.getSid(),
    					                                       eventParam);

    				// Bounded by the current mix's track count; on the last track the tap only
    				// logs the event.
    				int itemsCount = trackListAdapter.playlistItem.getTrackList().size();
    				if(trackListAdapter.getCurrent() < itemsCount - 1){
    					int newPos = trackListAdapter.getCurrent() + 1;
    					trackListAdapter.highlightItem(newPos, null);
    					int time = trackListAdapter.playlistItem.
    					           getTrackPositions().get(newPos);
    					player.seekTo(time * 1000);
    				}
    				}
    			} else {
    				// count format: 10 bits for the current track, 16 bits for the progress
    				int posDelta = trackListAdapter.getCurrentTrack() & 0x3ff;
    				int eventParam = posDelta * 0x10000 + (playingProgress.getProgress()  & 0xffff);

    				Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_PREVCLICKED,
					                                           trackListAdapter.playlistItem.getSid(),
    					                                       -eventParam);

    				// Bounded by the mix count; on the last mix no new mix is loaded.
    				int itemsCount = mixListAdapter.playlistItems.size();
    				if(mixListAdapter.getCurrent() < itemsCount - 1){
    					int newPos = mixListAdapter.getCurrent() + 1;
    					mixListAdapter.highlightItem(newPos);
    					mixListAdapter.highlightItem(newPos);
        				trackListAdapter.setPlaylistItem(mixListAdapter.getPlayList().get(newPos));
        	    		changeMixInfo();
        				PlaylistItem item = trackListAdapter.playlistItem;
        				try{
        					Boolean wasPlaying = player.isPlaying();
        					player.stop();
        					player.reset();
        					player.setDataSource(item.getContentUrl());
        					player.prepare();
        					if(wasPlaying){
        						player.start();
        						playButton.setImageResource(R.drawable.button_pause);
        					} else {
        						playButton.setImageResource(R.drawable.button_play);
        					}
        					// highlight 1st track
        					trackListAdapter.highlightItem(0,null);
        				}catch(Exception e){
        					AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        					alertDialog.setTitle("Player setup error, please try again");
        					alertDialog.setMessage(e.getMessage());
        					alertDialog.show();
        				}

        				totalPlayingTime.setText(formatSecondsToMinutes(item.getPlayTime()));
        				Main.sharedMain.goToPlayerButton.setImageBitmap(item.getThumbnail().getImage());
    				}
    			}
    		}
    	});

        // Its listener sends the device id and the current mix's id to the favorites URL, then
        // logs the event with the current track number.
        ImageButton addToFavoritesButton = (ImageButton)activity.findViewById(R.id.add_to_favorites);
        addToFavoritesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sid = trackListAdapter.playlistItem.getSid();
				// Requests the URL built from the device id and mix id off the UI thread; the
				// toast shows when the answer is back.
				String url = String.format(Config.AddFavUrl,Main.deviceId,sid);
				new AddToFavoritesTask().execute(url);
				// log event to activity tracker
				Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_ADDFAV,
					                                       trackListAdapter.playlistItem.getSid(),
					                                       trackListAdapter.getCurrentTrack());
			}
 		});
    }
    /**
     * Handles the favorites reply in onPostExecute. A null body or the failure marker counts as
     * failure; anything else counts as success and flags favorites for reload.
     */
    class AddToFavoritesTask extends TextDownloadTask {
    	@Override
    	protected void onPostExecute(String response) {
				 if (response == null || response.equals(ADD_TO_FAVORITES_FAILED)) {
		    			Toast toast = Toast.makeText(activity,
	    		                                     "Failed to add to favorites",
	    		                                     Toast.LENGTH_SHORT);
		    			toast.show();
				 } else {
					// and show toast.
		    			Toast toast = Toast.makeText(activity,
		    		                                 "Adding to favorite succeeded",
		    		                                 Toast.LENGTH_SHORT);
		    			toast.show();
		    		    Main.favoritesNeedReload = true;
				 }
    	}
    }
    /**
     * Builds a cancelable dialog. Its positive button opens the store listing through an
     * ACTION_VIEW intent on a market URI; its negative button only dismisses it.
     */
    private void showByProDialog(){
        AlertDialog dialog = new AlertDialog.Builder(activity).create();

        dialog.setCancelable(true);
        dialog.setButton("Get it!",new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface arg0, int arg1) {
        		Uri uri = Uri.parse("market://details?id=com.seltevik.mixdj_pro");
        		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        		activity.startActivity(intent);

        	}

        });
        dialog.setButton2("Cancel", new DialogInterface.OnClickListener() {

        	@Override
        	public void onClick(DialogInterface dialog, int which) {


        	}
        });
        dialog.setMessage("Please get mix.dj Pro for full player interactivity\nIn addition, mix.dj Pro is banner and audio ads free, so don't hesitate :) ");
        dialog.show();
    }
    private void setupVolumeBar(){
    	volumeBar = (SeekBar)activity.findViewById(R.id.volume);
    	// The 0..100 range maps linearly to player gain. For example, 50 gives 0.5f per channel,
    	// matching the 0.5f set in setupPlayer.
    	volumeBar.setMax(100);
    	volumeBar.setProgress(50);
    	volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(
					SeekBar seekBar, 
					int progress,
					boolean fromUser) {
				player.setVolume(progress / 100.0f, progress / 100.0f);
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
    		
    	});
    }

    private void setupRotation(){
		flipper = (ViewFlipper)activity.findViewById(R.id.player_flipper);
    	// The flipper is passed as both constructor arguments; switchLists calls rotate on this
    	// manager to change the visible list.
    	rotationManager = new RotaionManager(flipper,flipper);
    }
    RotaionManager rotationManager = null;
    /**
     * Requires a non-empty list, since item 0 is read without a check. That item becomes the
     * loaded mix and starts playing at once.
     */
    public void setPlaylist(List<PlaylistItem> items){
    	mixList.setSelectionAfterHeaderView();
    	trackList.setSelectionAfterHeaderView();
    	buttonsLayout.setVisibility(View.VISIBLE);
    	mixListAdapter.setPlayList(items);
    	trackListAdapter.setPlaylistItem(items.get(0));
    	changeMixInfo();
		// A single mix goes straight to its track list; several mixes show the mix list. showNext
		// runs only when the other list is currently showing.
		if(items.size() == 1){
			if(flipper.getCurrentView().equals(mixList)){
				flipper.showNext();
			}
		} else {
			if(flipper.getCurrentView().equals(trackList)){
				flipper.showNext();
			}
		}
    	int playTime = items.get(0).getPlayTime();
    	totalPlayingTime.setText(formatSecondsToMinutes(playTime));
    	playingProgress.setMax(playTime);
    	playButton.setImageResource(R.drawable.button_pause);

    	
    	try {
			// reset lets a fresh data source be set, whatever state the previous mix left the
			// player in.
			player.reset();
	    	player.setDataSource(items.get(0).getContentUrl());
			player.prepare();
	    	player.start();

    	} catch (Exception e){
    		// Any failure here is reported as a connection problem, whatever its cause.
    		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle("Internet connection error");
			alertDialog.setMessage("Please check your internet connection");
		    alertDialog.show();
    	}

    }
    /**
     * Reads the adapter's current item, so callers must set it first. The thumbnail goes to the
     * image view and is queued on the downloader, which loads it in the background.
     */
    private void changeMixInfo(){
		PlaylistItem item = trackListAdapter.playlistItem;
		LazyImage img = item.getThumbnailNoResize();
		mixImage.setLazyImage(img);
		downloader.push(img);
		
		authorName.setText("By: " + item.getDjfurl());
        authorFrom.setText("From: " + item.getCity() + ", " + item.getCountry());
        date.setText(item.getDate());
        mixName.setText(item.getTitle());
        category.setText(item.getCategory());
        
        // Resets the bar for the new mix, up to its length in seconds.
        playingProgress.setMax(item.getPlayTime());
        playingProgress.setProgress(0);

    }
    private void setupPlayer(){
    	
    	player.setVolume(0.5f, 0.5f);
    	player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener(){

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {

				// Shows the buffered share on the seek bar's seconds scale. For example, max 300
				// at 40 percent gives 120.
				int secondaryProgress = (int)(playingProgress.getMax() * (percent / 100.0));
				playingProgress.setSecondaryProgress(secondaryProgress);
			}
        	
        });
    	
    }
    
    /**
     * Response body that counts as failure in AddToFavoritesTask.
     */
    private final String ADD_TO_FAVORITES_FAILED = "result=-1";

    private void setupTimer(){
    	// Fires at once and then every 1000 ms on the Timer thread. View updates are posted to the
    	// UI thread, since Android views may only be changed there.
    	timer.schedule(new TimerTask() {

    		@Override
    		public void run() {
    			try{
    				if(player.isPlaying()) {
    					activity.runOnUiThread(
    							new Runnable(){
    								@Override
    								public void run() {
    									// Skipped while the user drags, so the thumb is not pulled
    									// back.
    									if(!isSliderMovedByUser){
    										try{
    											int curPos = player.getCurrentPosition() / 1000;
    											playingProgress.setProgress(curPos);
    											currentPlayingTime.setText(formatSecondsToMinutes(curPos));

    											// move the highlight to the next track once its start time is reached
    											Vector<Integer> positions = trackListAdapter.playlistItem.getTrackPositions();

    											// Only the next track's start is checked, so the
    											// highlight moves at most one track per tick. For
    											// example, with starts [0, 180, 400], current 0 and
    											// position 181 s, it moves to track 1.
    											if((positions.size() - 1) > (trackListAdapter.getCurrent())){
    												int nextTrackPos = positions.get(trackListAdapter.getCurrent() + 1);
    												if(curPos >= nextTrackPos){
    													trackListAdapter.highlightItem(trackListAdapter.getCurrent() + 1,null);

    												}
    											}
    										}catch(Exception e){}

    									}


    								}

    							}

    							);

    				}
    			}catch(Exception e){
    			}
    		}
    	},0,1000);

    }

    /**
     * Splits seconds into m:ss with the seconds always two digits. For example, 125 gives 2
     * minutes and 5 seconds, picks "%d:0%d" and yields "2:05". Minutes are not capped, so 3725
     * gives "62:05".
     */
    public static String formatSecondsToMinutes(int seconds){
    	int minutes = seconds / 60;
    	seconds = seconds - minutes * 60;
    	String format = (seconds < 10) ? "%d:0%d" : "%d:%d";
    	return String.format(format, minutes,seconds);
    }
    /**
     * Same as formatSecondsToMinutes but in h:mm:ss. For example, 3725 gives 1 hour with 125 left,
     * then 2 minutes and 5 seconds, so "1:02:05".
     */
    public static String formatSecondsToHours(int seconds){
    	int hours = seconds / 3600;
    	seconds = seconds - hours * 3600;
    	int minutes = seconds / 60;
    	seconds = seconds - minutes * 60;
    	String format = "%d:";
    	format += (minutes < 10) ? "0%d:" : "%d:";
    	format += (seconds < 10) ? "0%d" : "%d";
     	return String.format(format,hours,minutes,seconds);
    }
    /**
     * Checks the flipper after rotating. If the mix list now shows, the shared button gets the
     * current mix's thumbnail; otherwise it gets the playlist image.
     */
    public void switchLists() {
        rotationManager.rotate();
        if(flipper.getCurrentView().equals(mixList)){
        	// set playlist button to current track image
        	Main.sharedMain.goToPlayerButton.setImageBitmap(trackListAdapter.playlistItem.getThumbnail().getImage());
        } else {
        	// set it to playlist button
           	Main.sharedMain.goToPlayerButton.setImageResource(R.drawable.playlist_button_image);
        }
    }
    
    /**
     * Flips only while the mix list is showing, so repeated calls leave the track list in place.
     */
    public void showTrackList(){
    	if(flipper.getCurrentView().equals(mixList)){
            flipper.showNext();
            Main.sharedMain.goToPlayerButton.setImageResource(R.drawable.playlist_button_image);

    	}
    }
}
