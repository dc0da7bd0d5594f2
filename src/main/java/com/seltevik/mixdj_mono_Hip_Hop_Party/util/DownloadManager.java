package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.seltevik.mixdj_mono_Hip_Hop_Party.UI.Main;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fetches images and text over HTTP. When built from a file URL, it also parses an XML list of
 * thumbnail and playlist URLs.
 */
public class DownloadManager {
	
	private Vector<LazyImage> images = new Vector<LazyImage>(); 
	private Vector<String> imageUrls = new Vector<String>(); 
	private Vector<String> playlist = new Vector<String>();
	
	private URL xmlFileUrl = null;
	
	private Boolean doResize;
	
	public DownloadManager() {
		doResize = true;
	}
	
	public DownloadManager(Boolean doResize) {
		this.doResize = doResize;
	}
	
	public class ParceException extends Exception { 
		private static final long serialVersionUID = 1L;
	};
	
	/**
	 * Parses at once, with resizing off. On an I/O failure it returns with empty lists after
	 * asking Main to show a retry dialog. Any other failure throws ParceException.
	 */
	public DownloadManager(String fileUrl) throws ParceException, IOException {
		doResize = false;
		xmlFileUrl = new URL(fileUrl);
				
		parseXML();
	}
	
	public Vector<LazyImage> download() {
		getImages();
		
		return images;
	}
	
	public Vector<String> getPlaylists() {		
		return playlist;		
	}
	
	/**
	 * Returns null if every attempt fails or any exception is thrown. With doResize the result is
	 * a 60x60 copy, and the downloaded bitmap is recycled unless it already was that size.
	 */
	public Bitmap downloadImage(String url) {
        try {
			/* Open a new URL and get the InputStream to load data from it. */
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			/* Buffered is always good for a performance plus. */
			BufferedInputStream bis = new BufferedInputStream(is);
			/* Decode url-data to a bitmap. */
			Bitmap bm = BitmapFactory.decodeStream(bis);
			
			bis.close();
        	is.close();
        	
        	// retry up to three times while decoding fails
        	int tries = 0;
        	// So one URL gets at most four connections: the first attempt plus three retries.
        	while ((tries < 3) && (bm == null)) {
	        	URL aURL2 = new URL(url);
				URLConnection conn2 = aURL2.openConnection();
				conn2.setDoInput(true);
				conn2.connect();
				InputStream is2 = conn2.getInputStream();
				/* Buffered is always good for a performance plus. */
				BufferedInputStream bis2 = new BufferedInputStream(is2);
				/* Decode url-data to a bitmap. */
				bm = BitmapFactory.decodeStream(bis2);
				
				bis2.close();
				is2.close();
				tries++;
        	}
        	
        	if ((doResize) && (bm != null)) {        		
        		Bitmap bmRes = getResizedBitmap(bm, 60, 60);
        		if (bmRes != bm)
        			bm.recycle();
        		
				return bmRes;
        	} else {        		
        		return bm;
        	}
        } catch (Exception e) {
        	return null;
        }
	}
	
	/**
	 * Synchronized on the class, so only one static download runs at a time. It scales to 40x40,
	 * recycles the source unless it already was that size, returns null when no attempt decodes,
	 * and catches only IOException.
	 */
	public static synchronized Bitmap staticDownloadImage(String url) {
			/* Open a new URL and get the InputStream to load data from it. */
			URL aURL;
			try {
				aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				/* Buffered is always good for a performance plus. */
				BufferedInputStream bis = new BufferedInputStream(is);
				/* Decode url-data to a bitmap. */
				Bitmap bm = BitmapFactory.decodeStream(bis);
				bis.close();
	        	is.close();
	        	
	        	// retry up to three times while decoding fails
	        	int tries = 0;
	        	while ((tries < 3) && (bm == null)) {
		        	URL aURL2 = new URL(url);
					URLConnection conn2 = aURL2.openConnection();
					conn2.setDoInput(true);
					conn2.connect();
					InputStream is2 = conn2.getInputStream();
					/* Buffered is always good for a performance plus. */
					BufferedInputStream bis2 = new BufferedInputStream(is2);
					/* Decode url-data to a bitmap. */
					bm = BitmapFactory.decodeStream(bis2);
					
					bis2.close();
					is2.close();
					tries++;
	        	}
	        	
	        	if (bm == null)
	        		return null;
				Bitmap bmRes = staticGetResizedBitmap(bm, 40, 40);
				if (bmRes != bm)
					bm.recycle();
        		
				return bmRes;
			} catch (IOException e) {
				return null;
			}
	}
	
