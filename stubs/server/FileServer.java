// Replacement for the upload and download servers the app talks to, on this machine: it stores
// what it receives in a folder and serves it back.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

/**
 * POST or PUT /upload[/name]: stores the body as name (a new name when none is given) and replies
 * {"name", "size", "contentType"}; 500 with {"error"} when it can't be stored.
 * GET /files/name: the stored file, or 404.
 */
public class FileServer extends LocalServer {
    private final File folder;

    public FileServer(int port, File folder) throws IOException {
        super(port);
        this.folder = folder;
        httpServer.createContext("/upload", this::upload);
        httpServer.createContext("/files/", this::download);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if (!"POST".equals(method) && !"PUT".equals(method)) {
            sendJson(exchange, 405, map("error", "use POST or PUT"));
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String name = path.startsWith("/upload/") ? new File(path).getName() : UUID.randomUUID().toString();
        byte[] body = readBody(exchange);
        try {
            Files.write(new File(folder, name).toPath(), body);
        } catch (IOException e) {
            sendJson(exchange, 500, map("error", "Can't store " + name + ": " + e));
            return;
        }
        sendJson(exchange, 200, map("name", name, "size", body.length, "contentType", exchange.getRequestHeaders().getFirst("Content-Type")));
    }

    private void download(HttpExchange exchange) throws IOException {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            sendJson(exchange, 404, map("error", "not found"));
            return;
        }
        send(exchange, 200, "text/plain; charset=utf-8", Files.readAllBytes(file.toPath()));
    }
}
