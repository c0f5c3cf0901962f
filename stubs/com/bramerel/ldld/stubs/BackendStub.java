/*
 * Stand-in for the app's PHP backend, which can't be had here: a small HTTP server (JDK only)
 * over a data folder. A GET of "<path>.php" answers a JSON array built from the table
 * "<path>.csv": its first line holds the keys, each further line is one object, values as
 * strings (no quoting: a value holds no comma; a short line leaves its last keys out). A query
 * "key=value&..." keeps only the rows whose column key holds value; a key that names no column
 * is let be. Any other GET answers the file at that path, such as the images that the rows name.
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStub {

    /** The query of the latest GET of each path ("" for none), for tests to read. */
    public static final Map<String, String> asked = new ConcurrentHashMap<>();

    /** Serves data on port of this machine (0 picks a free one); the base URL is http://localhost:PORT/. */
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
            asked.put(path, query);
            int status = 200;
            byte[] body;
            try {
                body = path.endsWith(".php")
                        ? json(data.resolve(path.replaceAll("php$", "csv")), query)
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

    static byte[] json(Path table, String query) throws IOException {
        List<String> lines = Files.readAllLines(table);
        String[] keys = lines.get(0).split(",");
        StringBuilder json = new StringBuilder("[");
        rows:
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",", -1);
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                int column = Arrays.asList(keys).indexOf(keyValue[0]);
                if (column >= 0 && (column >= values.length
                        || !values[column].equals(keyValue.length > 1 ? keyValue[1] : ""))) {
                    continue rows;
                }
            }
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
