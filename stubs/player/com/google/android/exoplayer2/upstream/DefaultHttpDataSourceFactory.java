package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Stand-in for ExoPlayer 2.6's DefaultHttpDataSourceFactory: opens a Uri over HTTP with its settings. */
public final class DefaultHttpDataSourceFactory {
    private static final int MAX_REDIRECTS = 20;

    private final String userAgent;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;

    /**
     * The bandwidth meter is ignored here, so no transfers are reported to it, unlike ExoPlayer.
     */
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    /** The body of the Uri; an HTTP error status is an IOException. */
    InputStream open(Uri uri) throws IOException {
        URL url = new URL(uri.toString());
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setConnectTimeout(connectTimeoutMillis);
            connection.setReadTimeout(readTimeoutMillis);
            connection.setInstanceFollowRedirects(false);
            int status = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            // A 3xx with no Location returns its body here, where ExoPlayer's HTTP source throws a
            // ProtocolException.
            if (status < 300 || status >= 400 || location == null) {
                return connection.getInputStream();
            }
            URL next = new URL(url, location);
            connection.disconnect();
            if (redirects == MAX_REDIRECTS || (!allowCrossProtocolRedirects && !next.getProtocol().equals(url.getProtocol()))) {
                throw new IOException("Redirect not followed: " + next);
            }
            url = next;
        }
    }
}
