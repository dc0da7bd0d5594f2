/*
 * A LinearLayout that, on each size change, sets and restores the heights of Main.sharedMain's
 * flipper, bottom bar and optional ad view. On the first layout, when the old height is 0, it
 * records their heights and pins each view to that pixel height. On later changes, growth shows
 * the bottom bar again and a shrink hides it, while the recorded heights are reapplied. Any
 * AdditionalAction that has been set is then called with the same four sizes.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class CustomLayout extends LinearLayout {

	public interface AdditionalAction {
		public void doit(int w,int h, int oldw, int oldh);
	}
	
	AdditionalAction action=null;
	private int normalH=0;
	private int bottomH=0;
	private int topH=0;
	int old;

	public CustomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomLayout(Context context, int id) {
		super(context, null);
		
		// The given layout resource is inflated with this layout as root, so its children attach
		// directly here.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(id, this);		
	}
	
	public void setAction(AdditionalAction act){
		action=act;
	}
	
	@Override
	public void onSizeChanged(int w,int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
			
    	// Every later resize reuses the heights recorded in this branch, so it must run first.
    	// Views that have not been laid out yet report 0 here.
    	if(oldh==0)
    	{
    		normalH=Main.sharedMain.flipper.getHeight();
    		bottomH=Main.sharedMain.bottomBar.getHeight();
    		
    		if(Main.sharedMain.adView != null){
    			topH=Main.sharedMain.adView.getHeight();
    			Main.sharedMain.adView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,topH));
    		}
    		else{
    			topH = 0;
    		}
    		
    		Main.sharedMain.flipper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,normalH));
    		Main.sharedMain.bottomBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,bottomH));
    	}
    	else
    	{
    		old=oldh;
    		// Growth, for example from 400 to 800, restores the bottom bar. A shrink from 800 to
    		// 400, or an unchanged height, takes the else branch and hides it.
    		if(oldh < h)
    		{
    			Main.sharedMain.flipper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,normalH));
    			Main.sharedMain.bottomBar.setVisibility(View.VISIBLE);
    			if(Main.sharedMain.adView != null)
    				Main.sharedMain.adView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,topH));
    		}
    		else
    		{
    			// INVISIBLE rather than GONE keeps the bar's space in the layout.
    			Main.sharedMain.bottomBar.setVisibility(View.INVISIBLE);
    			if(Main.sharedMain.adView != null)
    				Main.sharedMain.adView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,topH));
    			Main.sharedMain.flipper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,normalH));
        		Main.sharedMain.bottomBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,bottomH));
    		}
    	}
    	if(action != null)
    		action.doit(w, h, oldw, oldh);
	}
}
