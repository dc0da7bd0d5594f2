/*
 * Runs PlaylistLoader and DownloadManager against a fresh MusicPortal for each test, with requests
 * routed to it by startPortal. The tests cover each URL form in Config, favorites kept per device
 * id, and empty or failed answers. titles maps the raw item strings a loader returns to their
 * titles through PlaylistItem.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.CATALOG;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.routeRequestsNowhere;
import static com.seltevik.mixdj_mono_Hip_Hop_Party.testing.AppHarness.startPortal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PlaylistLoader's two steps against each query form the app sends to the portal. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistLoaderTest {
	private final PlaylistLoader loader = new PlaylistLoader();

	@Before
	public void portal() {
		// startPortal stops the previous portal and starts a new one, so favorites added in one
		// test are gone in the next.
		startPortal(CATALOG);
	}

	static List<String> titles(Vector<String> items) {
		List<String> titles = new ArrayList<>();
		for (String item : items)
			titles.add(new PlaylistItem(item).getTitle());
		return titles;
	}

	@Test
	public void eachQueryFormListsItsMixes() throws IOException {
		// The first step answers with the name of a result file, written as &myurl= followed by
		// the URL-encoded query plus .xml. getPlaylistFromMyurl then fetches that file as the
		// second step.
		String myurl = DownloadManager.getTextFromUrl(Config.MonoModeUrl);
		assertTrue(myurl.startsWith("&myurl="));
		assertEquals(4, loader.getPlaylistFromMyurl(myurl).size());
		assertEquals(List.of("Summer Cookout Mix", "Block Party Warm-Up", "Golden Era Jams", "Soulful Sunday"),
				titles(loader.getPlaylistFromUrl(Config.MonoLastAddedUrl)));
		assertEquals(List.of("Summer Cookout Mix"), titles(loader.getPlaylistFromUrl(String.format(Config.SearchUrl, "nova"))));
		assertEquals(List.of("Late Night Lounge"), titles(loader.getPlaylistFromUrl(Config.url_center)));
		// The first-step URL takes a URL-encoded category name, so the space is written %20.
		assertEquals(List.of("Golden Era Jams"), titles(loader.getPlaylistFromUrl(loader.GET_PLAYLIST_FIRST_STEP_URL + "Old%20School")));
	}

	@Test
	public void favoritesAreKeptPerDevice() throws IOException {
		// Adding an existing mix answers result=1 and an unknown sid result=-1; the list is kept
		// under the device id given, so N_two has none.
		assertEquals("result=1", DownloadManager.getTextFromUrl(String.format(Config.AddFavUrl, "N_one", "104")));
		assertEquals("result=-1", DownloadManager.getTextFromUrl(String.format(Config.AddFavUrl, "N_one", "999")));
		assertEquals(List.of("Soulful Sunday"), titles(loader.getPlaylistFromUrl(String.format(Config.GetFavUrl, "N_one"))));
		assertTrue(loader.getPlaylistFromUrl(String.format(Config.GetFavUrl, "N_two")).isEmpty());

		// After 104 is deleted, N_one's favorites list is empty again.
		DownloadManager.getTextFromUrl(String.format(Config.DelFavUrl, "N_one", "104"));
		assertTrue(loader.getPlaylistFromUrl(String.format(Config.GetFavUrl, "N_one")).isEmpty());
	}

	@Test
	public void anAnswerWithoutChannelGivesNothingAndAFailedFirstStepThrows() throws IOException {
		assertEquals(4, loader.getPlaylistFromUrl(Config.MonoLastAddedUrl).size());
		// A mood with no mixes must give an empty list rather than an error.
		assertTrue(loader.getPlaylistFromUrl(Config.MonoModeUrl.replace("Hip%20Hop", "No%20Such")).isEmpty());

		// With the proxy on a closed port the connection fails, and the IOException must reach the
		// caller.
		routeRequestsNowhere();
		assertThrows(IOException.class, () -> loader.getPlaylistFromUrl(Config.MonoModeUrl));
	}
}
