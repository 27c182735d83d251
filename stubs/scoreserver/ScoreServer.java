/*
 * Stand-in for the game's score server, which can't be had here: /wapsite/SubmitScore.asp stores
 * one name and score under its game and series, /wapsite/ShowScore.asp answers that game and
 * series' best `top` entries, best first, as name~~score~~name~~score. Scores are kept in memory.
 * Run: java -cp target/classes scoreserver.ScoreServer PORT
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    /** Entries of each "game/series", best first; among equal scores the earlier stays first. */
    private final Map<String, List<String[]>> tables = new HashMap<>();

    public static HttpServer start(int port) throws IOException {
        ScoreServer scores = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/wapsite/SubmitScore.asp", scores::submit);
        server.createContext("/wapsite/ShowScore.asp", scores::show);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    private synchronized void submit(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        int score = Integer.parseInt(query.get("score"));
        List<String[]> table = table(query);
        int at = 0;
        while (at < table.size() && Integer.parseInt(table.get(at)[1]) >= score) {
            at++;
        }
        table.add(at, new String[] {query.get("name"), String.valueOf(score)});
        reply(exchange, "OK");
    }

    private synchronized void show(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        List<String[]> table = table(query);
        int top = Math.min(Integer.parseInt(query.get("top")), table.size());
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < top; i++) {
            answer.append(i == 0 ? "" : "~~").append(table.get(i)[0]).append("~~").append(table.get(i)[1]);
        }
        reply(exchange, answer.toString());
    }

    private List<String[]> table(Map<String, String> query) {
        String key = query.get("game") + "/" + query.get("series");
        if (!tables.containsKey(key)) {
            tables.put(key, new ArrayList<String[]>());
        }
        return tables.get(key);
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
