/*
 * Writes plain square PNGs to temp files and loads them as file URIs through LazyImage and
 * PlaylistItem's photo, with Robolectric's native graphics so that Bitmap really decodes them.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Pictures scaled to the 60x60 of the lists and the 40x40 of a DJ's photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadManagerTest {
	private static String picture(int side) throws IOException {
		File file = File.createTempFile("picture", ".png");
		file.deleteOnExit();
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect; the picture is blank, and only
			// its size matters.
			Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.toURI().toString();
	}

	@Test
	public void picturesAlreadyAtTheirScaledSizeStayUsableAndAnUnreadablePhotoGivesNull() throws IOException {
		Bitmap thumbnail = new LazyImage(picture(60)).getImage();
		assertEquals(60, thumbnail.getWidth());
		// A picture already at its target size must come back as a bitmap that has not been
		// recycled.
		assertFalse(thumbnail.isRecycled());
		assertFalse(new PlaylistItem("<photo>" + picture(40) + "</photo>").getPhoto().isRecycled());

		File text = File.createTempFile("photo", ".png");
		text.deleteOnExit();
		Files.writeString(text.toPath(), "no picture");
		// A readable file that holds text, not a picture, must give a null photo.
		assertNull(new PlaylistItem("<photo>" + text.toURI() + "</photo>").getPhoto());
	}
}
