/*
 * Sends one JSON POST and parses the JSON reply with a single shared Gson. Every failure, from
 * opening the connection through parsing, is printed and turned into a null result, so callers
 * must check for null before reading the status.
 */
package com.tortenor.kitchen;

import com.google.gson.Gson;
import com.tortenor.kitchen.pojo.PostDetailRes;
import com.tortenor.kitchen.pojo.ResponseRes;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MainModule {

    private static final Gson gson = new Gson();

    // Posts the details to url as JSON and reads the server's JSON reply; null when either fails.
    public static ResponseRes postDetail(PostDetailRes detail, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the writer before reading flushes the buffered JSON into the request body.
            try (Writer writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8)) {
                gson.toJson(detail, writer);
            }
            // getInputStream throws for HTTP statuses of 400 or more, so an error reply also ends
            // in null instead of a parsed body.
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return gson.fromJson(reader, ResponseRes.class);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
