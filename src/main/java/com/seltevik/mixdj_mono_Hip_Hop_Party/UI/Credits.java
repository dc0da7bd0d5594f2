/*
 * Shows the about layout and intercepts the Back key. Instead of closing at once, Back opens a
 * dialog whose yes button finishes the activity and whose no button leaves it open. Every other
 * key goes to the default handling.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;

public class Credits extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about);						
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){							
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();			
			alertDialog.setButton(this.getString(R.string.QuitYes), new DialogInterface.OnClickListener() {
			
			      public void onClick(DialogInterface dialog, int which) {
			    	  Credits.this.finish();
			    } });
			// The no button's listener is empty; pressing it only dismisses the dialog.
			alertDialog.setButton2(this.getString(R.string.QuitNo), new DialogInterface.OnClickListener() {
				
			      public void onClick(DialogInterface dialog, int which) {
			    	  
			    } });
			alertDialog.setTitle(this.getString(R.string.QuitTitle));
			alertDialog.show();
								
			// Returning true marks Back as consumed, so the default handling, which would finish
			// the activity, does not run.
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		
		return res;
	}
}
