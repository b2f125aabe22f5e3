/*
 * Builds one shared Gson that is lenient and has two custom deserializers: one for Post.Content
 * and one for the exact type Map<String, Object>. The map deserializer turns a JSON tree into
 * plain Java values through recursion. Arrays become ArrayList, objects become LinkedTreeMap, and
 * numbers become Long or Double.
 */
package com.naver.plug.cafe.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.naver.plug.moot.model.Post.Post;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class JsonParser {
    /**
     * This is created on the first getGson call and reused by every call after it.
     */
    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            // The TypeToken captures the full generic type, so MapDeserializer applies only where
            // Map<String, Object> is requested.
            final Type mapType = new TypeToken<Map<String, Object>>() {}.getType();
            gson = new GsonBuilder()
            .setLenient()
            .registerTypeAdapter(mapType, new MapDeserializer())
            .registerTypeAdapter(Post.Content.class, new Post.PostDeserializer())
            .create();
        }
        return gson;
    }

    public static class MapDeserializer implements JsonDeserializer<Map<String, Object>> {
        @SuppressWarnings("unchecked")
        Object convertElement(JsonElement element) {
            if (element.isJsonArray()) {
                ArrayList<Object> array = new ArrayList<>();
                for (JsonElement arrayElement : element.getAsJsonArray()) {
                    array.add(convertElement(arrayElement));
                }
                return array;
            } else if (element.isJsonObject()) {
                // LinkedTreeMap keeps the keys in the order they appear in the JSON object.
                LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    map.put(entry.getKey(), convertElement(entry.getValue()));
                }
                return map;
            } else if (element.isJsonPrimitive()) {
                JsonPrimitive primitive = element.getAsJsonPrimitive();

                if (primitive.isBoolean()) {
                    return primitive.getAsBoolean();
                } else if (primitive.isString()) {
                    return primitive.getAsString();
                } else if (primitive.isNumber()) {
                    Number number = primitive.getAsNumber();
                    // Whole numbers become Long, everything else Double
                    if (number.doubleValue() == number.longValue()) {
                        return number.longValue();
                    } else {
                        return number.doubleValue();
                    }
                }
            }
            // A JSON null reaches this line and becomes a Java null.
            return null;
        }

        public Map<String, Object> deserializeMap(JsonElement json, Type mapType, JsonDeserializationContext cxt) {
            // The top-level json must be an object or a JSON null. An array or a primitive
            // converts to a List or a scalar, which fails this cast to Map.
            return (Map<String, Object>) convertElement(json);
        }

        @Override
        public Map<String, Object> deserialize(JsonElement json, Type mapType, JsonDeserializationContext cxt) {
            return deserializeMap(json, mapType, cxt);
        }
    }
}
