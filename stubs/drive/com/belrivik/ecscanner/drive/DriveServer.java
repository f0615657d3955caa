// Stand-in for the Google Drive v2 server (tests and the start only): the resumable media upload of
// files.insert on https://www.googleapis.com:443, pointed at loopback by stubs/hosts; files kept in memory.
package com.belrivik.ecscanner.drive;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DriveServer {

    /** A file as stored after its upload. */
    public static class DriveFile {
        public final String id, title, description, mimeType, content;

        DriveFile(String id, JsonObject meta, String content) {
            this.id = id;
            this.title = text(meta, "title");
            this.description = text(meta, "description");
            this.mimeType = text(meta, "mimeType");
            this.content = content;
        }
    }

    /** Every file uploaded, oldest first. */
    public static final List<DriveFile> files = new CopyOnWriteArrayList<>();

    private static final Map<String, JsonObject> uploads = new ConcurrentHashMap<>();
    private static volatile int failNext;
    private static HttpsServer server;

    /** Starts once per JVM with target/drive.jks (made by stubs/drive/keys.sh); later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/drive.jks")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/upload/drive/v2/files", DriveServer::handle);
        server.start();
    }

    /** The next request is answered with this HTTP status and a Drive error body. */
    public static void failNext(int status) {
        failNext = status;
    }

    public static void reset() {
        files.clear();
        uploads.clear();
        failNext = 0;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        String query = "&" + exchange.getRequestURI().getQuery() + "&";
        String method = exchange.getRequestMethod();
        int status = failNext;
        failNext = 0;
        // Any Authorization value passes here, whereas Drive answers 401 to a token it did not
        // issue.
        if (status == 0 && exchange.getRequestHeaders().getFirst("Authorization") == null) {
            status = 401;
        }
        if (status == 0 && method.equals("POST") && query.contains("&uploadType=resumable&")) {
            JsonObject meta = JsonParser.parseString(body).getAsJsonObject();
            if (!meta.has("mimeType")) {
                meta.addProperty("mimeType", exchange.getRequestHeaders().getFirst("X-Upload-Content-Type"));
            }
            // Only CSV becomes a spreadsheet here, whereas Drive's convert also turns other
            // document formats into its own.
            if (query.contains("&convert=true&") && "text/csv".equals(text(meta, "mimeType"))) {
                meta.addProperty("mimeType", "application/vnd.google-apps.spreadsheet");
            }
            String id = UUID.randomUUID().toString();
            uploads.put(id, meta);
            exchange.getResponseHeaders().add("Location",
                    "https://www.googleapis.com/upload/drive/v2/files?uploadType=resumable&upload_id=" + id);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        String id = query.replaceFirst(".*&upload_id=([^&]*)&.*", "$1");
        // The whole body of one PUT is stored as the file. Drive also accepts content in chunks
        // with Content-Range and answers 308 until the last chunk arrives.
        JsonObject meta = status == 0 && method.equals("PUT") ? uploads.remove(id) : null;
        if (meta == null) {
            status = status == 0 ? 404 : status;
            meta = new JsonObject();
            meta.addProperty("code", status);
            meta.addProperty("message", "Drive stand-in answers " + status);
            JsonObject error = new JsonObject();
            error.add("error", meta);
            meta = error;
        } else {
            meta.addProperty("kind", "drive#file");
            meta.addProperty("id", id);
            files.add(new DriveFile(id, meta, body));
            status = 200;
        }
        byte[] answer = meta.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) ? json.get(name).getAsString() : null;
    }
}
