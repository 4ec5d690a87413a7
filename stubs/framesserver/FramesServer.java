// Replacement for the frames server, which can't be had here: serves the files of one folder
// (the frame placeholders in stubs/frames) over HTTP on this machine, at the port that the
// string base_url names. Start it from the project root: java stubs/framesserver/FramesServer.java
package framesserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FramesServer {
    public static void main(String[] args) throws IOException {
        start(8047, new File("stubs/frames"));
        System.out.println("Serving stubs/frames at http://localhost:8047/");
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
