/*
 * Builds a JSON body naming the app and its image hashes, POSTs it to the configured server's
 * upload-URL path, and turns the JSON object in the answer into a map from hash to signed URL.
 * Every failure along the way, from building the body to a non-2xx status or a malformed answer,
 * comes out as an IOException, which ImageUploadManager treats as the end of its pass, leaving the
 * images pending.
 */
package com.bravemex.replay.imageupload;

import com.bravemex.core.Configuration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Asks the image upload server for a signed upload URL per image hash.
 */
public class SignedImageUploadUrlRequester {
    private static final String uploadUrlsPath = "/images/upload-urls";

    private final Configuration configuration;

    public SignedImageUploadUrlRequester(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * POSTs {"appID": appID, "hashes": [...]} and returns the answer's hash to URL pairs. A status
     * outside 2xx or an answer that is not a JSON object is an IOException.
     */
    public Map<String, String> requestUploadUrls(String appID, List<String> hashes) throws IOException {
        byte[] body;
        try {
            body = new JSONObject()
                    .put("appID", appID)
                    .put("hashes", new JSONArray(hashes))
                    .toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException("Failed to build upload URL request", e);
        }

        // The path is joined as plain text, not resolved as SignedImageUploader does, so it
        // follows any path already in the server URL.
        URL url = new URL(configuration.getServerURL() + uploadUrlsPath);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The body size is known, so it is sent as a fixed Content-Length rather than buffered
            // again by the connection.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(body);
            }

            // A status such as 403 becomes "failed with HTTP 403" before any answer body is read.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("Upload URL request failed with HTTP " + status);
            }

            String answer;
            try (InputStream inputStream = connection.getInputStream()) {
                answer = new String(readAll(inputStream), StandardCharsets.UTF_8);
            }
            try {
                JSONObject urlsByHash = new JSONObject(answer);
                Map<String, String> result = new HashMap<>();
                // Keys are taken as the server gives them; a hash it leaves out has no entry,
                // which the caller reads as a missing URL.
                Iterator<String> keys = urlsByHash.keys();
                while (keys.hasNext()) {
                    String hash = keys.next();
                    result.put(hash, urlsByHash.getString(hash));
                }
                return result;
            } catch (JSONException e) {
                throw new IOException("Invalid upload URL response", e);
            }
        } finally {
            // Runs also when a bad status or a parse error throws.
            connection.disconnect();
        }
    }

    /**
     * Reads at most 4 KiB per call until end of stream and returns every byte read.
     */
    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        return outputStream.toByteArray();
    }
}
