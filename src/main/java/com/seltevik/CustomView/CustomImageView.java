/*
 * An ImageView that is tied to at most one LazyImage at a time; setLazyImage registers this view
 * as the callback of the image it is given.
 */
package com.seltevik.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.util.LazyImage;

public class CustomImageView extends ImageView{

	private LazyImage image = null;
	
	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setLazyImage(LazyImage image){
		if (image != null){
			// The previous image's callback is cleared first, so a replaced image no longer holds
			// this view.
			if (this.image != null)
				this.image.setCallback(null);
			this.image = image;
			this.image.setCallback(this);
		}
		else{
			if (this.image != null)
				this.image.setCallback(null);
			this.image = null;
		}		
	}
}
