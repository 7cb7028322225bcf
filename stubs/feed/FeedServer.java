// Stand-in for the two news servers the app reads, which can't be reached here: the RSS news search
// that UrlRepository.SearchUrl names and the server of the JSON news-items file that
// UrlRepository.NewsItemsUrl names. It runs on this machine (127.0.0.1) with the JDK's HTTP server
// and serves the data files beside it: a .json file at its own path under this folder, with each
// "pubDate": "-<minutes>m" given as the date that many minutes ago, and, for a path like
// /news/rss/search/section/q/<words>/..., an RSS 2.0 feed of the stories in search_stories.tsv
// whose titles hold every searched word. Anything else is 404.
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedServer {
    private static final Pattern RELATIVE_PUB_DATE = Pattern.compile("\"pubDate\"(\\s*):(\\s*)\"-(\\d+)m\"");
    private static final String SEARCH_PATH = "/rss/search/section/q/";

    private final File mDataFolder;
    private final HttpServer mServer;

    public FeedServer(File dataFolder) throws IOException {
        mDataFolder = dataFolder;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * The same path and query as url, on this server.
     */
    public String onThisMachine(String url) {
        URI uri = URI.create(url);
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + uri.getRawPath()
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(mDataFolder, path);
        String body = null;
        String type = null;
        if (path.contains(SEARCH_PATH)) {
            String words = path.substring(path.indexOf(SEARCH_PATH) + SEARCH_PATH.length()).split("/")[0];
            body = searchFeed(URLDecoder.decode(words, "UTF-8"));
            type = "application/rss+xml";
        } else if (path.endsWith(".json") && file.isFile()) {
            body = withDates(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            type = "application/json";
        }

        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (type == null ? "text/plain" : type) + "; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    private String withDates(String json) {
        SimpleDateFormat format = dateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
        Matcher matcher = RELATIVE_PUB_DATE.matcher(json);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String date = format.format(minutesAgo(matcher.group(3)));
            matcher.appendReplacement(result, "\"pubDate\"$1:$2\"" + date + "\"");
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * search_stories.tsv holds one story a line: minutes ago, source, link, title, split by tabs.
     */
    private String searchFeed(String words) throws IOException {
        SimpleDateFormat format = dateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
        StringBuilder items = new StringBuilder();
        for (String line : Files.readAllLines(new File(mDataFolder, "search_stories.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] story = line.split("\t");
            if (story.length == 4 && matches(story[3], words)) {
                String title = story[3] + " - " + story[1];
                String description = "<a href=\"" + story[2] + "\">" + story[3] + "</a>&nbsp;&nbsp;<font color=\"#6f6f6f\">" + story[1] + "</font>";
                items.append("<item><title>").append(xml(title)).append("</title>")
                        .append("<link>").append(xml(story[2])).append("</link>")
                        .append("<guid isPermaLink=\"false\">").append(xml(story[2])).append("</guid>")
                        .append("<pubDate>").append(format.format(minutesAgo(story[0]))).append("</pubDate>")
                        .append("<description>").append(xml(description)).append("</description></item>\n");
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>" + xml(words) + " - News search</title><link>http://127.0.0.1/</link>\n"
                + items + "</channel></rss>\n";
    }

    private static boolean matches(String title, String words) {
        for (String word : words.toLowerCase(Locale.US).split("\\s+")) {
            if (!title.toLowerCase(Locale.US).contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static Date minutesAgo(String minutes) {
        return new Date(System.currentTimeMillis() - Long.parseLong(minutes) * 60000L);
    }

    private static SimpleDateFormat dateFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