	private void parseXML() throws ParceException {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		// Entity references stay unexpanded in the parsed tree.
		docFactory.setExpandEntityReferences(false);
		
		try {
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			
			InputStream xmlFileStream = xmlFileUrl.openStream();
				
			InputSource inputSource = new InputSource(xmlFileStream);
			Document doc;
			try {
				doc = docBuilder.parse(inputSource);
			} finally {
				xmlFileStream.close();
			}
			
			// Each image element adds its thmb attribute to imageUrls and its url attribute to
			// playlist, so the two lists share indices.
			NodeList nodeList = doc.getElementsByTagName("image");
			for (int i=0; i < nodeList.getLength(); ++i)
			{
				Node node=nodeList.item(i);
				Element fstElmnt = (Element) node;
				imageUrls.addElement(fstElmnt.getAttribute("thmb"));
				
				playlist.addElement(fstElmnt.getAttribute("url"));
			}							
			
			
		} catch (IOException e) {
			// The retry parses again on the thread that runs it and appends to the same lists.
			Runnable runnable = new Runnable() {
				  @Override
				  public void run() {
					  try {
						parseXML();
					} catch (ParceException e) {
						e.printStackTrace();
					}
				  }
		    };
		    
		    // lets the user retry the download
		    Main.sharedMain.showConnectionErrorDialog(runnable);
		} catch (Exception e) {
			throw new ParceException();
		}
	}
	
	
	
	/**
	 * Each call appends to images again without clearing it.
	 */
	private void getImages() {		
		for (String imageUlr : imageUrls) {					
			LazyImage aImg = new LazyImage(imageUlr, false);
			images.addElement(aImg);
		}   	
	} 
	
	/**
	 * Each axis is scaled on its own, so the aspect ratio is not kept: 120x80 to 60x60 uses
	 * factors 0.5 and 0.75. The parameters are height first, then width.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// RECREATE THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
		matrix, false);

		return resizedBitmap;
	}
	
	/**
	 * Same scaling as getResizedBitmap, usable without an instance.
	 */
	public static Bitmap staticGetResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// RECREATE THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
		matrix, false);

		return resizedBitmap;
	}
	
	/**
	 * Returns null on any failure, including a malformed URL or an unreadable stream.
	 */
	public static String getTextFromUrl(String url) {
	    String result = null;

	    try {
	    	URL u = new URL(url);
	        InputStream is = u.openStream();
	        result = convertStreamToString(is);
	    } catch (Exception e) {
	    }
	    return result;
	}
	
	public static String convertStreamToString(InputStream is) {
	    StringBuilder sb = new StringBuilder();
	    String line;
	    
	    String result = null;
	    
	    try {
	    	BufferedReader reader;
	    	// Decodes as Windows-1252 and rejoins lines with \n, so \r\n endings become \n.
	    	reader = new BufferedReader(new InputStreamReader(is, "Windows-1252"));
			try {
				// An empty stream leaves sb empty, so removing the trailing newline throws. The
				// outer catch then returns null.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				// drop the trailing newline
				sb.deleteCharAt(sb.length() - 1);
							
				result = sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	    } catch (Exception ex) {
	    	String str = ex.toString();
	    	Log.v("log", str);
	    	result = null;
	    }
	    
	    return result;
	}
}
