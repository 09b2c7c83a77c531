package com.mivorio.dev535138.app795803;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;

/**
 * Plain HTTP downloads: opens the connection, checks its content type and writes its body to a file.
 */
public final class HttpDownloader {

    /** Told the length of the body and the bytes written so far; answering true stops the download. */
    public interface ProgressCallback {
        boolean onProgress(long bytes);

        void addTotalBytes(long bytes);
    }

    private HttpDownloader() {
    }

    /**
     * Returns null for a URL that is not HTTP. The Accept and User-Agent headers are sent when given.
     */
    public static HttpURLConnection openConnection(String url, String acceptHeader, String userAgent,
            int connectTimeout, int readTimeout) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        if (!(connection instanceof HttpURLConnection)) {
            return null;
        }
        HttpURLConnection http = (HttpURLConnection) connection;
        http.setInstanceFollowRedirects(true);
        http.setConnectTimeout(connectTimeout);
        http.setReadTimeout(readTimeout);
        if (acceptHeader != null) {
            http.setRequestProperty("Accept", acceptHeader);
        }
        if (userAgent != null) {
            http.setRequestProperty("User-Agent", userAgent);
        }
        return http;
    }

    /** True when the response's MIME type (without parameters) is one of the given types. */
    public static boolean hasUnacceptableContentType(HttpURLConnection connection, Collection<String> types) {
        String contentType = connection.getContentType();
        if (contentType == null) {
            return false;
        }
        String mimeType = contentType.split(";")[0].trim();
        for (String type : types) {
            if (mimeType.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the body to the file. A download stopped by the callback or failing part-way leaves no
     * file behind.
     */
    public static void downloadToFile(HttpURLConnection connection, File file, ProgressCallback callback)
            throws IOException {
        try {
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + connection.getURL());
            }
            long length = connection.getContentLength();
            if (length > 0) {
                callback.addTotalBytes(length);
            }
            boolean stopped = false;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (callback.onProgress(done)) {
                        stopped = true;
                        break;
                    }
                }
            } catch (IOException e) {
                file.delete();
                throw e;
            }
            if (stopped) {
                file.delete();
            }
        } finally {
            connection.disconnect();
        }
    }
}
