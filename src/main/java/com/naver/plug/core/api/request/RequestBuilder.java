package com.naver.plug.core.api.request;

import java.io.File;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a {@link Request}: method (0 GET, 1 POST, 2 PUT, 3 DELETE), host, path, parameters,
 * and the class the JSON reply is read into.
 */
public class RequestBuilder<T extends com.naver.plug.core.api.Response> {
    int method;
    String host;
    String path = "";
    final Map<String, String> parameters = new LinkedHashMap<>();
    /** The files sent as a multipart form, by part name: each file's bytes from offset, length many. */
    final Map<String, long[]> fileParts = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();
    Type responseType;
    int timeoutMs = 10000;

    public RequestBuilder<T> method(int method) {
        this.method = method;
        return this;
    }

    public RequestBuilder<T> host(String host) {
        this.host = host;
        return this;
    }

    public RequestBuilder<T> path(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder<T> parameters(Map<String, String> parameters) {
        if (parameters != null) {
            this.parameters.putAll(parameters);
        }
        return this;
    }

    public RequestBuilder<T> parameter(String key, Object value) {
        parameters.put(key, String.valueOf(value));
        return this;
    }

    public RequestBuilder<T> file(String name, File file) {
        return file(name, file, 0, file.length());
    }

    /** A part of a file, length bytes from offset, sent as the form's file name. */
    public RequestBuilder<T> file(String name, File file, long offset, long length) {
        files.put(name, file);
        fileParts.put(name, new long[]{offset, length});
        return this;
    }

    public RequestBuilder<T> responseClass(Type type) {
        this.responseType = type;
        return this;
    }

    public RequestBuilder<T> timeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    /** The request; without a host of its own it goes to the community server set when it is sent. */
    public Request<T> toRequest() {
        return new Request<>(this);
    }
}
