package com.naver.plug.core.api;

/**
 * The base of every reply of the community server. A reply may carry an error beside its data.
 */
public class Response {
    public PlugError error;

    public PlugError getError() {
        return error;
    }
}
