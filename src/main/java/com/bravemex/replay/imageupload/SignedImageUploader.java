package com.bravemex.replay.imageupload;

import com.bravemex.core.Configuration;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * PUTs one WebP image to a signed upload URL.
 */
public class SignedImageUploader {
    private final Configuration configuration;

    public SignedImageUploader(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * An absolute URL is used as it is; a relative one is resolved against the server URL, so
     * "/upload/abc" goes to the server's host. A status outside 2xx is an IOException.
     */
    public void upload(String url, byte[] webp) throws IOException {
        URL target = new URL(new URL(configuration.getServerURL()), url);
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "image/webp");
            connection.setFixedLengthStreamingMode(webp.length);
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(webp);
            }

            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("Image upload failed with HTTP " + status);
            }
        } finally {
            connection.disconnect();
        }
    }
}
