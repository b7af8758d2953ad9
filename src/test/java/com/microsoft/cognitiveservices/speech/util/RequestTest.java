/*
 * Runs Request against a local HttpServer whose handler echoes the method, the X-Key header and
 * the body, and answers with status 201 and an X-Answer header. An anonymous HttpClient records
 * the dispatchCallback arguments. run is called directly on the test thread, so the callback has
 * fired by the time it returns.
 */
package com.microsoft.cognitiveservices.speech.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Request, the Speech SDK's HTTP request runnable, against a local server; the SDK's native side is played here. */
public class RequestTest {

    @Test
    public void sendsMethodHeadersAndBodyAndHandsTheAnswerToTheClient() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/token", exchange -> {
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Key") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("X-Answer", "yes");
            exchange.sendResponseHeaders(201, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // A one-slot array, so the anonymous client can store the call's arguments.
        Object[][] dispatched = new Object[1][];
        HttpClient client = new HttpClient() {
            @Override
            public void setCacheFilePath(String path) {
            }

            @Override
            public void createClientInstance() {
            }

            @Override
            public void dispatchCallback(String requestId, int code, Object[] headers, byte[] body) {
                dispatched[0] = new Object[]{requestId, code, headers, body};
            }
        };
        try {
            // The lengths {5, 6} cut these bytes into the header X-Key with the value secret.
            byte[] headers = "X-Keysecret".getBytes(StandardCharsets.UTF_8);
            new Request(client, "http://127.0.0.1:" + server.getAddress().getPort() + "/token", "POST",
                    "hello".getBytes(StandardCharsets.UTF_8), "req-1", new int[]{5, 6}, headers).run();
        } finally {
            // Stopped in finally, so the server is stopped even if run throws.
            server.stop(0);
        }
        assertEquals("req-1", dispatched[0][0]);
        assertEquals(201, dispatched[0][1]);
        // The server's Headers class normalizes names to one leading capital followed by lower
        // case, so X-Answer is listed as X-answer. containsAll checks that both strings are
        // present, not that they sit next to each other.
        assertTrue(Arrays.asList((Object[]) dispatched[0][2]).containsAll(Arrays.asList("X-answer", "yes")));
        // 201 is below 300, so the body came from the input stream.
        assertArrayEquals("POST secret hello".getBytes(StandardCharsets.UTF_8), (byte[]) dispatched[0][3]);
    }
}
