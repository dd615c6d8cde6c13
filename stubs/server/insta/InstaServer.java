package server.insta;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import server.StandInServers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Stands in for the Instagram post pages the saver screen (SaverInstaActivity) reads, which can't
 * be had here. A small HTTP server on 127.0.0.1 (free port) serving the folder data/ beside this
 * file: one folder per post, named by its shortcode, holding post.properties (id, username,
 * caption) and its media in page order, 1.jpg, 2.jpg, ... (an N.mp4 beside N.jpg makes item N a
 * video with N.jpg as its picture); data/avatars/<username>.jpg are the owners' profile pictures.
 * <p>
 * GET /p/&lt;shortcode&gt;/ (also /reel/, /tv/; any query, e.g. ?__a=1) answers the post as
 * {"graphql":{"shortcode_media":{...}}} with the keys the saver parses: id, is_video, owner
 * (username, profile_pic_url), edge_media_to_caption, display_resources (a small and a full size,
 * smallest first), video_url, and for more than one item edge_sidecar_to_children. A shortcode
 * with no folder answers 404 with the "Page Not Found" page, as for a private or removed post;
 * /media/&lt;shortcode&gt;/&lt;file&gt; and /avatars/&lt;file&gt; serve the files; anything else is an
 * empty 404.
 */
public class InstaServer {

    public static final File DATA = new File("stubs/server/insta/data");

    private static final String NOT_FOUND_PAGE = "<!DOCTYPE html><html><head><title>Page Not Found \u2022 Instagram</title></head>"
            + "<body><h2>Sorry, this page isn't available.</h2></body></html>";

    private static HttpServer server;

    /**
     * Starts the server once per process and returns its base URL, e.g. http://127.0.0.1:PORT/;
     * a post's link is that plus "p/<shortcode>/".
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            StandInServers.serve(server, InstaServer::handle, "insta-server");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String[] parts = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        int status = 404;
        byte[] body = new byte[0];
        String type = "text/html; charset=utf-8";
        if (parts.length == 2 && Arrays.asList("p", "reel", "tv").contains(parts[0])) {
            File post = inData(parts[1]);
            if (post != null && new File(post, "post.properties").isFile()) {
                status = 200;
                body = post(host, post).toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else {
                body = NOT_FOUND_PAGE.getBytes(StandardCharsets.UTF_8);
            }
        } else if ((parts.length == 3 && parts[0].equals("media")) || (parts.length == 2 && parts[0].equals("avatars"))) {
            File file = inData(parts.length == 3 ? parts[1] + "/" + parts[2] : "avatars/" + parts[1]);
            if (file != null && file.isFile()) {
                status = 200;
                body = Files.readAllBytes(file.toPath());
                type = file.getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject post(String host, File folder) throws IOException {
        Properties info = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(folder, "post.properties")), StandardCharsets.UTF_8)) {
            info.load(in);
        }
        String id = info.getProperty("id");
        String username = info.getProperty("username");
        List<String> pages = new ArrayList<>();
        for (int n = 1; new File(folder, n + ".jpg").isFile(); n++) {
            pages.add(String.valueOf(n));
        }
        JsonObject media = pages.size() == 1 ? item(host, folder, pages.get(0), id) : new JsonObject();
        media.addProperty("id", id);
        media.addProperty("shortcode", folder.getName());
        if (pages.size() > 1) {
            media.addProperty("is_video", false);
            media.add("display_resources", item(host, folder, pages.get(0), id).get("display_resources"));
            JsonArray children = new JsonArray();
            for (String page : pages) {
                JsonObject edge = new JsonObject();
                edge.add("node", item(host, folder, page, id + "_" + page));
                children.add(edge);
            }
            JsonObject sidecar = new JsonObject();
            sidecar.add("edges", children);
            media.add("edge_sidecar_to_children", sidecar);
        }
        JsonObject owner = new JsonObject();
        owner.addProperty("username", username);
        owner.addProperty("profile_pic_url", host + "avatars/" + username + ".jpg");
        media.add("owner", owner);
        JsonArray captions = new JsonArray();
        String caption = info.getProperty("caption", "");
        if (!caption.isEmpty()) {
            JsonObject node = new JsonObject();
            node.addProperty("text", caption);
            JsonObject edge = new JsonObject();
            edge.add("node", node);
            captions.add(edge);
        }
        JsonObject captionEdges = new JsonObject();
        captionEdges.add("edges", captions);
        media.add("edge_media_to_caption", captionEdges);
        JsonObject shortcodeMedia = new JsonObject();
        shortcodeMedia.add("shortcode_media", media);
        JsonObject answer = new JsonObject();
        answer.add("graphql", shortcodeMedia);
        return answer;
    }

    /**
     * One media item: its picture in two sizes (the same file, smallest first) and, when an
     * N.mp4 lies beside N.jpg, the video.
     */
    private static JsonObject item(String host, File folder, String page, String id) {
        String base = host + "media/" + folder.getName() + "/" + page;
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        JsonArray resources = new JsonArray();
        for (int width : new int[]{320, 640}) {
            JsonObject resource = new JsonObject();
            resource.addProperty("src", base + ".jpg" + (width == 320 ? "?w=320" : ""));
            resource.addProperty("config_width", width);
            resource.addProperty("config_height", width);
            resources.add(resource);
        }
        item.add("display_resources", resources);
        boolean video = new File(folder, page + ".mp4").isFile();
        item.addProperty("is_video", video);
        if (video) {
            item.addProperty("video_url", base + ".mp4");
        }
        return item;
    }

    /**
     * The file or folder under data/ at the given path, or null for a path leading outside it.
     */
    private static File inData(String path) throws IOException {
        File file = new File(DATA, path);
        return file.getCanonicalPath().startsWith(DATA.getCanonicalPath() + File.separator) ? file : null;
    }
}
