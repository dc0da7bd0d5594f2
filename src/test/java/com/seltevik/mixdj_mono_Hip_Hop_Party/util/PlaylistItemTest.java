/*
 * Plain JUnit tests, with no Robolectric runner, of XMLParser and PlaylistItem on hand-written
 * strings; ITEM is also used by PlayerTrackListAdapterTest.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/** The rules every list of mixes rests on: items, tags, attributes, CDATA, tracks and start times. */
public class PlaylistItemTest {
	/**
	 * There is no tr3, so the track list must stop at the gap after tr2, while tl still gives
	 * three start times split by |.
	 */
	static final String ITEM = "<sid>42</sid><title>Night Drive</title>"
			+ "<category><![CDATA[Hip Hop]]></category>"
			+ "<media:content url=\"http://www.mix.dj/audio/42.mp3\" type=\"audio/mpeg\"/>"
			+ "<media:thumbnail url=\"http://www.mix.dj/thumbs/42.png\" size=\"60\"/>"
			+ "<media:playtime>3600</media:playtime>"
			+ "<media:list><tr1>1 - DJ A - First</tr1><tr2>2 - DJ B - Second</tr2><tr4>4 - DJ D - After a gap</tr4></media:list>"
			+ "<tl>0|125|310</tl>";

	@Test
	public void itemsAreCutFromTheFeedInOrder() {
		String feed = "<rss><channel><item>a</item><item><x>b</x></item></channel></rss>";
		// Each item's text comes back as written, nested tags included, in feed order.
		assertEquals(Arrays.asList("a", "<x>b</x>"), XMLParser.getContentOfItemsNamedFromXML("item", feed));
		// When no tag matches, the result is an empty list, not null.
		assertTrue(XMLParser.getContentOfItemsNamedFromXML("item", "<channel></channel>").isEmpty());
		// an opening tag with no closing tag left ends the search
		assertTrue(XMLParser.getContentOfItemsNamedFromXML("item", "<item>cut off").isEmpty());
	}

	@Test
	public void selfClosingTagsGiveTheirAttributes() {
		String tag = XMLParser.getContentOfItemsNamedFromXML("media:thumbnail", ITEM).get(0);
		Map<String, String> attributes = XMLParser.parseAttributesOfItem(tag);
		// The url and size come from the attributes of the self-closing thumbnail tag in ITEM.
		assertEquals("http://www.mix.dj/thumbs/42.png", attributes.get("url"));
		assertEquals("60", attributes.get("size"));

		// single-quoted pairs after the first one, in a self-closing tag
		tag = XMLParser.getContentOfItemsNamedFromXML("media:thumbnail", "<media:thumbnail url=\"a.png\" size='60' type='png'/>").get(0);
		assertEquals(Map.of("url", "a.png", "size", "60", "type", "png"), XMLParser.parseAttributesOfItem(tag));
	}

	@Test
	public void cdataIsUnwrappedAndEntitiesDecoded() {
		// The CDATA wrapper is removed and the text around it kept; an unterminated CDATA is left
		// as it is.
		assertEquals("aHip Hopc", XMLParser.removeCDATA("a<![CDATA[Hip Hop]]>c"));
		assertEquals("a<![CDATA[Hip Ho", XMLParser.removeCDATA("a<![CDATA[Hip Ho"));
		// The entities &lt;, &gt;, &amp; and &#39; decode to <, >, & and '.
		assertEquals("<b>&'", XMLParser.clearXML("&lt;b&gt;&amp;&#39;"));
	}

	@Test
	public void playlistItemReadsItsFields() {
		PlaylistItem item = new PlaylistItem(ITEM);
		assertEquals("42", item.getSid());
		assertEquals("Night Drive", item.getTitle());
		assertEquals("Hip Hop", item.getCategory());
		assertEquals("http://www.mix.dj/audio/42.mp3", item.getContentUrl());
		// The thumbnail's url comes from the tag's attribute, and the play time is parsed to an
		// int.
		assertEquals("http://www.mix.dj/thumbs/42.png", item.getThumbnail().url);
		assertEquals(3600, item.getPlayTime());
	}

	@Test
	public void tracksRunFromTr1UntilTheFirstGapWithTheirStartTimes() {
		PlaylistItem item = new PlaylistItem(ITEM);
		assertEquals(Arrays.asList("1 - DJ A - First", "2 - DJ B - Second"), item.getTrackList());
		assertEquals(Arrays.asList(0, 125, 310), item.getTrackPositions());
	}
}
