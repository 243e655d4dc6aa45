/*
 * Wraps one com.google.gson.Gson per instance; RequestUtils keeps a single static one.
 */
package com.tellerel.sdk2.utils.gson;

/** The SDK's JSON mapper: hands on to the registry's Gson. */
public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
