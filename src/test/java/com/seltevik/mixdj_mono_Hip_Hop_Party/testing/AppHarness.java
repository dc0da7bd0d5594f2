package com.seltevik.mixdj_mono_Hip_Hop_Party.testing;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.seltevik.mixdj_mono_Hip_Hop_Party.UI.Main;

import java.io.IOException;
import java.net.ServerSocket;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as Android would under Robolectric, and runs its background work to the end. */
public final class AppHarness {
	private static PausedExecutorService executor;

	private AppHarness() {
	}

	/** Sends every plain http request of the app to this machine, never out. */
	public static void routeRequestsHere(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Builds Main through Robolectric and waits until the splash has gone. */
	public static Main startMain() {
		if (System.getProperty("http.proxyHost") == null) {
			try (ServerSocket closed = new ServerSocket(0)) {
				routeRequestsHere(closed.getLocalPort());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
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
		shadowOf(getMainLooper()).idle();
	}

	/** Switches Main's TabHost to a tab and returns the activity it started there. */
	public static Activity openTab(Main main, String tag) {
		main.getTabHost().setCurrentTabByTag(tag);
		settle();
		return main.getLocalActivityManager().getActivity(tag);
	}
}
