package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's report server: a local HTTP server on a free loopback port that answers
 * GET /installs and /actions and keeps each request it got. A report without an appid is refused
 * with 400, as is every report while the server is told to refuse.
 */
public class ReportServer {

    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private volatile boolean refusing;

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/installs", this::answer);
        server.createContext("/actions", this::answer);
        server.start();
    }

    /**
     * The base address to give the reporters.
     */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /**
     * Each request's path and query, in the order received.
     */
    public List<String> getRequests() {
        return requests;
    }

    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestURI().getRawPath() + "?" + query);
        boolean accepted = !refusing && query != null && query.matches("(.*&)?appid=[^&]+.*");
        byte[] body = (accepted ? "OK" : "Refused").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(accepted ? 200 : 400, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
