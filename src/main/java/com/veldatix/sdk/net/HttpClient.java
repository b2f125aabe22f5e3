/*
 * Sends HTTP POST requests through one shared instance. postRequest url-encodes a map into a form
 * body, and postRequestViaForm builds a multipart body in memory from text fields and image files.
 * Both hand their bytes to one private post, which opens the connection, writes the body and reads
 * the answer as UTF-8 text. Error statuses return the error body's text instead of throwing, so a
 * caller has to read the envelope's state to tell success from failure.
 */
package com.veldatix.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Posts forms to the server and returns the answer's text. Blocking: call it off the main thread.
 */
public final class HttpClient {
    private static final HttpClient HTTP = new HttpClient();

    private HttpClient() {
    }

    public static HttpClient getHttp() {
        return HTTP;
    }

    /**
     * Posts the parameters as an url-encoded form; null values are left out. A failed connection
     * gives an empty answer, which no caller reads as JSON.
     */
    public String postRequest(String url, Map<String, String> params) {
        try {
            // Only IOException is caught here, which includes an encoding failure; runtime errors
            // still propagate.
            return post(url, params);
        } catch (IOException e) {
            return "";
        }
    }

    private String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Null values are skipped and '&' goes only between the pairs that are kept, in map
            // iteration order; for example {a=1, b=null, c=x y} gives a=1&c=x+y.
            if (param.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return post(url, "application/x-www-form-urlencoded; charset=UTF-8",
                form.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Posts the parameters (null values left out) and the image files, as parts contentImage1,
     * contentImage2, ..., of a multipart form.
     */
    public String postRequestViaForm(String url, Map<String, String> params, List<String> imagePaths)
            throws IOException {
        // The nano time makes the boundary differ from call to call.
        String boundary = "----veldatix" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        // A null list sends only the text fields; part names are 1-based, so the first path
        // becomes contentImage1.
        for (int i = 0; imagePaths != null && i < imagePaths.size(); i++) {
            File file = new File(imagePaths.get(i));
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"contentImage" + (i + 1)
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            // Each file is read whole into memory and its stream is closed by copy; a missing file
            // throws FileNotFoundException out of this method, which does not catch IOException
            // the way postRequest does.
            copy(new FileInputStream(file), body);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The trailing "--" after the boundary marks the end of the multipart body.
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private String post(String url, String contentType, byte[] content) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15 seconds to connect, 30 seconds to read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            // Closing the output stream completes the request body before getResponseCode is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content);
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which can be null; the
            // answer is then empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, body);
            }
            return body.toString("UTF-8");
        } finally {
            // Disconnect runs on every path, including when the write or the read throws.
            connection.disconnect();
        }
    }

    /** Copies the stream to the end, then closes it. */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream stream = in) {
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Delegates unchanged to postRequest.
     */
    public String postRequestWithOldVersion(String url, Map<String, String> params) {
        return postRequest(url, params);
    }
}
