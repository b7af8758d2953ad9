/*
 * Sends one HTTP request for an HttpClient and hands the answer back to it. The constructor opens
 * a connection to the URL built by the client's newUrl, sets the method, prepares fixed-length
 * streaming when there is a body, and applies headers unpacked from a byte buffer. run then writes
 * the body, reads the status, flattens the response headers and drains the response stream, and
 * ends with a single dispatchCallback carrying the request id. The connection is disconnected at
 * the end of run, so run is meant to be called once.
 */
package com.microsoft.cognitiveservices.speech.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

class Request implements Runnable {

    private final HttpClient m_parent;

    private byte[] m_body;
    private HttpURLConnection m_connection;
    private String m_request_id;

    Request(HttpClient client, String url, String method, byte[] body,
                    String requestId, int[] headerLengths, byte[] headersStr) throws IOException {
        this.m_parent = client;
        this.m_connection = (HttpURLConnection) client.newUrl(url).openConnection();
        m_connection.setRequestMethod(method);
        this.m_body = body;
        // The body must not be null; an empty one sends nothing and leaves output off.
        // Fixed-length streaming sends the body with a Content-Length instead of buffering it, and
        // it must be set before the connection is made.
        if (this.m_body.length > 0) {
            m_connection.setFixedLengthStreamingMode(this.m_body.length);
            m_connection.setDoOutput(true);
        }
        this.m_request_id = requestId;

        // Header names and values are packed back to back in headersStr;
        // headerLengths holds their byte lengths as name/value pairs.
        int offset = 0;
        // The i+1 bound ignores a trailing length that has no partner. For example, lengths {5, 6}
        // over the bytes of "X-Keysecret" give the header X-Key with the value secret.
        for (int i = 0; i+1 < headerLengths.length; i += 2) {
            String headerKey = new String(
                    headersStr, offset, headerLengths[i], StandardCharsets.UTF_8);
            offset += headerLengths[i];

            String headerValue = new String(
                    headersStr, offset, headerLengths[i + 1], StandardCharsets.UTF_8);
            offset += headerLengths[i + 1];

            m_connection.setRequestProperty(headerKey, headerValue);
        }
    }

    @Override
    public void run() {
        int responseCode = 0;
        String[] responseHeaders = new String[0];
        byte[] responseBody = new byte[0];
        try {
            if (m_body.length > 0) {
                OutputStream outputStream = m_connection.getOutputStream();
                outputStream.write(m_body);
            }
            responseCode = m_connection.getResponseCode();
            Map<String, List<String>> headers = m_connection.getHeaderFields();
            Vector<String> orderedHeaders = new Vector<String>();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // HttpURLConnection lists the status line under a null key, so that entry is
                // skipped.
                if (entry.getKey() == null) {
                    continue;
                }

                // Each value of a repeated header becomes its own name/value pair, so the array
                // always alternates name, value, name, value.
                for (String value : entry.getValue()) {
                    orderedHeaders.add(entry.getKey());
                    orderedHeaders.add(value);
                }
            }
            responseHeaders = orderedHeaders.toArray(responseHeaders);

            // Codes of 300 and up are read from the error stream, so the body of an error answer
            // also reaches the callback.
            BufferedInputStream bis = (responseCode >= 300
                    ? new BufferedInputStream(m_connection.getErrorStream())
                    : new BufferedInputStream(m_connection.getInputStream()));

            int bufferSize = 1024;
            byte buffer[] = new byte[bufferSize];
            int read;
            int total = 0;
            Vector<byte[]> bytesRead = new Vector<byte[]>();
            // Reading stops when read returns -1; zero-length reads add nothing. Each chunk is
            // copied because buffer is reused on the next read.
            while ((read = bis.read(buffer, 0, bufferSize)) >= 0) {
                if (read > 0) {
                    bytesRead.add(Arrays.copyOfRange(buffer, 0, read));
                    total += read;
                }
            }
            // The chunks are joined in order. For example, reads of 1024, 1024 and 452 bytes give
            // a 2500-byte body.
            responseBody = new byte[total];
            int pos = 0;
            for (byte[] part : bytesRead) {
                for (byte b : part) {
                    responseBody[pos] = b;
                    ++pos;
                }
            }
        } catch (Exception e) {
            // ignore; the callback still receives what was read so far
        } finally {
            // Each result is assigned only once its step completes. After an Exception, the steps
            // not reached keep their defaults: code 0, no headers or an empty body. The connection
            // is disconnected before the callback in every case.
            this.m_connection.disconnect();
        }

        m_parent.dispatchCallback(this.m_request_id, responseCode, responseHeaders, responseBody);
    }
}
