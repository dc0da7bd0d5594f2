/*
 * Tests the Home genre grid, which fills in after start, so the tests poll with await until the
 * adapter is set. One test checks that all four thumbnails replace the unknown_image placeholder
 * and that a tap plays that genre in Main's player. The other clears the network, expects the
 * connection dialog, then restores the network and retries.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.UI;

import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.await;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.settle;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.ImageView;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void genreGridShowsThumbnailsAndATapPlaysThatGenre() throws InterruptedException {
		Main main = startMain();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		await(() -> grid.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount());
		// Each cell is awaited in turn because its image arrives later than the adapter; a cell
		// still showing unknown_image has not loaded.
		for (int i = 0; i < 4; i++) {
			ImageView thumbnail = (ImageView) grid.getAdapter().getView(i, null, grid);
			await(() -> shadowOf(thumbnail.getDrawable()).getCreatedFromResId() != R.drawable.unknown_image);
		}

		// Position 1 is the second genre, whose mix Golden Era Jams becomes the one playing.
		grid.performItemClick(null, 1, 1);
		settle();
		assertTrue(main.isShowingPlayer);
		assertEquals("Golden Era Jams", main.audioPlayer.getMixTitle());
	}

	@Test
	public void withNoNetworkTheConnectionDialogOffersRetry() throws InterruptedException {
		startMain();
		ConnectivityManager connectivity = (ConnectivityManager) Main.sharedMain.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The real network info is kept before it is cleared, so the retry below can put it back.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		await(() -> ShadowAlertDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Internet connection error", shadowOf(dialog).getTitle().toString());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		await(() -> grid.getAdapter() != null);
	}
}
