/*
 * Holds the photo, author, date, title and category of one mix as public fields set by the
 * package-private constructor.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import android.graphics.Bitmap;

/*
 * Class to show author, track name,   
 */
class MixInfo {
	public Bitmap photo;
	public String author;
	public String date;
	public String title;
	public String category;
	
	MixInfo(Bitmap img, String auth, String date, String title, String category) {
		this.photo = img;
		this.author = auth;
		this.date = date;
		this.title = title;
		this.category = category;
	}
}
