package server.facebook;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;

import server.StandInServers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stands in for Facebook's public video pages and its video files (they can't be had here): a
 * small HTTPS server on 127.0.0.1 (free port) with a self-signed certificate for that address
 * (data/standin.p12), which the process is told to trust beside the usual ones.
 * <p>
 * GET /watch/<name> answers a post page; when data/videos/<name>.mp4 exists the page carries an
 * og:video:url meta tag pointing at /videos/<name>.mp4, else (e.g. /watch/private) it is a page
 * with no public video, as a post that needs a login. GET /reel/<name> answers the same page with
 * its attributes in single quotes, as HTML allows. /videos/<name>.mp4 serves the file.
 */
public class FacebookServer {

    public static final File DATA = new File("stubs/server/facebook/data");
    private static final char[] PASSWORD = "standin".toCharArray();

    private static HttpsServer server;

    /**
     * Starts the server once per process, adds its address to the link prefixes the app accepts
     * (pref_fb_link_json, beside the default ones) and returns it, e.g. https://127.0.0.1:PORT/.
     */
    public static synchronized String start(Context context) throws Exception {
        if (server == null) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(new File(DATA, "standin.p12"))) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            SSLContext serverContext = SSLContext.getInstance("TLS");
            serverContext.init(keyManagers.getKeyManagers(), null, null);
            trust(keys);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
            StandInServers.serve(server, FacebookServer::handle, "facebook-server");
        }
        String baseUrl = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
        JSONArray prefixes = new JSONArray().put("https://www.facebook.com/").put("https://fb.watch/").put(baseUrl);
        context.getSharedPreferences("slideshow_pref", Context.MODE_PRIVATE).edit()
                .putString("pref_fb_link_json", prefixes.toString()).commit();
        return baseUrl;
    }

    /**
     * HTTPS connections of this process accept the stand-in's certificate as well as those the
     * system trusts.
     */
    private static void trust(KeyStore keys) throws Exception {
        TrustManagerFactory ours = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        ours.init(keys);
        TrustManagerFactory system = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        system.init((KeyStore) null);
        X509TrustManager standIn = (X509TrustManager) ours.getTrustManagers()[0];
        X509TrustManager usual = (X509TrustManager) system.getTrustManagers()[0];
        X509TrustManager either = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                usual.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    standIn.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    usual.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return usual.getAcceptedIssuers();
            }
        };
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, new TrustManager[]{either}, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        if (path.startsWith("/watch/") || path.startsWith("/reel/")) {
            String name = path.substring(path.indexOf('/', 1) + 1);
            String html = page(host, name, new File(DATA, "videos/" + name + ".mp4").isFile());
            body = (path.startsWith("/reel/") ? html.replace('"', '\'') : html).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/videos/") && !path.contains("..")) {
            File video = new File(DATA, path.substring(1));
            if (video.isFile()) {
                body = Files.readAllBytes(video.toPath());
                type = "video/mp4";
            }
        }
        StandInServers.answer(exchange, type, body);
    }

    /**
     * A post page, one tag a line as the pages' head has them.
     */
    private static String page(String host, String name, boolean publicVideo) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\" />\n");
        if (publicVideo) {
            html.append("<title>").append(name).append(" | Facebook</title>\n")
                    .append("<meta property=\"og:type\" content=\"video.other\" />\n")
                    .append("<meta property=\"og:video:url\" content=\"").append(host).append("videos/").append(name).append(".mp4\" />\n")
                    .append("<meta property=\"og:video:type\" content=\"video/mp4\" />\n");
        } else {
            html.append("<title>Log in to Facebook</title>\n");
        }
        html.append("</head>\n<body>\n")
                .append(publicVideo ? "<video src=\"" + host + "videos/" + name + ".mp4\"></video>\n"
                        : "<p>This content isn't available unless you log in.</p>\n")
                .append("</body>\n</html>\n");
        return html.toString();
    }
}
