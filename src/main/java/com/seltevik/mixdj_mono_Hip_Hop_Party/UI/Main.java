/*
 * Runs a tabbed music activity with a splash overlay, a view flipper that slides between the tab
 * content and an audio player, and a share flow for Facebook, Twitter and mail. onCreate loads the
 * layout, lays the splash over it and calls init. It then starts a background task that hides the
 * splash about a second later. init sets up the device id, ad view, demo timer, share texts,
 * tracker, player, tabs, bottom buttons and share dialogs; the other methods use the fields it
 * fills. The flags isShowingPlayer and isSharing record which screen is in front. showPlayer, the
 * back key and the share methods read and set them, which picks both the slide direction and
 * whether mix or app details are shared.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.Config;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistItem;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.UserActivityTracker;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

public class Main extends TabActivity {
	
	public void reportInternetConnectionProblem() {
	}

    
    /**
     * Finalizes the player and drops the reference before the superclass teardown runs.
     */
    @Override
	public void onDestroy()
    {
        audioPlayer.finalize();
    	audioPlayer = null;
    	super.onDestroy();
    }
   
    /**
     * Created in init and null until then; the tab listener and init log events through it.
     */
    public UserActivityTracker activityTracker = null; 
    //reports whether an active network connection exists
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network the active info is null, so the null test comes first and
        // short-circuits; a network that exists but is not connected also yields false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
    
    /**
     * Read from resources in onCreate; APP_TITLE copies it, and both are put into the app-share
     * texts.
     */
    private String APPLICATION_NAME;
    private String APP_TITLE;
    
	/**
	 * Set to this instance in init, so it stays null until the first activity has been created.
	 */
	public static Main sharedMain = null;
	
	public ImageButton goToPlayerButton = null;
	public static ImageButton shareButton = null;
	
	public AudioPlayer audioPlayer = null;
	
	private TabHost tabs;
	
	/**
	 * setContentView must come first so that init's findViewById calls find the layout. The splash
	 * is added afterwards so it is drawn above the main layout. FACEBOOK_APP_ID is read before
	 * init because setupFacebook, called from init, reads it.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        APPLICATION_NAME = getString(R.string.app_name);
        APP_TITLE = APPLICATION_NAME;
        FACEBOOK_APP_ID = getString(R.string.FacebookAppId);
        
        //splash screen shown over the content
        splash = new LinearLayout(this);
		splash.setBackgroundColor(Color.TRANSPARENT);
	    splash.setBackgroundResource(R.drawable.splash);
	    
		// Fill-parent in both directions so the splash covers the whole window until it is hidden.
		addContentView(splash, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        
        init();
        (new SplachScreenTask()).execute( ); //hides the splash screen after a delay
    }
    
    //loading screen
    private LinearLayout splash = null;
    
    /**
     * doInBackground sleeps off the UI thread; onPostExecute runs on the UI thread, which is why
     * the splash view may be changed there. The splash is made invisible, not removed.
     */
    class SplachScreenTask extends AsyncTask<Integer, Integer, Integer>
    {
    @Override
    protected Integer doInBackground(Integer... values)
    {
        try
        {
            // An interrupted sleep is caught and printed, and the task still returns 0, so the
            // splash then hides early.
            Thread.sleep(1000);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            splash.setVisibility(View.INVISIBLE);
        }
    }
	
	/**
	 * Order matters for several steps. The share strings are loaded before the dialogs that use
	 * them. The tracker exists before the tab listener that logs through it. tabs.setup() must run
	 * before any addTab on a TabHost found by id. setupDemo runs before audioPlayer is created,
	 * but its timer only reads the player when it fires fifteen minutes later.
	 */
	private void init()
	{	
		generateDiviceId();
		setupAdmob();
		setupDemo();
		
		SHARE_APP_URL = getString(R.string.ShareAppURL);
		SHARE_APP_TWITTER_TEXT = getString(R.string.SHARE_APP_TWITTER_TEXT);
		SHARE_MIX_TWITTER_TEXT = getString(R.string.SHARE_MIX_TWITTER_TEXT);
		EMAIL_MIX_SHARE_SUBJ = getString(R.string.EMAIL_MIX_SHARE_SUBJ);
		EMAIL_MIX_SHARE_BODY = getString(R.string.EMAIL_MIX_SHARE_BODY);
		EMAIL_APP_SHARE_SUBJ = getString(R.string.EMAIL_APP_SHARE_SUBJ);
		EMAIL_APP_SHARE_BODY = getString(R.string.EMAIL_APP_SHARE_BODY);
		FACEBOOK_MIX_SHARE_TEXT = getString(R.string.FACEBOOK_MIX_SHARE_TEXT);
		FACEBOOK_APP_SHARE_TEXT = getString(R.string.FACEBOOK_APP_SHARE_TEXT);
		
		activityTracker = new UserActivityTracker(this);
    	// Logs one app-run event per init; the other two arguments are null and 0.
    	activityTracker.trackEvent(UserActivityTracker.STAT_CODE_APPRUN, null, 0);
		
		sharedMain = this;
        mainView = (LinearLayout)findViewById(R.id.main_view);
        flipper = (ViewFlipper)findViewById(R.id.main_flipper);
        // Default left-push animations; switchFlipperAnimation replaces them on every flip.
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
                
        audioPlayer = new AudioPlayer(this);
        
        Resources res = getResources();
        tabs = (TabHost)findViewById(android.R.id.tabhost);
        TabHost.TabSpec spec;
        Intent intent;
        
        tabs.setup();
        
        // Maps tab ids to tracker codes. The home, search and events tabs log nothing, and an id
        // added later needs a branch here to be counted.
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			@Override
			public void onTabChanged(String tabId)
			{
				if(tabId.equals("favorites"))
				{
					activityTracker.trackEvent(UserActivityTracker.STAT_CODE_FAVREAD, null, 0);
				}
				else if(tabId.equals("lastadded"))
				{
					activityTracker.trackEvent(UserActivityTracker.STAT_CODE_CATREAD, null, 0);
				}
				else if(tabId.equals("social"))
				{
					activityTracker.trackEvent(UserActivityTracker.STAT_CODE_SOCIALREAD, null, 0);
				}
				else if(tabId.equals("credits"))
				{
					activityTracker.trackEvent(UserActivityTracker.STAT_CODE_ABOUTREAD, null, 0);
				}
			}
		});
        
        // The home activity is chosen by the Mode string: "Pro" gives Home, "Mono" gives MonoHome,
        // and any other value gives CustomHome. Each tab's content is an Intent, so the
        // TabActivity hosts that activity inside the tab.
        spec = tabs.newTabSpec("home");
        spec.setIndicator(getString(R.string.Home), res.getDrawable(R.drawable.home));
        if (getString(R.string.Mode).equals("Pro"))
        {
        	intent = new Intent(this, Home.class);
        	spec.setContent(intent);
        }
        else if (getString(R.string.Mode).equals("Mono"))
        {
        	intent = new Intent(this, MonoHome.class);
        	spec.setContent(intent);
        }
        else
        {
        	intent = new Intent(this, CustomHome.class);
        	spec.setContent(intent);
        }
        tabs.addTab(spec);
        
        // Favorites is always present. The later tabs depend on Config flags, and their ids must
        // match the strings tested in the tab listener.
        spec = tabs.newTabSpec("favorites");
        spec.setIndicator(getString(R.string.Favorites), res.getDrawable(R.drawable.favorites));
        intent = new Intent(this, Favorites.class);
        spec.setContent(intent);
        tabs.addTab(spec);
        
        if (Config.LastAddedTab)
        {
	        spec = tabs.newTabSpec("lastadded");
	        spec.setIndicator(getString(R.string.LastAdded), res.getDrawable(R.drawable.catalog));
	        intent = new Intent(this, LastAdded.class);
	        spec.setContent(intent);
	        tabs.addTab(spec);
        }
        
        if (Config.SearchTab)
        {
	        spec = tabs.newTabSpec("search");
	        spec.setIndicator(getString(R.string.Search), res.getDrawable(R.drawable.search));
	        intent = new Intent(this, Search.class);
	        spec.setContent(intent);
	        tabs.addTab(spec);
        }
        
        if (Config.EventsTab)
        {
	        spec = tabs.newTabSpec("events");
	        spec.setIndicator(getString(R.string.Events), res.getDrawable(R.drawable.events));
	        intent = new Intent(this, Events.class);
	        spec.setContent(intent);
	        tabs.addTab(spec);
        }
        
        if (Config.SocialTab)
        {
	        spec = tabs.newTabSpec("social");
	        spec.setIndicator(getString(R.string.Social), res.getDrawable(R.drawable.social));
	        intent = new Intent(this, Social.class);
	        spec.setContent(intent);
	        tabs.addTab(spec);
        }
        
        if (Config.CreditsTab)
        {
	        spec = tabs.newTabSpec("credits");
	        spec.setIndicator(getString(R.string.Credits), res.getDrawable(R.drawable.credits));
	        // This test only checks for "Custom", so "Pro", "Mono" and any other value all get
	        // Credits.
	        if (getString(R.string.Mode).equals("Custom"))
	        {
	        	intent = new Intent(this, CustomAbout.class);
	        	spec.setContent(intent);
	        }
	        else
	        {
	        	intent = new Intent(this, Credits.class);
	        	spec.setContent(intent);
	        }
	        tabs.addTab(spec);
        }
        
        // These run after the tabs are built and read views from the same layout. setupFacebook
        // relies on FACEBOOK_APP_ID having been read in onCreate.
        setupBottomButtons();
        setupShareDialog();
        setupTwitterDialog();
        setupFacebook();
        
        bottomBar = (LinearLayout)findViewById(R.id.bottom_bar);
	}

	/**
	 * Opens the player with whatever playlist it already holds. With exactly one item the side
	 * button is hidden, since switching lists makes no sense; otherwise it is shown. After the
	 * flip, the button shows the mix image when the track list is current, or the playlist image
	 * when it is not. For example, with 3 items on the track list, the button is visible with the
	 * mix cover.
	 */
	public void showPlayer()
	{		
		if (audioPlayer.getPlaylistItemsCount() == 1)
    	{
    		goToPlayerButton.setVisibility(View.INVISIBLE);
    	}
    	else
    	{		//without this side player button not visible
    		goToPlayerButton.setVisibility(View.VISIBLE);
    	}
		
		flipper.getCurrentView().setVisibility(View.INVISIBLE);	
		// Must run before isShowingPlayer becomes true: it reads the flag to choose the left-push
		// slide and to tell the player to show its buttons.
		switchFlipperAnimation();
		flipper.showNext();
		
		if (audioPlayer.getCurrentListId() == AudioPlayer.ListId.TrackList)
		{
			goToPlayerButton.setImageBitmap(audioPlayer.getImage());
		}
		else
		{//if playing playlist side button changes
			goToPlayerButton.setImageResource(R.drawable.playlist_button_image);
		}
		
		isShowingPlayer = true;
	}

	/**
	 * The playlist is set first so that getImage reflects the new list. One item hides the side
	 * button; any other size, an empty list included, shows it with the mix image. Unlike the
	 * no-argument version, the current flipper view is not made invisible first.
	 */
	public void showPlayer(List<PlaylistItem> pl)
	{		
		audioPlayer.setPlaylist(pl);
		
		if (pl.size() == 1)
    	{
    		goToPlayerButton.setVisibility(View.INVISIBLE);
    	}
    	else
    	{		//without this side player button not visible
    		goToPlayerButton.setVisibility(View.VISIBLE);
    		
    		goToPlayerButton.setImageBitmap(audioPlayer.getImage());
    	}
		
		switchFlipperAnimation();
		flipper.showNext();
		
		isShowingPlayer = true;
	}

	/**
	 * isShowingPlayer is true while the player child is in front. isSharing is true while the
	 * Twitter panel replaces the main view.
	 */
	Boolean isShowingPlayer = false;
	Boolean isSharing = false;
    public ViewFlipper flipper = null;
    
    /**
     * A new dialog is built on each call. Retry runs the callback if one was given, Quit finishes
     * the activity, and Continue only lets the dialog close.
     */
    public void showConnectionErrorDialog (final Runnable run)
    {
    	AlertDialog connectionErrorDialog = new AlertDialog.Builder(this).create();
    	connectionErrorDialog.setButton(getString(R.string.Retry), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			if (run != null)
    			{
    				run.run();
    			}
    		}
	    });
	    
    	connectionErrorDialog.setButton2(getString(R.string.QuitApplication), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			finish();
    		}
	    });
    	
    	connectionErrorDialog.setButton3(getString(R.string.Continue), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) { }
	    });
    	
    	connectionErrorDialog.setTitle(getString(R.string.ConnectionErrorTitle));
    	connectionErrorDialog.setMessage(getString(R.string.ConnectionErrorMessage));
    	connectionErrorDialog.show();
    }
    
    /**
     * Back first closes the Twitter panel if it is open. Because isShowingPlayer is left as it
     * was, sharing from the player takes two presses: the first closes the panel, the second
     * closes the player. Closing the player picks the right-push slide while the flag is still
     * true, then clears the flag. Both branches return true to consume the key; any other key, or
     * back with nothing open, goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if (isSharing) {
    			
    			isSharing = false;
    			mainView.setVisibility(View.VISIBLE);
    			twitterDialog.setVisibility(View.GONE);
    			return true;
    		}else if (isShowingPlayer) {
    				goToPlayerButton.setVisibility(View.VISIBLE);
    				goToPlayerButton.setImageBitmap(audioPlayer.getImage());
    				audioPlayer.aboutToHide();
    				switchFlipperAnimation();
    				flipper.showPrevious();
    				isShowingPlayer = false;
    				return true;
    		}
    	}
    	
    	return super.onKeyDown(keyCode, event);
	}
    
    @Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}
	
	private LinearLayout mainView = null;
	public LinearLayout bottomBar = null;
	
	/**
	 * Every listener callback is empty. Both the AdView-argument and Ad-argument signatures are
	 * implemented, so either form of the ad listener interface is covered.
	 */
	private void setupAdmob()
	{    	
    	
    	adView = (AdView)findViewById(R.id.ad);       
        adView.setAdListener(new AdListener()
		{		
		    public void onReceiveAd(AdView ad) {
		              
		    }
		    
		    public void onFailedToReceiveAd(AdView ad) {
		        
		    }
		    
		    public void onReceiveRefreshedAd(AdView ad) {
		        
		    }
		    
		    public void onFailedToReceiveRefreshedAd(AdView ad) {
		        
		    }

			@Override
			public void onDismissScreen(Ad arg0) {
				
			}

			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				
			}

			@Override
			public void onLeaveApplication(Ad arg0) {
				
			}

			@Override
			public void onPresentScreen(Ad arg0) {
				
			}

			@Override
			public void onReceiveAd(Ad arg0) {
				
			}
		});
        adView.requestFocus();
	}
	
	public AdView adView;
	
	/**
	 * Runs only when the is_demo string is exactly "true". The timer fires HOUR / 4 = 900,000 ms
	 * (15 minutes) after start, on the timer's own thread. It stops playback, ignoring any
	 * exception, for example when no player is loaded. It then builds the buttons and posts show()
	 * to the UI thread, because dialogs must be shown from there.
	 */
	private void setupDemo()
	{
		if (getString(R.string.is_demo).equals("true"))
    	{
    		isDemo = true;
    		
    		demoOverDialog = new AlertDialog.Builder(this).create();
    		// Not cancelable, so back cannot dismiss it; the user must exit or go to the store.
    		demoOverDialog.setCancelable(false);
    		
    		Timer timer = new Timer();
    		timer.schedule(new TimerTask(){
    			public void run() {
    				try {
    					audioPlayer.player.stop();
    				} catch (Exception ex){
    					
    				}
    				demoOverDialog.setCancelable(false);
    		    	demoOverDialog.setButton(getString(R.string.DemoExit), new DialogInterface.OnClickListener() {
    		    		public void onClick(DialogInterface dialog, int which) {
    		    			finish();
    		    		}
    			    });
    		    	
    		    	demoOverDialog.setButton2(getString(R.string.DemoGoToMarket), new DialogInterface.OnClickListener() {
    		    		public void onClick(DialogInterface dialog, int which) {
    		    			// Opens the store listing through a market: URI with ACTION_VIEW, then
    		    			// closes this activity.
    		    			Uri uri = Uri.parse("market://details?id=com.example.fullversion");
        		    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        		    		startActivity(intent);
        		    		finish();
    		    		}
    			    });
    		    	
    		    	demoOverDialog.setMessage(getString(R.string.DemoOver));
    		    	Main.this.runOnUiThread(new Runnable() {	
    		    		@Override
    		    		public void run() {
    		    			demoOverDialog.show();	
    		    		}
    		    	});    		
    			}
    		}, HOUR / 4);
    	}
	}
	
	/**
	 * The player button opens the player when it is hidden, and switches the player's lists when
	 * it is already open. It starts invisible and only appears through showPlayer or back.
	 */
	private void setupBottomButtons()
	{
		goToPlayerButton = (ImageButton)findViewById(R.id.go_to_player_button);
		shareButton = (ImageButton)findViewById(R.id.share_button);
		
		goToPlayerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (!isShowingPlayer)
            	{
            		showPlayer();
            	}
            	else
            	{
            		audioPlayer.switchLists();
            	}
            }
          });
		
		shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	share();
            }
          });
		
		goToPlayerButton.setVisibility(View.INVISIBLE);
	}
    
    /**
     * Item indexes pick the target: 0 is Facebook, 1 is Twitter, and any other index goes to mail.
     * The dialog is built once and reused by share().
     */
    private void setupShareDialog() {
    	CharSequence[] items = {getString(R.string.ShareFacebook), getString(R.string.ShareTwitter), getString(R.string.ShareMail)};
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Share));
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        if (item == 0)
		        {
		        	showFacebook();
		        }
		        else if (item == 1)
		        {
		        	showTwitter();
		        }
		        else
		        {
		        	showMail();
		        }
		    }
		});
		
		shareDialog = builder.create();
    }
    
    private AlertDialog shareDialog = null;
    private TableLayout twitterDialog = null;
    
    /**
     * Sets up the Twitter panel's web view with JavaScript, zoom controls and single-column
     * layout. The progress bar follows the page load from 0 to 100. Load errors are shown as a
     * short toast built from the application context. The panel starts gone; showTwitter reveals
     * it and back hides it.
     */
    private void setupTwitterDialog()
    {
    	final Context context = getApplicationContext();
    	
    	twitterDialog = (TableLayout)findViewById(R.id.twitter_dialog);
    	WebView webview = (WebView)twitterDialog.findViewById(R.id.twitter_webview);
    	webview.getSettings().setJavaScriptEnabled(true);
    	webview.getSettings().setBuiltInZoomControls(true);
    	webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
    	
    	webview.setWebChromeClient(new WebChromeClient() {
    		ProgressBar progress = (ProgressBar)twitterDialog.findViewById(R.id.twitter_load_progress);
    		
    	    public void onProgressChanged(WebView view, int newProgress) {
    	        progress.setProgress(newProgress);
    	    }
    	});
    	
    	webview.setWebViewClient(new WebViewClient() {
    		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    			Toast.makeText(context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
    	    }
    	});
    	
    	twitterDialog.setVisibility(View.GONE);
    }
    
    private Facebook facebook = null;
    /**
     * Placeholder tokens replaced inside the share templates. MIXAUTHOR is also the token that
     * receives the app name in the app-share texts.
     */
    private final String MIXAUTHOR = "#Mixauthor";
    private final String MIXNAME = "#Mixname";
    private final String IMGSRC = "#imgsrc";
    private final String MIXPAGE = "#mixpage";
    private final String APPNAME = "#AppName";
    
    public static String FACEBOOK_APP_ID;
    private String SHARE_APP_URL;
    private String SHARE_APP_TWITTER_TEXT;
    private String SHARE_MIX_TWITTER_TEXT;
    private String EMAIL_MIX_SHARE_SUBJ;
    private String EMAIL_MIX_SHARE_BODY;
    private String EMAIL_APP_SHARE_SUBJ;
    private String EMAIL_APP_SHARE_BODY;
    private String FACEBOOK_MIX_SHARE_TEXT;
    private String FACEBOOK_APP_SHARE_TEXT;
    /**
     * The three %s slots take the URL, the text and the language, in that order. The first two are
     * URL-encoded before they go in.
     */
    private final String TWITTER_URL = "http://twitter.com/share?url=%s&text=%s&via=beatsharer&lang=%s";
    
    private String encodeText(String url)
    {
    	try {
			// Spaces become '+' and reserved characters are percent-escaped, for example "a b&c"
			// becomes "a+b%26c". Characters outside ASCII are escaped as their UTF-8 bytes. If
			// encoding throws, the text is returned unencoded.
			url = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	return url;
    }
    
    /**
     * Any exception while creating the client is swallowed, which leaves facebook null.
     */
    private void setupFacebook()
    {
    	try {
	    	facebook = new Facebook(Main.FACEBOOK_APP_ID);
    	} catch (Exception ex)	{
    		
    	}
    }
    
    /**
     * With the player open, the mix template is filled with title and author, and the attachment
     * JSON is built by concatenation. Only the name passes through JSONObject.quote, which adds
     * the quotes and escapes. Otherwise the app text gets the app name and an attachment with the
     * title, share URL and a fixed caption. After authorizing with publish_stream, the
     * stream.publish dialog is opened with both values. Every error and cancel callback does
     * nothing.
     */
    private void showFacebook()
    {
    	String message = "";
		String params = "";
    	if (isShowingPlayer)
		{
    		message = FACEBOOK_MIX_SHARE_TEXT.replace(MIXNAME, audioPlayer.getMixTitle());
    		message = message.replace(MIXAUTHOR, audioPlayer.getMixAuthor());
    		String name = audioPlayer.getMixTitle();
    		String href = audioPlayer.getMixLink();
    		String imgSrc = audioPlayer.getImageLink();
    		params = "{\"name\":" + JSONObject.quote(name) + ",\"href\":\"" + href + "\",\"media\":[{\"type\":\"image\",\"src\":\"" + imgSrc + "\",\"href\":\"" + href + "\"}]}";
		}
		else 
		{
			message = FACEBOOK_APP_SHARE_TEXT.replace(MIXAUTHOR, APPLICATION_NAME);
			params = "{\"name\" : \"" + APP_TITLE + "\",\"href\": \"" + SHARE_APP_URL + "\",\"caption\": \"DJ App by sounds.example\"}";
		}
    	
    	// Final copies so the anonymous listeners below can capture them.
    	final String finalMessage = message;
    	final String finalParams = params;    	
    	
		facebook.authorize(Main.this, new String[] {"publish_stream"}, new Facebook.DialogListener() {
	    	public void onComplete(Bundle values) {
	    		Bundle parameters = new Bundle();
	    		parameters.putString("message", finalMessage);
	    		parameters.putString("attachment", finalParams);		    		
	    		
	    		facebook.dialog(Main.this, "stream.publish", parameters, new Facebook.DialogListener() {

					@Override
					public void onComplete(Bundle values) {
						// do nothing
					}

					@Override
					public void onFacebookError(FacebookError e) {
						
					}

					@Override
					public void onError(DialogError e) {
						
					}

					@Override
					public void onCancel() {
						
					}
				});
	    	}

			@Override
			public void onCancel() {
				
			}

			@Override
			public void onFacebookError(FacebookError e) {
				
			}

			@Override
			public void onError(DialogError e) {
				
			}
	    });
    	
    }
    
    /**
     * Builds the share URL from the mix link and text when the player is open, or from the app
     * link and text otherwise. For example, text "Hi & bye" becomes "Hi+%26+bye" in the URL. After
     * loading it, the main view is hidden, the panel is shown and isSharing is set, so back closes
     * it.
     */
    private void showTwitter()
    {
    	// Found through the activity, so this is the same web view set up in setupTwitterDialog.
    	WebView webview = (WebView)findViewById(R.id.twitter_webview);
    	webview.requestFocus(View.FOCUS_DOWN);
    	
    	String url = "";
    	String text = "";
    	
    	if (isShowingPlayer)
		{
    		url = audioPlayer.getMixLink();
    		text = SHARE_MIX_TWITTER_TEXT.replace(MIXAUTHOR, audioPlayer.getMixAuthor());
    		text = text.replace(MIXNAME, audioPlayer.getMixTitle());
		}
		else 
		{
			url = SHARE_APP_URL;
			text = SHARE_APP_TWITTER_TEXT.replace(MIXAUTHOR, APPLICATION_NAME);
		}
    	
    	String lang = "en";
    	
    	url = String.format(TWITTER_URL, encodeText(url), encodeText(text), lang);
    	
    	webview.loadUrl(url);
    	
    	isSharing = true;
    	mainView.setVisibility(View.GONE);
    	twitterDialog.setVisibility(View.VISIBLE);
    }
    
    /**
     * The mix body fills author, title, page and image link. The app subject gets the name through
     * APPNAME, and the app body gets the name through MIXAUTHOR and the share URL through MIXPAGE.
     * The body is parsed as HTML into styled text before it is attached.
     */
    private void showMail()
    {
    	String subject = "";
    	String text = "";
    	
    	if (isShowingPlayer)
		{
			subject = EMAIL_MIX_SHARE_SUBJ;
			text = EMAIL_MIX_SHARE_BODY.replace(MIXAUTHOR, audioPlayer.getMixAuthor());
			text = text.replace(MIXNAME, audioPlayer.getMixTitle());
			text = text.replace(MIXPAGE, audioPlayer.getMixLink());
			text = text.replace(IMGSRC, audioPlayer.getImageLink());
		}
		else 
		{
			subject = EMAIL_APP_SHARE_SUBJ.replace(APPNAME, APPLICATION_NAME);
			text = EMAIL_APP_SHARE_BODY.replace(MIXAUTHOR, APPLICATION_NAME);
			text = text.replace(MIXPAGE, SHARE_APP_URL);
		}
    	
    	Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/html");
		
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));    		
		
		Main.this.startActivity(sendIntent);
    }
    
    private void share()
    {
    	shareDialog.show();
    }
   
    /**
     * 3,600,000 ms. Field initializers run before onCreate, so the value is ready when setupDemo
     * schedules its timer.
     */
    private int HOUR = 3600 * 1000;

	AlertDialog demoOverDialog = null;
    public Boolean isDemo = false;
    
    /**
     * Static and initially true; it is not written in this class.
     */
    public static Boolean favoritesNeedReload = true;
    
    public static String deviceId;
    
    /**
     * The device id is built from the hashes of two strings: androidId's hash fills the high 64
     * bits, sign-extended, and tmDevice's hash is shifted into the upper half of the low 64 bits,
     * which leaves the bottom 32 bits zero. If androidId hashes to 1 and tmDevice to 2, the result
     * is "N_00000000-0000-0001-0000-000200000000". The same inputs always give the same id.
     */
    private void generateDiviceId()
	{
		String tmDevice, androidId = "";
		try
		{
			// This device's Android id; a device without one keeps the fixed name.
			androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId == null)
				androidId = "android_id";
			final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		    tmDevice = tm.getDeviceId();
		    // A device with no telephony id falls back to a fixed string.
		    if(tmDevice == null)
		    	tmDevice = "3.141569";
		}
		catch(Exception ex)
		{
			// Any exception, such as a denied telephony lookup, builds tmDevice from whatever
			// androidId holds plus a fixed suffix.
			tmDevice = androidId + "2.718291829";
		}
	    
	    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32));
	    deviceId = "N_" + deviceUuid.toString();
	}
    
    /**
     * Picks the slide from the state before the flip: with the player in front (going back) it
     * uses right-push, otherwise left-push. Player buttons are shown exactly when the player is
     * about to open, so callers must call this before changing isShowingPlayer.
     */
    private void switchFlipperAnimation()
    {
		if (isShowingPlayer)
		{
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		}
		else
		{
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		}
		
		audioPlayer.showPlayerButtons(!isShowingPlayer);
	}
}
