/*
 * Holds app-wide settings as mutable statics: the mood code and title, server query URLs built
 * from djid, which tabs are shown, and the home page search URLs.
 */
package com.seltevik.mixdj_mono_Hip_Hop_Party.util;

public class Config {
    public static String MOOD = "hip_hop_party_ANDROID";

    public static String MOOD_TITLE = "Hip Hop Party android";

    //
    // Mode
    //
    public static String MonoMode ="Hip%20Hop%20Party";

    //
    // URLs
    //
    public static String djid = MonoMode;

    //
    // Mode of listening
    //
    public static String MonoModeUrl = String.format("http://www.musicportal.example/index.php?act=mlite&CODE=doplayersearch&monomood=%s&rand=1&iphone=1", djid);
    /**
     * djid is passed as a format argument, so its %20 escapes are copied in unchanged and the
     * result is a finished URL, not a template; it is fixed at class initialization.
     */
    public static String EventsUrl = String.format("http://www.musicportal.example/index.php?act=mlite&CODE=iphonevents&uid=%s", djid);
    public static String MonoLastAddedUrl = String.format("http://www.musicportal.example/index.php?act=mlite&CODE=doplayersearch&result=50&track=0&monomood=%s", djid);
    /**
     * Unformatted template with two %s slots, filled in order for iphoneid and monomood.
     */
    public static String MonoFavorites = "http://www.musicportal.example/index.php?act=mlite&CODE=doplayersearch&bag=1&iphoneid=%s&monomood=%s";
    public static String SocialUrl = "http://sd01.musiccdn.example/player/social-pro.xml";


    /**
     * Formatted once with a literal "%s" kept for iphoneid and djid's percent signs doubled, so a
     * second String.format restores them: "Hip%20Hop%20Party" is stored as "Hip%%20Hop%%20Party",
     * and format(GetFavUrl, id) yields iphoneid=id and monomood=Hip%20Hop%20Party.
     */
    public static String GetFavUrl = String.format("http://www.musicportal.example/index.php?act=mlite&CODE=doplayersearch&bag=1&iphoneid=%s&monomood=%s", "%s" ,djid.replace("%", "%%"));
    /**
     * The inserted "iphoneid=%s&s_id=%s" leaves two slots, so the later format takes the id first
     * and the s_id second; AddFavUrl below works the same way.
     */
    public static String DelFavUrl = String.format("http://www.musicportal.example/index.php?act=mlite&CODE=iphonedelfav&%s&monomood=%s", "iphoneid=%s&s_id=%s", djid.replace("%", "%%"));
    public static String AddFavUrl = String.format("http://www.musicportal.example/index.php?act=mlite&CODE=iphonefavadd&%s&monomood=%s", "iphoneid=%s&s_id=%s", djid.replace("%", "%%"));

    /**
     * Keeps one %s for the search word; as with GetFavUrl, djid is escaped so the second format
     * leaves it intact.
     */
    public static String SearchUrl = String.format("http://www.musicportal.example/index.php?act=mlite&CODE=doplayersearch&monomood_word=%s&djid=%s", "%s" ,djid.replace("%", "%%"));

    //
    // Tab settings
    //
    public static boolean HomeTab = true;
    public static boolean FavoritsTab = true;
    /**
     * EventsTab is the only tab flag set to false.
     */
    public static boolean EventsTab = false;
    public static boolean SocialTab = true;
    public static boolean CreditsTab = true;
    public static boolean LastAddedTab = true;
    public static boolean SearchTab = true;

    //
    // Settings
    //
    public static String CustomAboutUrl = "http://musicportal.example/players/venue/clientiphonebio.htm";
    
    //
	// Custom home page settings    
	//
    public static String url1 = "http://www.musicportal.example/index.php?act=mlite&CODE=doplayersearch&search_word=client%20sensuel&iphone=1&rand=1&exactsearch=1";
	public static String url2 = "http://www.musicportal.example/index.php?act=mlite&CODE=doplayersearch&search_word=client%20doux&iphone=1&rand=1&exactsearch=1";
	public static String url3 = "http://www.musicportal.example/index.php?act=mlite&CODE=doplayersearch&search_word=client%20epice&iphone=1&rand=1&exactsearch=1";
	public static String url4 = "http://www.musicportal.example/index.php?act=mlite&CODE=doplayersearch&search_word=client%20subtil&iphone=1&rand=1&exactsearch=1";
	public static String url_center = "http://www.musicportal.example/index.php?act=mlite&CODE=doplayersearch&search_word=client%20logo&iphone=1&rand=1&exactsearch=1";
	
    public Config() {

    }
}
