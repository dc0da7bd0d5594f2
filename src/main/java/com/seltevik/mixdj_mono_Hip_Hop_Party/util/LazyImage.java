/*
 * Wraps an image URL and its bitmap. getImage downloads synchronously on first use and caches the
 * result, while setImage lets a loader deliver a bitmap and refresh an attached ImageView and
 * ListView.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ListView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.UI.Main;

/**
 * It is an image that gets loaded from the internet.
 *
 */
public class LazyImage {
	public String url = null;
	public Bitmap image = null;
	private Boolean doResize = true;
	private ImageView callback = null;
	public ListView listView = null;
	private boolean doRecycle = false;
	
	public LazyImage(String url) {
		this.url = url;
	}

	public LazyImage(String url, Boolean resize) {
		this.url = url;
		this.doResize = resize;
	}

	/**
	 * If both the download and the placeholder decode fail, image stays null, so the next call
	 * tries the download again.
	 */
	public Bitmap getImage() {
		if (image == null) {
			DownloadManager dm = new DownloadManager(doResize);
			image = dm.downloadImage(url);
			if (image == null)
				try {
					image = BitmapFactory.decodeResource(Main.sharedMain.getResources(), R.drawable.unknown_image);
				} catch (Exception ex) {
				}
		}

		return image;
	}
	
	public void setCallback(ImageView imageView) {
		callback = imageView;
	}
	
	/**
	 * A null bitmap is stored but not pushed into the view; the list is still invalidated so its
	 * rows redraw.
	 */
	public void setImage(Bitmap img) {
		image = img;
		if (callback != null && img != null) {
			callback.setImageBitmap(image);
		}
		
		if (listView!=null)
			listView.invalidateViews();
	}
}
