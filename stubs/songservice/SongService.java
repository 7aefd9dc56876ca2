// Stand-in for the app's song service, a server that cannot be had here: a small HTTP server on
// this machine's loopback that answers the app's three calls from the songs in stubs/songs.json.
// Each quiz line marks its word to guess in [brackets].
package songservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongService implements HttpHandler {

    private static final Pattern WORD = Pattern.compile("\\[(.+?)\\]");

    private final JSONArray songs;
    private final HttpServer server;

    /** Serves the songs of the data file on the loopback port, until stop(). */
    public SongService(int port, String dataFile) throws IOException, JSONException {
        songs = new JSONArray(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        JSONObject answer = null;
        try {
            if (path.length == 2 && path[1].equals("songs")) {
                answer = new JSONObject().put("objects", list());
            } else if (path.length == 3 && find(path[2]) != null) {
                if (path[1].equals("song")) {
                    answer = new JSONObject().put("objects", quiz(find(path[2])));
                } else if (path[1].equals("detail")) {
                    JSONObject song = find(path[2]);
                    answer = new JSONObject().put("objects", new JSONObject()
                            .put("lyrics", song.get("lyrics")).put("watch", song.get("watch")));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONArray list() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.getJSONObject(i);
            list.put(new JSONObject().put("id", song.get("id")).put("name", song.get("name"))
                    .put("difficulty", song.get("difficulty")));
        }
        return list;
    }

    private JSONObject find(String id) throws JSONException {
        for (int i = 0; i < songs.length(); i++) {
            if (songs.getJSONObject(i).getString("id").equals(id)) {
                return songs.getJSONObject(i);
            }
        }
        return null;
    }

    /** The song's quiz: column A its lines with the word replaced by a gap, B the words, paired by id. */
    private JSONObject quiz(JSONObject song) throws JSONException {
        JSONArray a = new JSONArray();
        JSONArray b = new JSONArray();
        JSONArray lines = song.getJSONArray("quiz");
        for (int i = 0; i < lines.length(); i++) {
            Matcher word = WORD.matcher(lines.getString(i));
            word.find();
            a.put(new JSONObject().put("value", word.replaceFirst(".....")).put("id", i + 1));
            b.put(new JSONObject().put("value", word.group(1)).put("id", i + 1));
        }
        JSONObject quiz = new JSONObject();
        for (String key : new String[] {"name", "score", "timer", "wrong", "difficulty"}) {
            quiz.put(key, song.get(key));
        }
        return quiz.put("col", new JSONObject().put("A", a).put("B", b));
    }
}
