/*
 * Wraps the raw XML of one feed item and exposes its fields through getters that parse the
 * matching tag on first use and cache the value in a field. With the lazy flag set, the
 * one-argument constructor parses nothing, while passing true to the two-argument constructor runs
 * every getter up front. Track names come from numbered tr tags inside media:list, and their start
 * times come from a pipe-separated tl tag. The thumbnail is wrapped in a LazyImage for later
 * download.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.Vector;

/**
 * Class for data exchange.
 *  
 */
public class PlaylistItem {
	
	/**
	 * Always true here, so the one-argument constructor never parses eagerly.
	 */
	private Boolean LAZY_LOADING_ON = true;
	
	private String m_sid = null;
	private String m_title = null;
	private String m_link = null;
	private String m_category = null;
	private String m_length = null;
	private String m_content = null;
	private LazyImage m_thumbnail = null;
	private Vector<String> m_trackList = null;
	private int m_playtime = -1;
	private String m_djfurl = null;
	private String m_city = null;
	private String m_country = null;
	private String m_pref = null;
	private Bitmap m_photo = null;
	private Vector<Integer> m_trackPositions = null;
	private String m_date = null;

	public String xml;

	public PlaylistItem(String itemTagContent)
	{
		xml = itemTagContent;

		if (!LAZY_LOADING_ON) {	
			getCategory();
			getCity();
			getContentUrl();
			getCountry();
			getDate();
			getDjfurl();
			getLength();
			getLink();
			getPlayTime();
			getPref();
			getSid();
			getThumbnail();
			getTitle();
			getTrackList();
		}
	}

	public PlaylistItem(String itemTagContent, Boolean doParsing)
	{
		xml = itemTagContent;

		if (doParsing) {	
			getCategory();
			getCity();
			getContentUrl();
			getCountry();
			getDate();
			getDjfurl();
			getLength();
			getLink();
			getPlayTime();
			getPref();
			getSid();
			getThumbnail();
			getTitle();
			getTrackList();
		}
	}

	/**
	 * Always returns false.
	 */
	public Boolean isDataLoaded() {
		return false;
	}

	//------------------------- parsing -------------------------\\
	public String getTagValue(String tag ) {
		// Only the first matching tag is used. get(0) throws when the tag is absent, so each
		// getter requires its tag to be in the item.
		Vector<String> contents = XMLParser.getContentOfItemsNamedFromXML(tag, xml);
		return contents.get(0);
	}

	private String getTagAttribute(String tagString, String attribute)
	{
		Map<String, String> parcedData = XMLParser.parseAttributesOfItem(tagString);
		return parcedData.get(attribute);
	}

	private void parseTrackList() {
		String tags = getTagValue("media:list");

		Vector<String> data = XMLParser
				.getContentOfItemsNamedFromXML("tr1", tags);
		// Reads tr1, tr2 and so on in order, stopping at the first missing number. With tr1, tr2
		// and tr3 present, the list holds three entries; a gap such as a missing tr2 hides all
		// later tracks.
		int i = 2;
		while (data.size() > 0) {
			m_trackList.addElement(data.get(0));
			String tri = String.format("tr%d", i);
			data = XMLParser.getContentOfItemsNamedFromXML(tri, tags);
			i++;
		}
	}
	
	private void parseTrackPositions() {
		// The tl value is split on literal pipes: "0|185|402" gives 0, 185 and 402. Any
		// non-numeric piece throws NumberFormatException.
		String[] positions = getTagValue("tl")
				.split("\\|");
		for (String str : positions) {
			m_trackPositions.addElement(Integer.parseInt(str));
		}
	}
	//------------------------- getters -------------------------\\

	public String getSid() {
		if (m_sid == null) m_sid = getTagValue("sid");
		return m_sid;
	}

	public String getTitle() {
		if (m_title == null) m_title = getTagValue("title");
		return m_title;
	}

	public String getCategory() {
		if (m_category == null) m_category = XMLParser.removeCDATA(getTagValue("category"));
		return m_category;
	}

	public String getLength() {
		if (m_length == null) m_length = XMLParser.removeCDATA(getTagValue("length"));
		return m_length;
	}

	public String getContentUrl() {
		if (m_content == null) {
			String mediaTag = getTagValue("media:content");
			m_content = getTagAttribute(mediaTag, "url");
		}
		return m_content;
	}

	public LazyImage getThumbnail() {
		if (m_thumbnail == null) {
			String url = getTagAttribute(getTagValue("media:thumbnail"), "url");
			m_thumbnail = new LazyImage(url);
		}
		return m_thumbnail;
	}

	/**
	 * doResize applies only when the thumbnail is created; once either overload has cached it,
	 * later calls return the same LazyImage whatever the flag.
	 */
	public LazyImage getThumbnail(Boolean doResize) {
		if (m_thumbnail == null) {
			String url = getTagAttribute(getTagValue("media:thumbnail"), "url");
			m_thumbnail = new LazyImage(url, doResize);
		}
		return m_thumbnail;
	}
	
	/**
	 * Builds a new, uncached LazyImage on each call, so its bitmap is not shared with
	 * getThumbnail.
	 */
	public LazyImage getThumbnailNoResize() {
		String url = getTagAttribute(getTagValue("media:thumbnail"), "url");
		return new LazyImage(url, false);
	}

	public Vector<String> getTrackList() {
		if (m_trackList == null) {
			m_trackList = new Vector<String>();
			parseTrackList();
		}
		return m_trackList;
	}

	public int getPlayTime() {
		// -1 marks the value as not yet parsed.
		if (m_playtime == -1) m_playtime = Integer.parseInt(getTagValue("media:playtime"));
		return m_playtime;
	}

	public String getDjfurl() {
		if (m_djfurl == null) m_djfurl = getTagValue("djfurl");
		return m_djfurl;
	}

	public String getLink() {
		if (m_link == null) m_link = getTagValue("link");
		return m_link;
	}

	public String getCity() {
		if (m_city == null) m_city = getTagValue("geo:city");
		return m_city;
	}

	public String getCountry() {
		if (m_country == null) m_country = getTagValue("geo:country");
		return m_country;
	}

	public String getPref() {
		if (m_pref == null) m_pref = getTagValue("pref");
		return m_pref;
	}

	public Bitmap getPhoto() {
		if (m_photo == null) {
			String url = getTagValue("photo");
			// Downloads synchronously; a null result is not cached, so the next call downloads
			// again.
			m_photo = DownloadManager.staticDownloadImage(url);
		}
		return m_photo;
	}

	public Vector<Integer> getTrackPositions() {
		if (m_trackPositions == null) {
			m_trackPositions = new Vector<Integer>();
			parseTrackPositions();
		}
		return m_trackPositions;
	}

	public String getDate() {
		if (m_date == null) m_date = getTagValue("date");
		return m_date;
	}
}
