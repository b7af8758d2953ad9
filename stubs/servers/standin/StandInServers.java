package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-ins for the two servers the app talks to and that can't be had here, on 127.0.0.1:
 * - the translation API, GET /api/taiwaneseopenai?inputText&inputLan&outputLan&model: 200 with the text
 *   translated between Osaka dialect and standard Japanese by a small word table, in the asked direction;
 *   400 for an empty or missing text or a language it does not know;
 * - the app's Parse server, under /parse/: the REST calls of the Parse Android SDK (class queries and cloud
 *   functions), answered from stored data (stubs/servers/parse-data.json); an unknown function is Parse's
 *   error 141.
 */
public final class StandInServers {
    public static final String OSAKA = "\u5927\u962a\u5f01:Osaka";
    public static final String JAPANESE = "\u65e5\u672c\u8a9e:ja";

    /** Osaka dialect and standard Japanese, a pair a row. */
    private static final String[][] WORDS = {
            {"なんでやねん", "なんでだよ"}, {"おおきに", "ありがとう"}, {"わからへん", "わからない"},
            {"してへん", "していない"}, {"かまへん", "かまわない"}, {"せやから", "だから"},
            {"ほんまに", "本当に"}, {"ほんま", "本当"}, {"めっちゃ", "とても"}, {"おもろい", "面白い"},
            {"しんどい", "疲れた"}, {"あかん", "だめ"}, {"ちゃう", "違う"}, {"なんぼ", "いくら"},
            {"ほかす", "捨てる"}, {"せやな", "そうだね"}, {"あほ", "ばか"}, {"ほな", "では"}, {"ええ", "いい"},
    };

    private StandInServers() {
    }

    public static HttpServer startTranslationApi(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/taiwaneseopenai", exchange -> {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String text = query.get("inputText");
            String translated = text == null || text.isEmpty() ? null
                    : translate(text, query.get("inputLan"), query.get("outputLan"));
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            reply(exchange, translated == null ? 400 : 200, translated == null ? "Bad request" : translated);
        });
        server.start();
        return server;
    }

    /** The text with each word of the table replaced, longest first; null for an unknown direction. */
    static String translate(String text, String from, String to) {
        int source = OSAKA.equals(from) ? 0 : JAPANESE.equals(from) ? 1 : -1;
        if (source < 0 || !(source == 0 ? JAPANESE : OSAKA).equals(to)) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            String[] best = null;
            for (String[] pair : WORDS) {
                if (text.startsWith(pair[source], i) && (best == null || pair[source].length() > best[source].length())) {
                    best = pair;
                }
            }
            out.append(best == null ? String.valueOf(text.charAt(i)) : best[1 - source]);
            i += best == null ? 1 : best[source].length();
        }
        return out.toString();
    }

    /** The Parse stand-in with the stored data of parse-data.json; tests may change {@code data}. */
    public static HttpServer startParse(int port, JSONObject data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // No X-Parse-Application-Id header is checked, while Parse Server answers 403 without a
        // valid one.
        server.createContext("/parse/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            String[] path = exchange.getRequestURI().getPath().substring("/parse/".length()).split("/");
            try {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (path.length == 2 && path[0].equals("classes")) {
                    // Only where is applied; Parse Server also honours limit, skip, order and keys
                    // and caps results at 100 by default, so here every matching row comes back.
                    JSONObject where = new JSONObject(body.optString("where", "{}"));
                    JSONArray stored = data.getJSONObject("classes").optJSONArray(path[1]);
                    JSONArray results = new JSONArray();
                    for (int i = 0; stored != null && i < stored.length(); i++) {
                        if (matches(stored.getJSONObject(i), where)) {
                            results.put(stored.getJSONObject(i));
                        }
                    }
                    reply(exchange, 200, new JSONObject().put("results", results).toString());
                } else if (path.length == 2 && path[0].equals("functions")) {
                    // The stored result is returned whatever parameters the body holds; Parse
                    // Server runs the cloud function with them.
                    Object result = data.getJSONObject("functions").opt(path[1]);
                    reply(exchange, result == null ? 400 : 200, result == null
                            ? new JSONObject().put("code", 141).put("error", "Invalid function: \"" + path[1] + "\"").toString()
                            : new JSONObject().put("result", result).toString());
                } else {
                    reply(exchange, 404, new JSONObject().put("error", "Not found").toString());
                }
            } catch (JSONException e) {
                reply(exchange, 400, "{\"code\":107,\"error\":\"invalid JSON\"}");
            }
        });
        server.start();
        return server;
    }

    public static JSONObject storedParseData() throws IOException, JSONException {
        return new JSONObject(Files.readString(Path.of("stubs/servers/parse-data.json")));
    }

    /** Equality constraints only: each key of where has the same value in the object. */
    private static boolean matches(JSONObject object, JSONObject where) {
        for (Iterator<String> keys = where.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!where.opt(key).equals(object.opt(key))) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
