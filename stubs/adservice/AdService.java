// Stand-in for the SDK's backend (an ad service): ads by posId from a data file, the SDK config, event reports.
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * On loopback, port PORT (the manifest's ym_backend_url): GET /ad?posId=..: that ad with a new "id"
 * and its "posId", {} when the data has none; GET /config; POST /report (JSON body).
 */
public class AdService {
    public static final int PORT = 18766;
    public static final String DATA = "stubs/adservice/ads.json";
    /** {"config": {...}, "ads": {posId: ad}}; may be changed while running. */
    public final JSONObject data;
    /** Query strings of the ad requests, and the reports, as received. */
    public final List<String> adRequests = new CopyOnWriteArrayList<>();
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private final AtomicInteger served = new AtomicInteger();
    private final HttpServer server;

    public static AdService start() throws Exception {
        return new AdService(new File(DATA));
    }

    public AdService(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange x) {
        String path = x.getRequestURI().getPath(), query = x.getRequestURI().getRawQuery(), out = "{}";
        int status = 200;
        try {
            if (path.equals("/ad")) {
                adRequests.add(query);
                String posId = "";
                for (String p : (query == null ? "" : query).split("&"))
                    if (p.startsWith("posId=")) posId = URLDecoder.decode(p.substring(6), "UTF-8");
                JSONObject ad = data.getJSONObject("ads").optJSONObject(posId);
                if (ad != null) out = new JSONObject(ad.toString()).put("posId", posId).put("id", posId + "-" + served.incrementAndGet()).toString();
            } else if (path.equals("/config")) {
                out = data.getJSONObject("config").toString();
            } else if (path.equals("/report")) {
                reports.add(new JSONObject(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else {
                status = 404;
            }
        } catch (Exception e) {
            status = 500;
            out = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        try {
            byte[] body = out.getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json");
            x.sendResponseHeaders(status, body.length);
            x.getResponseBody().write(body);
        } catch (Exception ignored) {
        }
        x.close();
    }
}
