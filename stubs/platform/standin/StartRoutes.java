package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the platform server's start-up endpoint (getUpdateInfo). An update exists only when a test or the
 * example registers one with {@link #publishUpdate}; the stand-in then answers its href and serves the file there.
 */
public class StartRoutes {

    /** An update published for the game: its version, whether it is forced, the package bytes. */
    static class Update {
        String version;
        String isup;
        String fileName;
        byte[] apk;
    }

    private static final Map<PlatformServer, Update> updates = new WeakHashMap<>();

    static void register(final PlatformServer s) {
        s.route("getUpdateInfo", new PlatformServer.Endpoint() {
            @Override
            public JSONObject handle(Map<String, String> params) throws Exception {
                Update update = update(s);
                String version = params.get("version");
                if (update == null || update.version.equals(version)) {
                    return PlatformServer.ok(new JSONObject().put("href", "").put("isup", "0"));
                }
                return PlatformServer.ok(new JSONObject().put("href", s.url() + "update/" + update.fileName)
                        .put("isup", update.isup));
            }
        });
        s.http.createContext("/update/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Update update = update(s);
                String name = exchange.getRequestURI().getPath().substring("/update/".length());
                if (update == null || !update.fileName.equals(name)) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, update.apk.length);
                OutputStream out = exchange.getResponseBody();
                out.write(update.apk);
                out.close();
            }
        });
    }

    private static Update update(PlatformServer s) {
        synchronized (updates) {
            return updates.get(s);
        }
    }

    /**
     * Publishes a game package as an update: getUpdateInfo answers its href to a client whose version differs.
     *
     * @param isup "1" for a forced update
     */
    public static void publishUpdate(PlatformServer s, String version, String isup, String fileName, byte[] apk) {
        Update update = new Update();
        update.version = version;
        update.isup = isup;
        update.fileName = fileName;
        update.apk = apk;
        synchronized (updates) {
            updates.put(s, update);
        }
    }
}
