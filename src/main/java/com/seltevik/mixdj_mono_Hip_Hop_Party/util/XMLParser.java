/*
 * Pulls values out of XML text by plain string searching, with no real parser. One method collects
 * the text between matching tags, one unwraps a CDATA section, one reads name="value" and
 * name='value' attributes into a map, and one decodes a fixed set of entity references. Every
 * method is static and none changes shared state, so they can be called in any order.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class XMLParser {
		
		private static final String OPENING_TAG_TEMPLATE = "<%s>";
		private static final String CLOSING_TAG_TEMPLATE = "</%s>";
		private static final String ALTERNATIVE_OPENING_TAG_TEMPLATE = "<%s";
		private static final String ALTERNATIVE_CLOSING_TAG = "/>";
		
	    /**
	     * Collects the text between each opening tag and the first closing tag after it, so
	     * "<a>1</a><a>2</a>" with item "a" gives ["1","2"]. A nested tag of the same name ends at
	     * the inner closing tag.
	     */
	    public static Vector<String> getContentOfItemsNamedFromXML(String item, String xml){
	    	Vector<String> result = new Vector<String>();
	    	String openningTag = String.format(OPENING_TAG_TEMPLATE, item); 
	    	String closingTag = String.format(CLOSING_TAG_TEMPLATE, item); 
	    	int openningLength  = openningTag.length();
	    	// Falls back to the self-closing form "<item ... />". The start offset still uses the
	    	// length of "<item>", so one extra character is skipped: "<a x='1'/>" yields "x='1'".
	    	if (xml.indexOf(openningTag) == -1){
	    		openningTag = String.format(ALTERNATIVE_OPENING_TAG_TEMPLATE, item);
	    		closingTag = ALTERNATIVE_CLOSING_TAG;
	    	}
	    	int openingIndex = xml.indexOf(openningTag);
			while (openingIndex != -1){
				int closignIndex = xml.indexOf(closingTag, openingIndex);
				if (closignIndex == -1) {
					// no closing tag left: stop instead of searching again from the start
					break;
				}
				try {
					// The substring fails when the closing tag starts inside the opening one, as
					// with "<a/>" in the fallback form, and that match is skipped.
					String subxml = xml.substring(openingIndex + openningLength, closignIndex);				
					result.addElement(subxml);
				} catch (IndexOutOfBoundsException e) {
					// Any Problem isn't treated
				}
				// Searching again from the closing tag keeps matches from overlapping.
				openingIndex = xml.indexOf(openningTag, closignIndex);	
			}
			return result;

    }    
    
    /**
     * Only the first CDATA section is unwrapped: "a<![CDATA[b]]>c" becomes "abc". A section
     * without its end marker stays as it is.
     */
    public static String removeCDATA(String xml){
    	// only remove CDATA tags (but Keep the content)
    	int startCDATATag = xml.indexOf("<![CDATA[");
    	// With no start marker this searches from -1, which String.indexOf treats as 0, so the
    	// check below must test both indexes.
    	int endCDATATag = xml.indexOf("]]>",startCDATATag);
    	
    	if (startCDATATag != -1 && endCDATATag != -1) {
    		xml = xml.substring(0, startCDATATag)
    				+ xml.substring(startCDATATag + "<![CDATA[".length(), endCDATATag)
    				+ xml.substring(endCDATATag + "]]>".length());
    	}
    	return xml;
    }
    
    
    
    /**
     * Runs two passes over the same text, one for double quotes and one for single quotes, and
     * merges them into one map. A later duplicate name overwrites an earlier one. For example,
     * a="1" b="2"> gives {a=1, b=2}.
     */
    public static Map<String, String> parseAttributesOfItem(String itemAtributes) {
		int indexNextSpace = 0;
		int indexNextAssignment = itemAtributes.indexOf("=", indexNextSpace);
		int indexNextQuotationMarks = itemAtributes.indexOf("\"", indexNextAssignment);
		int secondIndextQuotationMarks = itemAtributes.indexOf("\"", indexNextQuotationMarks + 1);
		
		Map<String, String> attributeMap = new HashMap<String, String>();	
		int indexEndTag = itemAtributes.indexOf(">");
		// Without ">" the bound is the last index, so an "=" at the very end is not read.
		if (indexEndTag == -1 ) indexEndTag = itemAtributes.length() - 1;
		// Stops when the next "=" lies at or past the bound, or when no quote, space or "="
		// remains.
		while (indexNextAssignment < indexEndTag && indexNextQuotationMarks != -1 && indexNextSpace != -1 && indexNextAssignment != -1){
			String attributeName = itemAtributes.substring(indexNextSpace, indexNextAssignment);
			attributeName = attributeName.trim();
			String attributeValue = itemAtributes.substring(indexNextQuotationMarks + 1, secondIndextQuotationMarks);
			indexNextSpace = itemAtributes.indexOf(" ", secondIndextQuotationMarks);
			indexNextAssignment = itemAtributes.indexOf("=", indexNextSpace);
			indexNextQuotationMarks = itemAtributes.indexOf("\"", indexNextAssignment);
			secondIndextQuotationMarks = itemAtributes.indexOf("\"", indexNextQuotationMarks + 1);
			attributeMap.put(attributeName, attributeValue);
		}
		indexEndTag = itemAtributes.indexOf(">");
		if (indexEndTag == -1 ) indexEndTag = itemAtributes.length() - 1;
		// The single-quote pass starts at the first space, so text before it is never part of a
		// name there.
		indexNextSpace = itemAtributes.indexOf(" ");
		indexNextAssignment = itemAtributes.indexOf("=", indexNextSpace);
		indexNextQuotationMarks = itemAtributes.indexOf("'", indexNextAssignment);
		secondIndextQuotationMarks = itemAtributes.indexOf("'", indexNextQuotationMarks + 1);		
		while (indexNextAssignment < indexEndTag && indexNextQuotationMarks != -1 && indexNextSpace != -1 && indexNextAssignment != -1){
			String attributeName = itemAtributes.substring(indexNextSpace, indexNextAssignment);
			attributeName = attributeName.trim();
			String attributeValue = itemAtributes.substring(indexNextQuotationMarks + 1, secondIndextQuotationMarks);
			indexNextSpace = itemAtributes.indexOf(" ", secondIndextQuotationMarks);
			indexNextAssignment = itemAtributes.indexOf("=", indexNextSpace);
			indexNextQuotationMarks = itemAtributes.indexOf("'", indexNextAssignment);
			secondIndextQuotationMarks = itemAtributes.indexOf("'", indexNextQuotationMarks + 1);
			attributeMap.put(attributeName, attributeValue);
		}
		return attributeMap;
	}
    
    
    /**
     * Replacements run in the order shown. An entity that does not appear leaves the text
     * unchanged.
     */
    public static String clearXML(String xml){
		try {
			// &amp; is decoded first, so "&amp;lt;" ends up as "<".
			xml = xml.replace("&amp;", "&");
			xml = xml.replace("&#33;", "!");
			xml = xml.replace("&#39;", "'");
			xml = xml.replace("&quot;", "\"");
			xml = xml.replace("&quot;", "\"");
			xml = xml.replace("&apos;", "'");
			xml = xml.replace("&gt;", ">");
			xml = xml.replace("&lt;", "<");
			xml = xml.replace("&#65288;", "(");
			xml = xml.replace("&#65289;", ")");
			xml = xml.replace("&#36;", "$");
			xml = xml.replace("&#42;", "*");
	
		} catch (Exception e) {
			
		}
		
		return xml;
	}
	
}
