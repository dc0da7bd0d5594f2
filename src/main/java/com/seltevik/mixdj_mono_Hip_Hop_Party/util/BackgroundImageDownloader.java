/*
 * Downloads images for LazyImage objects on a single worker thread and hands each bitmap back on
 * the thread that created the downloader. push adds to a shared Vector and starts a new worker
 * when none is running. The worker takes the most recently pushed image first and loops until the
 * stack is empty, while stop clears the stack so the worker leaves its loop.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.Vector;

public class BackgroundImageDownloader {

	public BackgroundImageDownloader() {
		doResize = true;
	}
	
	public BackgroundImageDownloader(boolean resize) {
		doResize = resize;
	}
	
	/**
	 * Created with the object, so posted setImage calls run on the creating thread's Looper.
	 */
	Handler handler = new Handler();
	
	private Runnable downloadImage = new Runnable() {
		@Override
		public void run() {
			DownloadManager manager = new DownloadManager(BackgroundImageDownloader.this.doResize);
		    Looper.prepare();
		    while (stack.size() > 0) {
		    	mutex.lock(this);
		    	if (stack.size() == 0) {
		    		// stop() cleared the stack since the check above
		    		mutex.unlock(this);
		    		break;
		    	}
		    	final LazyImage img = stack.get(stack.size() - 1);   
		    	stack.remove(stack.size() - 1);
		    	mutex.unlock(this);
		    	
		    	Bitmap bmp = null;
	    	    try {
	    	    	bmp = manager.downloadImage(img.url);
				} catch (Exception e) {
					e.printStackTrace();
				}
		    	
		    	final Bitmap image = bmp; 
		    	Runnable runnable = new Runnable() {
	                  @Override
	                  public void run() {
	                	  // Runs even when the download failed, so the image then receives null.
	                	  img.setImage(image);
	                  }
	            };	            
	            handler.post(runnable);
		    }
		}    
	};
	
	private Mutex mutex = new Mutex();
	
	private Vector<LazyImage> stack = new Vector<LazyImage>();
	private Thread downloadThread = new Thread(downloadImage);
	
	boolean doResize;
	
	public void push(LazyImage image) {
		stack.add(image);
		mutex.lock(this);
		if (!downloadThread.isAlive()) {
			downloadThread = new Thread(downloadImage);
			downloadThread.start();
		}
		mutex.unlock(this);
	}

	public void stop() {
		if (downloadThread.isAlive()) {
			downloadThread.interrupt();
		}
		
		mutex.lock(this);
		stack.clear();
		mutex.unlock(this);
	}
}
