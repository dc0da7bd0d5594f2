/*
 * Supplies a grid of prebuilt ImageViews, one per LazyImage, and fills them in through chains of
 * AsyncTasks. Each task claims the next index from the shared currentImage counter under the
 * mutex, fetches that image's bitmap in the background and sets it on the matching view, then
 * starts a follow-up task. A chain ends when it gets a null bitmap, which includes every index
 * past the end of the list.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;

import java.util.Vector;

public class HomeImageAdapter extends BaseAdapter {
	
	private Mutex mutex = new Mutex();
	
	class ImageLoadingThread extends AsyncTask<LazyImage, Integer, Bitmap> {
		int id;
		
		int current = 0;
		
		ImageLoadingThread(int id) {
			this.id = id;
		}
		
		@Override
		protected Bitmap doInBackground(LazyImage... imageA) {
			while (!mutex.tryLock(this)) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// currentImage starts at -1, so the first claim is index 0 and each index goes to
			// exactly one task.
			current = ++currentImage;						
			
			while (!mutex.tryUnlock(this)) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			
			return (current < images.size()) ? images.get(current).getImage() : null;
		}
		
		@Override
        protected void onProgressUpdate(Integer... progress) {
        }
		
		@Override
		protected void onPostExecute(Bitmap image) {
			if (image != null) {
				imageViews.get(current).setImageBitmap(image);
				
				// continue with the next image
				new ImageLoadingThread(id).execute();
			}
		}
		
	};
	
	void setCurrentImage(Bitmap image) {		
		imageViews.get(currentImage).setImageBitmap(image);
	}
	
	
	public Vector<LazyImage> images = null;
	public Vector<ImageView> imageViews = new Vector<ImageView>();
	private int currentImage = -1;
	
	public HomeImageAdapter(Vector<LazyImage> images, Activity activity) {
		this.images = images;
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();							
		// A quarter of the screen width less 5 percent of it: a width of 480 gives 120 - 24 = 96
		// pixels square.
		int size = (int)(width / 4.0 - width * 0.05);
		
		for (int i = 0; i < images.size(); ++i) {		
			ImageView imageView = new ImageView(activity);
			
			imageView.setLayoutParams(new AbsListView.LayoutParams(size,size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(0, 0, 0, 0);							
			imageView.setImageResource(R.drawable.unknown_image);
			
			imageViews.add(imageView);
		}
		
		// Starts five chains; with fewer images, the extra chains stop on their first null result.
		for (int i = 0; i < 5; ++i) {
			new ImageLoadingThread(i).execute();
		}
	}

	@Override
	public int getCount() {
			return images.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {	
		// Returns the view built for that position and ignores convertView, so every row keeps its
		// own view.
		ImageView imageView = imageViews.get(position);
				
		return imageView;
	}
}
