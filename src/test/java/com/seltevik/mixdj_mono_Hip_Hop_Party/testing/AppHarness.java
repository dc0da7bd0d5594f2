package com.seltevik.mixdj_mono_Hip_Hop_Party.testing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.seltevik.mixdj_mono_Hip_Hop_Party.UI.Main;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import musicportal.MusicPortal;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as Android would under Robolectric, and runs its background work to the end. */
public final class AppHarness {
	private static PausedExecutorService executor;
	private static MusicPortal portal;
	public static final Path CATALOG = Paths.get("stubs/portal/catalog.txt");

	private AppHarness() {
	}

	/** Sends every plain http request of the app to this machine, never out. */
	public static void routeRequestsHere(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Sends every request to a port where nothing answers. */
	public static void routeRequestsNowhere() {
		try (ServerSocket closed = new ServerSocket(0)) {
			routeRequestsHere(closed.getLocalPort());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Brings up a fresh music portal stand-in and routes the app's requests to it. */
	public static MusicPortal startPortal(Path catalog) {
		if (portal != null)
			portal.stop();
		try {
			portal = new MusicPortal(catalog, 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		routeRequestsHere(portal.port());
		return portal;
	}

	public static MusicPortal portal() {
		return portal;
	}

	/** Builds Main through Robolectric, with a fresh portal stand-in, and waits until the splash has gone. */
	public static Main startMain() {
		return startMain(CATALOG);
	}

	public static Main startMain(Path catalog) {
		startPortal(catalog);
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		settle();
		return main;
	}

	/** Runs queued AsyncTasks and the main looper until nothing is left. */
	public static void settle() {
		do {
			shadowOf(getMainLooper()).idle();
		} while (executor.runAll() > 0);
	}

	/** Runs the queued AsyncTasks' background work only; what they post back waits for the main looper. */
	public static void runBackgroundWork() {
		executor.runAll();
	}

	/** Waits for what the app's own threads post back, until done holds. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int tries = 0; tries < 100 && !done.getAsBoolean(); tries++) {
			Thread.sleep(50);
			settle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Switches Main's TabHost to a tab and returns its activity, leaving the tab's queued work queued. */
	public static Activity switchTab(Main main, String tag) {
		main.getTabHost().setCurrentTabByTag(tag);
		return main.getLocalActivityManager().getActivity(tag);
	}

	/** Switches Main's TabHost to a tab and returns the activity it started there, its work done. */
	public static Activity openTab(Main main, String tag) {
		Activity tab = switchTab(main, tag);
		settle();
		return tab;
	}

	/** Draws an activity's whole window into a picture, as the screen shows it (under native graphics). */
	public static Bitmap drawScreen(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		return picture;
	}
}
