/*
 * Runs a browsable stack of list pages inside a ViewFlipper. The root page holds categories, or a
 * list of mixes in Mono mode, and a tapped category pushes a further page. Each network fetch runs
 * in an AsyncTask whose onPostExecute builds a ListView and adds it to the flipper, so the
 * flipper's children form the navigation path and Back removes the page being left. Category pages
 * read the shared titles and links vectors, which a task fills before the page is built. Tapping a
 * mix hands a one-item playlist to the shared Main instance's player, and a single progress dialog
 * is shown and hidden around the loads.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.seltevik.CustomView.CustomImageView;
import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.BackgroundImageDownloader;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.Config;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.DownloadManager;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistItem;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.PlaylistLoader;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.TextDownloadTask;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.UserActivityTracker;
import com.seltevik.mixdj_mono_Hip_Hop_Party.util.XMLParser;

import java.io.IOException;
import java.util.Vector;

public class LastAdded extends Activity {
	/**
	 * Titles and links for the next category page to be built. They are parallel: entry n of links
	 * is the target of entry n of titles.
	 */
	private Vector<String> titles = new Vector<String>();
	private Vector<String> links = new Vector<String>();
	private Vector<String> topLevelLinks = new Vector<String>();
	private ViewFlipper flipper = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Root source for the non-Mono path; onCreate replaces it with Config.MonoLastAddedUrl in Mono
	 * mode.
	 */
	private String TOP_LEVEL_URL = "http://www.mix.dj/index.php?act=look&CODE=catdo&lastadded=1&catiscat=1";
	/**
	 * Adapter of the most recently built mix page, overwritten by each createMixList; onPause
	 * stops only its downloader.
	 */
	private MixListAdapter mixAdapter;
	private boolean startLoadingListWhenAppeared=false;
	
	/**
	 * Builds a category page from whatever titles and links hold at call time and appends it
	 * without switching to it; callers decide whether to call showNext.
	 */
	private void createNewList() {
		ListView lv = new ListView(this);
		ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.app_color));
		lv.setDivider(cd);
		lv.setAdapter(new LastAddedAdapter(this, titles, links));
		lv.setDividerHeight(1);
		lv.setOnItemClickListener(new MyOnItemClickListener());
		flipper.addView(lv);
	}

	/**
	 * Unlike createNewList, this switches to the new page with the current animation and hides the
	 * progress dialog itself.
	 */
	private void createMixList(Vector<PlaylistItem> playListItems) {
		ListView lv = new ListView(this);
		mixAdapter = new MixListAdapter(this, playListItems);
		lv.setAdapter(mixAdapter);		
		ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.app_color));
		lv.setDivider(cd);
		lv.setDividerHeight(1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				itemClicked(position, true, ((ListView) parent).getAdapter());
			}
		});
		flipper.addView(lv);
		flipper.showNext();
		progressDialog.hide();
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.last_added);
		
		// Mode is read from a string resource, so the same code serves both modes;
		// loadTopLevelList and DownloadMixListTask repeat this check.
		if (getString(R.string.Mode).equals("Mono")) 
		{
			TOP_LEVEL_URL=Config.MonoLastAddedUrl;
			startLoadingListWhenAppeared=true;
		}

		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait while loading...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);

		flipper = (ViewFlipper) findViewById(R.id.flipper);
		setFlipperForwardAnimation();

		loadTopLevelList();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Pages are only appended, so a displayed index above zero means a page exists to go
			// back to.
			int selected = flipper.getDisplayedChild();
			if (selected > 0) {
				setFlipperBackwardAnimation();
				flipper.showPrevious();
				// The page being left is removed after showPrevious, so revisiting it fetches and
				// builds it again.
				flipper.removeViewAt(selected);
			} else {
				// On the root page Back asks before finishing; the no button's listener is empty,
				// so that button only closes the dialog.
				AlertDialog d = new AlertDialog.Builder(this).create();
				d.setButton(getString(R.string.QuitYes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0,
									int arg1) {
								finish();
							}
						});

				d.setButton2(getString(R.string.QuitNo),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0,
									int arg1) {
							}
						});

				d.setTitle(getString(R.string.QuitTitle));
				d.show();
			}
			// Back is consumed in both branches, so the system never finishes the activity on its
			// own here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			startLoadingListWhenAppeared=false;
		}
	}

	public void onPause() {
		super.onPause();
		if (mixAdapter != null) {
			mixAdapter.downloader.stop();
		}
	}
	
	

	/**
	 * isMixList picks how adapter is cast. A mix tap hides the progress dialog at once, since no
	 * download starts here, while a category tap leaves it showing until DownloadXMLData finishes.
	 */
	private void itemClicked(int index, Boolean isMixList, ListAdapter adapter) {
		progressDialog.show();
		setFlipperForwardAnimation();
		if (isMixList) {
			MixListAdapter mixAdapt = (MixListAdapter) adapter;
			Vector<PlaylistItem> items = new Vector<PlaylistItem>();
			// The player always receives a single-item vector holding just the tapped mix.
			items.add(mixAdapt.items.get(index));
			Main.sharedMain.showPlayer(items);
			progressDialog.hide();
			Main.sharedMain.activityTracker.trackEvent(UserActivityTracker.STAT_CODE_CATSELECTED, mixAdapt.items.get(index).getSid(), 0);
		} else {
			LastAddedAdapter lastAddedAdapter = (LastAddedAdapter) adapter;
			// Category adapters return null from getItem, so the target URL is taken from the
			// adapter's urls vector at the same position.
			loadNextList(lastAddedAdapter.urls.get(index));
		}
	}

	private void loadNextList(String url) {
		new DownloadXMLData().execute(url);
	}

	private void setFlipperForwardAnimation() {
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
	}

	private void setFlipperBackwardAnimation() {
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_out));
	}

	/**
	 * Mono mode goes straight to a mix list from TOP_LEVEL_URL; otherwise the root comes from
	 * DownloadTopLevelTask, which shows no progress dialog.
	 */
	private void loadTopLevelList() {
		if (getString(R.string.Mode).equals("Mono")) {
			progressDialog.show();
			new DownloadMixListTask().execute(TOP_LEVEL_URL);
		} else {
			new DownloadTopLevelTask().execute(TOP_LEVEL_URL);
		}
	}

	/**
	 * Fetches the top-level categories off the UI thread and builds the root page from them.
	 */
	class DownloadTopLevelTask extends TextDownloadTask {
		protected void onPostExecute(String xmlString) {
			xmlString = XMLParser.clearXML(xmlString);
			// A null reply or one lacking "catlist" builds no page and shows no error, leaving the
			// flipper without a root page.
			if (xmlString != null && xmlString.contains("catlist")) {
				titles.clear();
				links.clear();
				Vector<String> firstLevelTitles = XMLParser
						.getContentOfItemsNamedFromXML("cat", xmlString);
				for (String itemXMLString : firstLevelTitles) {
					titles.add(XMLParser
							.getContentOfItemsNamedFromXML("title",
									itemXMLString).get(0));
					// Each link is unescaped before use; for example "a.php?x=1&amp;y=2" becomes
					// "a.php?x=1&y=2".
					topLevelLinks.add(XMLParser
							.getContentOfItemsNamedFromXML("link", itemXMLString)
							.get(0).replace("&amp;", "&"));
				}
				links.addAll(topLevelLinks);
				createNewList();
			}
		}
	}

	class DownloadXMLData extends AsyncTask<String, Integer, String> {
		/**
		 * True only when the latest reply parsed as a category list; onPostExecute branches on it.
		 */
		private Boolean doShowNext = false;
		// kept so a retry after a connection error reloads the same page
		String url;

		protected String doInBackground(String... myurl) {
			url = myurl[0];
			String xmlString = DownloadManager.getTextFromUrl(myurl[0]);
			xmlString = XMLParser.clearXML(xmlString);
			// Reset per run so a failed fetch never reuses a value from an earlier run.
			doShowNext = false;
			if (xmlString != null && xmlString.contains("catlist")) {
				// New vectors rather than clear(): the previous page's LastAddedAdapter still
				// holds the old ones, and clearing them would empty the page that Back returns to.
				titles = new Vector<String>();
				links = new Vector<String>();
				Vector<String> firstLevelTitles = XMLParser
						.getContentOfItemsNamedFromXML("cat", xmlString);
				for (String itemXMLString : firstLevelTitles) {
					titles.add(XMLParser
							.getContentOfItemsNamedFromXML("title",
									itemXMLString).get(0));
					links.add(XMLParser
							.getContentOfItemsNamedFromXML("link", itemXMLString)
							.get(0).replace("&amp;", "&"));
				}
				doShowNext = true;
				return xmlString;
			} else {
				return xmlString;
			}
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		/**
		 * The doShowNext value written in doInBackground is read here on the UI thread after the
		 * task completes. A reply that is not a category list but contains "&myurl" is passed
		 * whole as the path of a mix-list task. Any other reply adds no page and offers a retry.
		 */
		protected void onPostExecute(String xmlString) {
			if (doShowNext) {
				createNewList();
				flipper.showNext();
				progressDialog.hide();
			} else if (xmlString != null && xmlString.contains("&myurl")) {
				progressDialog.show();
				new DownloadMixListTask().execute(xmlString);
			} else {
				progressDialog.hide();
				Main.sharedMain.showConnectionErrorDialog(new Runnable() {
					public void run() {
						progressDialog.show();
						new DownloadXMLData().execute(url);
					}
				});
			}
		}
	}

	/**
	 * Produces the items for a mix page. In Mono mode path is a URL; in the other flow it is the
	 * whole reply text handed over by DownloadXMLData.
	 */
	class DownloadMixListTask extends
			AsyncTask<String, Integer, Vector<PlaylistItem> > {

		Vector<String> items;
		Boolean error = false;
		// kept so a retry after a connection error reloads the same source
		String path;

		protected Vector<PlaylistItem>  doInBackground(String... pathd) {
			path = pathd[0];
			PlaylistLoader pll = new PlaylistLoader();
			if(getString(R.string.Mode).equals("Mono"))
			{
				// An IOException yields an empty list and sets error, so onPostExecute still
				// builds a page and then offers a retry.
				try {
				items = pll.getPlaylistFromUrl(path);
				} catch (IOException e) {
					items = new Vector<String>();
					error = true;
				}
			}
			else
			{
				try {
				items = pll.getPlaylistFromMyurl(path);
				} catch (IOException e) {
					items = new Vector<String>();
					error = true;
				}
			}
			
			Vector<PlaylistItem> playItems = new Vector<PlaylistItem>();
			// Each playlist string is wrapped as one PlaylistItem in the same order, so an empty
			// list gives an empty page.
			for(String item : items)
			{
				playItems.add(new PlaylistItem(item));
			}
			
			return playItems;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Vector<PlaylistItem> playItems) {
			// The page is built even when error is set, so a failed load shows an empty list
			// beneath the retry dialog; the retry runs a new task with the same path.
			createMixList(playItems);
			progressDialog.hide();
			if (error) {
				Main.sharedMain.showConnectionErrorDialog(new Runnable() {
					public void run() {
						new DownloadMixListTask().execute(path);
					}
				});
			}
		}
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListAdapter adapt = ((ListView) parent).getAdapter();
			itemClicked(position, false, adapt);
		}
	}

	/**
	 * Adapter for a category page; items supplies the row text and urls the click target at the
	 * same position.
	 */
	class LastAddedAdapter extends BaseAdapter {
		private Vector<String> items = new Vector<String>();
		private Activity context = null;
		public Vector<String> urls = null;

		/**
		 * This constructor leaves urls null, so itemClicked can resolve a tap only through the
		 * three-argument one.
		 */
		public LastAddedAdapter(Activity context) {
			this.context = context;
		}

		public LastAddedAdapter(Activity context, Vector<String> items,
				Vector<String> urls) {
			this.context = context;
			this.items = items;
			this.urls = urls;
		}

		public void setItems(Vector<String> items) {
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		/**
		 * getItem and getItemId carry no data; clicks resolve through urls instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A row is inflated only when no recycled view is offered; otherwise the recycled one
			// is refilled.
			if (row == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(R.layout.last_added_list_item, null);
			}
			TextView tv = (TextView) row.findViewById(R.id.simple_text);
			tv.setText(items.get(position));
			return row;
		}
	}

	/**
	 * Adapter for a mix page; items is read directly by itemClicked, and downloader fetches
	 * thumbnails that are not yet loaded.
	 */
	class MixListAdapter extends BaseAdapter {
		public Vector<PlaylistItem> items = new Vector<PlaylistItem> ();
		private Activity context = null;
		public BackgroundImageDownloader downloader = new BackgroundImageDownloader();
		int i = 0;
		View prevView = null;

		public MixListAdapter(Activity context) {
			this.context = context;
		}

		public MixListAdapter(Activity context, Vector<PlaylistItem> items) {
			this.context = context;
			this.items = items;
		}

		public void setItems(Vector<PlaylistItem> items) {
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// a fresh row is inflated when the recycled view is the one handed out last
			if (row == null || prevView == row) {
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(R.layout.last_added_mix_list, null);
			}
			// Remembered so the next call can tell whether it was offered this same view back.
			prevView = row;

			PlaylistItem item = items.get(position);

			CustomImageView image = ((CustomImageView) row
					.findViewById(R.id.last_added_avatar));
			// With no bitmap yet, the row shows a placeholder and queues the thumbnail. Before
			// queuing, the thumbnail's listView is set to the page displayed at this moment.
			if (item.getThumbnail().image == null) {
				image.setImageResource(R.drawable.unknown_image);
				image.setLazyImage(item.getThumbnail());
				item.getThumbnail().listView = (ListView) flipper
						.getCurrentView();
				downloader.push(item.getThumbnail());
			} else {
				// An already loaded thumbnail is shown directly and is not queued again.
				image.setImageBitmap(item.getThumbnail().getImage());
			}

			TextView title = (TextView) row.findViewById(R.id.last_added_title);
			title.setText(item.getTitle());

			TextView artist = (TextView) row
					.findViewById(R.id.last_added_author);
			// The author line is the djfurl value with "By: " in front; the date and category
			// lines below are shown as the item gives them.
			artist.setText("By: " + item.getDjfurl());

			TextView date = (TextView) row.findViewById(R.id.last_added_date);
			date.setText(item.getDate());

			TextView category = (TextView) row
					.findViewById(R.id.last_added_category);
			category.setText(item.getCategory());

			return row;
		}
	}
}
