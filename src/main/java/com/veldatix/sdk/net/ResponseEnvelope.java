/*
 * Holds the state object and either an object or an array payload; toString prints data when it is
 * set and dataArray otherwise.
 */
package com.veldatix.sdk.net;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A server answer: {@code {"state":{"code":1,"msg":""},"data":{...}}}.
 */
public class ResponseEnvelope {
    public JSONObject state;
    public JSONObject data;
    public JSONArray dataArray;

    @Override
    public String toString() {
        return "{state=" + state + ", data=" + (data != null ? data : dataArray) + "}";
    }
}
