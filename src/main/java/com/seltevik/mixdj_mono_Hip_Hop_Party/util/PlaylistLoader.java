/*
 * Fetches playlists in two HTTP steps. A search request returns a short reply; its text after the
 * first seven characters names an XML file under the second-step URL, and that XML is reduced to
 * the contents of its item tags. getPlaylist builds the search URL from a genre,
 * getPlaylistFromUrl takes the search URL directly, and getPlaylistFromMyurl skips the search and
 * uses a reply already in hand. Results land in the shared playlist field.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import com.seltevik.mixdj_mono_Hip_Hop_Party.R;
import com.seltevik.mixdj_mono_Hip_Hop_Party.UI.Main;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class PlaylistLoader {
	
	final int GET_PLAYLIST_PREFIX_LENGTH = 6;
	final String GET_PLAYLIST_FIRST_STEP_URL = "http://www.mix.dj/index.php?act=mlite&CODE=doplayersearch&result=50&track=0&iphone=1&homesearch=";
	final String GET_PLAYLIST_SECOND_STEP_URL = "http://www.mix.dj/xml_search/";
	
	private Vector<String> playlist = null;
	
	public PlaylistLoader() {
		
	}
	
	/**
	 * Throws IOException when the first reply cannot be read; a failed second step, or a reply
	 * without a channel element, yields an empty vector instead.
	 */
	public Vector<String> getPlaylistFromUrl(String url) throws IOException {
		synchronized (this) {	
			playlist = null;
			InputStream istream = buildInputStream(url);
			String data = DownloadManager.convertStreamToString(istream);
			if (data == null)
				throw new IOException();
			closeStream(istream);
			// The prefix length plus one skips seven characters of the reply before the rest is
			// appended to the second-step URL.
			istream = buildInputStream(GET_PLAYLIST_SECOND_STEP_URL + data.substring(GET_PLAYLIST_PREFIX_LENGTH+1));

			data = DownloadManager.convertStreamToString(istream);
			if (istream != null) 
				closeStream(istream);
			if (data != null && data.contains("<channel>"))
				parseXML(data);
		}	
		if (playlist==null)
			return new Vector<String>();
		return playlist;
	}

	public Vector<String> getPlaylistFromMyurl(String myurl) throws IOException {
		synchronized (this) {	
			// myurl is treated like a first-step reply, so it must be at least seven characters
			// long.
			String url = GET_PLAYLIST_SECOND_STEP_URL + myurl.substring(GET_PLAYLIST_PREFIX_LENGTH+1);
			
			InputStream istream = buildInputStream(url);
			String data = DownloadManager.convertStreamToString(istream);
			if (data == null)
				throw new IOException();
			closeStream(istream);
			
			parseXML(data);
		}
		return playlist;
	}

	/**
	 * Loads playlist from site
	 *
	 * @param genre genre of ready-mix 
	 */
	public Vector<String> getPlaylist(String genre) {
		String url;
		playlist = null;
		
		// The string resource ShowsEvents selects an exact-search URL; only the default branch
		// encodes spaces in the genre.
		if (Main.sharedMain.getString(R.string.ShowsEvents).equals("true")) {
			
			url = String.format("http://www.mix.dj/index.php?act=mlite&CODE=doplayersearch&search_word=%s&iphone=1&rand=1&exactsearch=1", genre);
			
		} else {
			url = GET_PLAYLIST_FIRST_STEP_URL + genre.replace(" ", "%20");
		}

		InputStream istream = buildInputStream(url);
		String data = DownloadManager.convertStreamToString(istream);
		closeStream(istream);
		// A failed first request gives an empty vector here, while a failed second one returns null.
		if (data == null)
			return new Vector<String>();

		url = GET_PLAYLIST_SECOND_STEP_URL + data.substring(GET_PLAYLIST_PREFIX_LENGTH+1);
		istream = buildInputStream(url);

		data = DownloadManager.convertStreamToString(istream);
		closeStream(istream);
		if (data != null)
			parseXML(data);
		return playlist;
	}

	/**
	 * Returns null on any failure, after printing the stack trace.
	 */
	private InputStream buildInputStream(String stringUrl) {
		URLConnection feedUrl;
		InputStream in = null;
		try {
			feedUrl = new URL(stringUrl).openConnection();
			in = feedUrl.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return in;
	}

	/**
	 * Exceptions, including those from a null stream, are printed and swallowed.
	 */
	private void closeStream(InputStream is) {
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the XML first, then replaces playlist with the content of each item tag.
	 */
	private void parseXML(String xmlString) {
		xmlString = XMLParser.clearXML(xmlString);
		playlist = XMLParser.getContentOfItemsNamedFromXML("item", xmlString);
	}
}
