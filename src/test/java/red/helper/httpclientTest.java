/*
 * Runs a local HTTP server that answers /ok with 200 and every other path with 404, both with the
 * same JSON body. It checks that doGet returns the body for 200, gives null for 404 even though a
 * body was sent, and gives null again once the server has stopped.
 */
package red.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class httpclientTest
{
    @Test
    public void doGet() throws Exception
    {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"errcode\":\"0\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try
        {
            assertEquals("{\"errcode\":\"0\"}", httpclient.doGet(base + "/ok"));
            assertNull(httpclient.doGet(base + "/missing"));
        }
        finally
        {
            server.stop(0);
        }
        // Once the server has stopped, nothing listens on the port, so the connect fails with an
        // IOException that doGet turns into null.
        assertNull(httpclient.doGet(base + "/ok"));
    }
}
