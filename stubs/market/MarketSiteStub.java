/*
 * Stand-in for the market operator's site, which can't be reached from these machines. It serves
 * the day files (marginalpdbc_yyyyMMdd.1) that lie in a folder at the path that Csvreader asks for,
 * /datosPub/marginalpdbc/<file>, and answers 404 for a day with no file. Csvreader's URL stays as
 * written: the JVM's http.proxyHost=127.0.0.1 and http.proxyPort=<port> send its requests here.
 *
 * From the command line: java stubs/market/MarketSiteStub.java FOLDER PORT
 */
package market;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MarketSiteStub {
    private static final String DAY_FILES = "/datosPub/marginalpdbc/";
    private final HttpServer server;

    /** Starts serving folder on 127.0.0.1:port; port 0 takes a free one. */
    public MarketSiteStub(Path folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = folder.resolve(path.substring(path.lastIndexOf('/') + 1));
            if (path.equals(DAY_FILES + file.getFileName()) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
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
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MarketSiteStub stub = new MarketSiteStub(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " on 127.0.0.1:" + stub.getPort());
    }
}
