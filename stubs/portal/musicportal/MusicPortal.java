// Stand-in for the music portal and its side servers (www.musicportal.example, www.mix.dj,
// www.mixsite.example, sd01.musiccdn.example, www.appstudio.example), which can't be had here.
// The app's URLs stay as written: with the JVM's http.proxyHost/http.proxyPort pointing at this
// server, every request arrives with its full URL, and each answer is computed from the catalog
// (stubs/portal/catalog.txt) and the query. Favorites are kept per device id, usage records in
// order. Run it alone with: java stubs/portal/musicportal/MusicPortal.java 8080
package musicportal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class MusicPortal {
	private static final Set<String> HOSTS = Set.of("www.musicportal.example", "musicportal.example", "www.mix.dj",
			"www.mixsite.example", "sd01.musiccdn.example", "www.appstudio.example");
	private static final String NOTHING_FOUND = "&noresult=1";

	static final class Mix {
		String sid, mood, category, title, dj, city, country, date, word;
		int playTime;
		final List<Integer> starts = new ArrayList<>();
		final List<String> tracks = new ArrayList<>();
	}

	private final Map<String, Mix> mixes = new LinkedHashMap<>();
	private final List<String[]> events = new ArrayList<>();
	private final List<String[]> social = new ArrayList<>();
	private final List<String> genres = new ArrayList<>();
	private final Map<String, List<String>> favorites = new HashMap<>();
	private final List<String> stats = new ArrayList<>();
	private final HttpServer server;
	private final ExecutorService workers = Executors.newFixedThreadPool(4, run -> {
		Thread thread = new Thread(run, "music-portal");
		thread.setDaemon(true);
		return thread;
	});

	public MusicPortal(Path catalog, int port) throws IOException {
		for (String line : Files.readAllLines(catalog)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|");
			switch (f[0]) {
			case "mix":
				Mix mix = new Mix();
				mix.sid = f[1]; mix.mood = f[2]; mix.category = f[3]; mix.title = f[4]; mix.dj = f[5];
				mix.city = f[6]; mix.country = f[7]; mix.date = f[8]; mix.playTime = Integer.parseInt(f[9]); mix.word = f[10];
				mixes.put(mix.sid, mix);
				break;
			case "track":
				Mix owner = mixes.get(f[1]);
				owner.starts.add(Integer.parseInt(f[2]));
				owner.tracks.add(f[3] + " - " + f[4]);
				break;
			case "event":
				events.add(f);
				break;
			case "social":
				social.add(f);
				break;
			case "genre":
				genres.add(f[1]);
				break;
			default:
				throw new IOException("unknown catalog record: " + line);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(workers);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		MusicPortal portal = new MusicPortal(Paths.get(args.length > 1 ? args[1] : "stubs/portal/catalog.txt"), port);
		System.out.println("Music portal stand-in on 127.0.0.1:" + portal.port() + "; use it as the http proxy.");
	}

	public void stop() {
		server.stop(0);
		workers.shutdown();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The usage records received so far, in order, as their queries. */
	public synchronized List<String> stats() {
		return new ArrayList<>(stats);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
		String path = uri.getRawPath();
		String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
		byte[] body;
		String type = "text/xml";
		if (!HOSTS.contains(host)) {
			body = null;
		} else if (path.endsWith(".png")) {
			body = image(path);
			type = "image/png";
		} else {
			String text = answer(path, query);
			body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
		}
		if (body == null) {
			body = ("not here: " + uri).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(404, body.length);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
		}
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String answer(String path, String query) {
		Map<String, String> q = parse(query);
		switch (path) {
		case "/index.php":
			switch (q.getOrDefault("CODE", "")) {
			case "doplayersearch":
				return resultFile(query, q);
			case "catdo":
				return q.containsKey("cat") ? resultFile(query, q) : categories();
			case "iphonefavadd":
				if (!mixes.containsKey(q.get("s_id")))
					return "result=-1";
				List<String> bag = favorites.computeIfAbsent(q.get("iphoneid"), id -> new ArrayList<>());
				if (!bag.contains(q.get("s_id")))
					bag.add(q.get("s_id"));
				return "result=1";
			case "iphonedelfav":
				return favorites.getOrDefault(q.get("iphoneid"), new ArrayList<>()).remove(q.get("s_id")) ? "result=1" : "result=-1";
			case "iphonevents":
				return events(q.get("uid"));
			default:
				return null;
			}
		case "/home-iphone.xml":
			StringBuilder images = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<images>\n");
			for (String genre : genres)
				images.append("<image thmb=\"http://www.mixsite.example/thumbs/").append(encode(genre))
						.append(".png\" url=\"").append(genre).append("\"/>\n");
			return images.append("</images>").toString();
		case "/player/social-pro.xml":
			StringBuilder feed = new StringBuilder("<rss><channel>\n");
			for (String[] link : social.subList(0, Math.min(3, social.size())))
				feed.append("<item><title>").append(link[1]).append("</title><link>").append(link[2]).append("</link></item>\n");
			return feed.append("</channel></rss>").toString();
		case "/player_stat.php":
			stats.add(decode(query));
			System.out.println("usage record: " + decode(query));
			return "OK";
		default:
			if (path.startsWith("/xml_search/")) {
				String name = decode(path.substring("/xml_search/".length()));
				if (!name.endsWith(".xml"))
					return "no such search result";
				return rss(search(parse(name.substring(0, name.length() - 4))));
			}
			return null;
		}
	}

	/** The first step of a playlist search: the name of the result file, or nothing found (a favorites bag always has a file). */
	private String resultFile(String query, Map<String, String> q) {
		return search(q).isEmpty() && !q.containsKey("bag") ? NOTHING_FOUND : "&myurl=" + encode(query + ".xml");
	}

	private List<Mix> search(Map<String, String> q) {
		List<Mix> found = new ArrayList<>();
		if (q.containsKey("bag")) {
			for (String sid : favorites.getOrDefault(q.get("iphoneid"), new ArrayList<>()))
				if (!q.containsKey("monomood") || mixes.get(sid).mood.equalsIgnoreCase(q.get("monomood")))
					found.add(mixes.get(sid));
			return found;
		}
		for (Mix mix : mixes.values())
			if (matches(mix, q))
				found.add(mix);
		if (q.containsKey("result")) {
			found.sort(Comparator.comparing((Mix mix) -> mix.date).reversed());
			found = new ArrayList<>(found.subList(0, Math.min(found.size(), Integer.parseInt(q.get("result")))));
		}
		if ("1".equals(q.get("rand")))
			Collections.shuffle(found);
		return found;
	}

	private static boolean matches(Mix mix, Map<String, String> q) {
		if (q.containsKey("monomood_word")) {
			String word = q.get("monomood_word").toLowerCase(Locale.ROOT);
			String text = (mix.title + " " + mix.dj + " " + mix.category + " " + String.join(" ", mix.tracks)).toLowerCase(Locale.ROOT);
			return mix.mood.equalsIgnoreCase(q.get("djid")) && text.contains(word);
		}
		if (q.containsKey("monomood"))
			return mix.mood.equalsIgnoreCase(q.get("monomood"));
		if (q.containsKey("homesearch"))
			return mix.category.equalsIgnoreCase(q.get("homesearch"));
		if (q.containsKey("cat"))
			return mix.category.equalsIgnoreCase(q.get("cat"));
		if (q.containsKey("search_word")) {
			String word = q.get("search_word");
			return word.equalsIgnoreCase(mix.word) || word.equalsIgnoreCase(mix.category) || word.equalsIgnoreCase(mix.title);
		}
		return false;
	}

	private String rss(List<Mix> found) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n");
		for (Mix mix : found) {
			xml.append("<item>\n<sid>").append(mix.sid).append("</sid>\n")
					.append("<title>").append(mix.title).append("</title>\n")
					.append("<link>http://www.musicportal.example/mix/").append(mix.sid).append("</link>\n")
					.append("<category><![CDATA[").append(mix.category).append("]]></category>\n")
					.append("<length><![CDATA[").append(mix.playTime / 60).append(" min]]></length>\n")
					.append("<media:content url=\"http://www.mix.dj/audio/").append(mix.sid).append(".mp3\"/>\n")
					.append("<media:thumbnail url=\"http://www.mix.dj/thumbs/").append(mix.sid).append(".png\"/>\n")
					.append("<media:playtime>").append(mix.playTime).append("</media:playtime>\n<media:list>");
			StringBuilder starts = new StringBuilder();
			for (int i = 0; i < mix.tracks.size(); i++) {
				xml.append("<tr").append(i + 1).append('>').append(i + 1).append(" - ").append(mix.tracks.get(i))
						.append("</tr").append(i + 1).append('>');
				starts.append(i == 0 ? "" : "|").append(mix.starts.get(i));
			}
			xml.append("</media:list>\n<tl>").append(starts).append("</tl>\n")
					.append("<djfurl>").append(mix.dj).append("</djfurl>\n")
					.append("<geo:city>").append(mix.city).append("</geo:city>\n")
					.append("<geo:country>").append(mix.country).append("</geo:country>\n")
					.append("<pref>").append(mix.mood).append("</pref>\n")
					.append("<photo>http://www.mix.dj/photos/").append(mix.sid).append(".png</photo>\n")
					.append("<date>").append(mix.date).append("</date>\n</item>\n");
		}
		return xml.append("</channel>\n</rss>").toString();
	}

	private String categories() {
		Set<String> names = new LinkedHashSet<>();
		for (Mix mix : mixes.values())
			names.add(mix.category);
		StringBuilder xml = new StringBuilder("<catlist>\n");
		for (String name : names)
			xml.append("<cat><title>").append(name).append("</title><link>http://www.mix.dj/index.php?act=look&amp;CODE=catdo&amp;cat=")
					.append(encode(name)).append("</link></cat>\n");
		return xml.append("</catlist>").toString();
	}

	private String events(String mood) {
		StringBuilder xml = new StringBuilder("<events>\n");
		for (String[] event : events)
			if (event[1].equalsIgnoreCase(mood))
				xml.append("<item><event_title>").append(event[2]).append("</event_title><event_date>").append(event[3])
						.append("</event_date></item>\n");
		return xml.append("</events>").toString();
	}

	/**
	 * A picture for each thumbnail or photo, its colour taken from its path; larger than the 60x60
	 * and 40x40 the app scales them down to, as the portal's were.
	 */
	private static byte[] image(String path) throws IOException {
		int side = 100;
		BufferedImage picture = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		Color colour = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
		for (int x = 0; x < side; x++)
			for (int y = 0; y < side; y++)
				picture.setRGB(x, y, colour.getRGB());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		return png.toByteArray();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> q = new HashMap<>();
		for (String pair : query.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0)
				q.put(pair.substring(0, equals), decode(pair.substring(equals + 1)));
		}
		return q;
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}
}
