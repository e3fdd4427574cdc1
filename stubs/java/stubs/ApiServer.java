/*
 * Stand-in for the portal's streaming-list API server and its media host, which can't be had here:
 * a small HTTP server on 127.0.0.1 that serves the files of a folder as they are (a missing file is
 * a 404). stubs/api holds the streaming list, the ad tags and the HLS playlists, whose URLs name
 * port 8089. Run: java -cp CLASSES stubs.ApiServer [PORT] [FOLDER]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ApiServer {
    public static final int PORT = 8089;

    private ApiServer() {
    }

    public static HttpServer start(int port, File folder) throws IOException {
        final Path root = folder.getCanonicalFile().toPath();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, Path root) throws IOException {
        Path file = root.resolve("." + exchange.getRequestURI().getPath()).normalize();
        byte[] body;
        int status;
        if (file.startsWith(root) && Files.isRegularFile(file)) {
            status = 200;
            body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", contentType(file.toString()));
        } else {
            status = 404;
            body = "Not found".getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json";
        } else if (name.endsWith(".xml")) {
            return "application/xml";
        } else if (name.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        }
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : PORT;
        File folder = new File((args.length > 1) ? args[1] : "stubs/api");
        start(port, folder);
        System.out.println("Serving " + folder + " on http://127.0.0.1:" + port);
    }
}
