// Part of the backend stand-in: serves the catalogue's pictures (stubs/backend/img) under /img/.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Answers /img/{name} with the PNG file of that name, or 404 when there is none.
 */
class ImageFiles implements HttpHandler {

    private final Path folder;

    ImageFiles(Path folder) {
        this.folder = folder.toAbsolutePath().normalize();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Path file = this.folder.resolve(exchange.getRequestURI().getPath().substring("/img/".length())).normalize();
        boolean found = file.startsWith(folder) && Files.isRegularFile(file);
        byte[] out = found ? Files.readAllBytes(file) : new byte[0];
        System.out.println("[backend] GET " + exchange.getRequestURI() + " -> " + (found ? 200 : 404));
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(found ? 200 : 404, found ? out.length : -1);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
        exchange.close();
    }
}
