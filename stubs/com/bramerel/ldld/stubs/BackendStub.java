/*
 * Stand-in for the app's PHP backend, which can't be had here: a small HTTP server (JDK only)
 * over a data folder. A GET of "<path>.php" answers a JSON array built from the table
 * "<path>.csv": its first line holds the keys, each further line is one object, values as
 * strings (no quoting: a value holds no comma; a short line leaves its last keys out). Any other
 * GET answers the file at that path, such as the images that the rows name.
 */
package com.bramerel.ldld.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.List;

public class BackendStub {

    /** Serves data on port of this machine (0 picks a free one); the base URL is http://localhost:PORT/. */
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            int status = 200;
            byte[] body;
            try {
                body = path.endsWith(".php")
                        ? json(data.resolve(path.replaceAll("php$", "csv")))
                        : Files.readAllBytes(data.resolve(path));
            } catch (NoSuchFileException e) {
                status = 404;
                body = new byte[0];
            }
            exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static byte[] json(Path table) throws IOException {
        List<String> lines = Files.readAllLines(table);
        String[] keys = lines.get(0).split(",");
        StringBuilder json = new StringBuilder("[");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",", -1);
            json.append(json.length() > 1 ? ",{" : "{");
            for (int i = 0; i < values.length; i++) {
                json.append(i > 0 ? "," : "").append('"').append(keys[i]).append("\":\"")
                        .append(values[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            json.append('}');
        }
        return json.append(']').toString().getBytes(StandardCharsets.UTF_8);
    }
}
