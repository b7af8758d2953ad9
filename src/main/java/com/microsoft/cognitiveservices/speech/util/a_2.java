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

class a_2 implements Runnable {

    private final HttpClient q;

    private byte[] o;
    private HttpURLConnection n;
    private String p;

    a_2(HttpClient client, String url, String method, byte[] body,
                    String requestId, int[] headerLengths, byte[] headersStr) throws IOException {
        this.q = client;
        this.n = (HttpURLConnection) client.newUrl(url).openConnection();
        n.setRequestMethod(method);
        this.o = body;
        if (this.o.length > 0) {
            n.setFixedLengthStreamingMode(this.o.length);
            n.setDoOutput(true);
        }
        this.p = requestId;

        // Header names and values are packed back to back in headersStr;
        // headerLengths holds their byte lengths as name/value pairs.
        int offset = 0;
        for (int i = 0; i+1 < headerLengths.length; i += 2) {
            String headerKey = new String(
                    headersStr, offset, headerLengths[i], StandardCharsets.UTF_8);
            offset += headerLengths[i];

            String headerValue = new String(
                    headersStr, offset, headerLengths[i + 1], StandardCharsets.UTF_8);
            offset += headerLengths[i + 1];

            n.setRequestProperty(headerKey, headerValue);
        }
    }

    @Override
    public void run() {
        int responseCode = 0;
        String[] responseHeaders = new String[0];
        byte[] responseBody = new byte[0];
        try {
            if (o.length > 0) {
                OutputStream outputStream = n.getOutputStream();
                outputStream.write(o);
            }
            responseCode = n.getResponseCode();
            Map<String, List<String>> headers = n.getHeaderFields();
            Vector<String> orderedHeaders = new Vector<String>();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }

                for (String value : entry.getValue()) {
                    orderedHeaders.add(entry.getKey());
                    orderedHeaders.add(value);
                }
            }
            responseHeaders = orderedHeaders.toArray(responseHeaders);

            BufferedInputStream bis = (responseCode >= 300
                    ? new BufferedInputStream(n.getErrorStream())
                    : new BufferedInputStream(n.getInputStream()));

            int bufferSize = 1024;
            byte buffer[] = new byte[bufferSize];
            int read;
            int total = 0;
            Vector<byte[]> bytesRead = new Vector<byte[]>();
            while ((read = bis.read(buffer, 0, bufferSize)) >= 0) {
                if (read > 0) {
                    bytesRead.add(Arrays.copyOfRange(buffer, 0, read));
                    total += read;
                }
            }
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
            this.n.disconnect();
        }

        q.dispatchCallback(this.p, responseCode, responseHeaders, responseBody);
    }
}
