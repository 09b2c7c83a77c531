// Stand-in for the online track-info lookup service the radio asks (not the real service).
package trackinfo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Answers GET /lookup?title=TITLE on loopback with an HTML page: the artist, album and year of the
 * first track in the data file (lines "title|artist|album|year") whose title matches, ignoring
 * case, or a "nomatch" page.
 */
public final class LookupServer {

    public static HttpServer start(int port, String dataFile) throws IOException {
        final List<String> tracks = Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/lookup", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String title = URLDecoder.decode(query == null ? "" : query.replaceFirst("^title=", ""),
                    StandardCharsets.UTF_8).trim();
            String body = "<p class=\"nomatch\">No track called " + escape(title) + "</p>";
            for (String line : tracks) {
                String[] f = line.split("\\|");
                if (f.length == 4 && f[0].equalsIgnoreCase(title)) {
                    body = "<h1>" + escape(f[0]) + "</h1><table><tr><th>Artist</th><td class=\"artist\">"
                            + escape(f[1]) + "</td></tr><tr><th>Album</th><td class=\"album\">" + escape(f[2])
                            + "</td></tr><tr><th>Year</th><td class=\"year\">" + escape(f[3]) + "</td></tr></table>";
                    break;
                }
            }
            byte[] page = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Arguments: the port of R.string.track_info_url, then the data file. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/trackinfo/tracks.txt");
        System.out.println("Track lookup on http://127.0.0.1:" + args[0] + "/lookup?title=");
    }
}
