package com.seltevik.mixdj_mono_Hip_Hop_Party;

import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.drawScreen;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.startMain;

import android.graphics.Bitmap;
import android.widget.TabWidget;
import android.widget.TextView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.UI.Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here: Robolectric launches Main, waits until the splash has gone, prints the
 * tabs it shows and draws the screen to target/main-screen.png. Run it with
 * mvn test -Dtest=LaunchMain (it is not a test, so a plain mvn test leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMain {
	@Test
	public void launch() throws IOException {
		Main main = startMain();

		TabWidget tabs = main.getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			System.out.println("Tab: " + title.getText());
		}

		Bitmap picture = drawScreen(main);
		File file = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + file.getAbsolutePath());
	}
}
