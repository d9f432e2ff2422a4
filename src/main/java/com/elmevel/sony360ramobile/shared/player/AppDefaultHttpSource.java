package com.elmevel.sony360ramobile.shared.player;

import android.util.Log;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * HTTP source whose open() retries failed opens, sleeping 8 s before each retry after the first.
 */
public class AppDefaultHttpSource extends DefaultHttpDataSource {

    private final String TAG = "source_open";

    /**
     * handle() throws at attempt 5 without opening, so at most 4 opens are tried in total.
     */
    private static final int MAX_RETRY_COUNT = 5;

    public AppDefaultHttpSource() {
    }

    /**
     * @param userAgent The User-Agent string that should be used.
     */
    public AppDefaultHttpSource(String userAgent) {
        super(userAgent);
    }

    /**
     * @param userAgent The User-Agent string that should be used.
     * @param connectTimeoutMillis The connection timeout, in milliseconds. A timeout of zero is
     *     interpreted as an infinite timeout. Pass {@link #DEFAULT_CONNECT_TIMEOUT_MILLIS} to use
     *     the default value.
     * @param readTimeoutMillis The read timeout, in milliseconds. A timeout of zero is interpreted
     *     as an infinite timeout. Pass {@link #DEFAULT_READ_TIMEOUT_MILLIS} to use the default
     *     value.
     */
    public AppDefaultHttpSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis);
    }

    /**
     * @param userAgent The User-Agent string that should be used.
     * @param connectTimeoutMillis The connection timeout, in milliseconds. A timeout of zero is
     *     interpreted as an infinite timeout. Pass {@link #DEFAULT_CONNECT_TIMEOUT_MILLIS} to use
     *     the default value.
     * @param readTimeoutMillis The read timeout, in milliseconds. A timeout of zero is interpreted
     *     as an infinite timeout. Pass {@link #DEFAULT_READ_TIMEOUT_MILLIS} to use the default
     *     value.
     * @param allowCrossProtocolRedirects Whether cross-protocol redirects (i.e. redirects from
     *     HTTP to HTTPS and vice versa) are enabled.
     * @param defaultRequestProperties The default request properties to be sent to the server as
     *     HTTP headers or {@code null} if not required.
     */
    public AppDefaultHttpSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
                                boolean allowCrossProtocolRedirects,
                                HttpDataSource.RequestProperties defaultRequestProperties) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        Log.d(TAG, "Open request started");
        // Attempt numbering starts at 1; previousException is null only on that first call, and the count
        // check cannot throw it there.
        return handle(dataSpec, null, 1);
    }

    /**
     * Recursive retry: each failure calls itself with the next index, so the stack grows by one
     * frame per retry and the last exception is carried forward to be rethrown.
     */
    private long handle(DataSpec dataSpec, HttpDataSourceException previousException, int attemptIx) throws HttpDataSourceException {
        Log.d(TAG, "Attempt - " + attemptIx + " started");
        // Reached only from a failed attempt, so previousException holds the exception of attempt 4.
        if (attemptIx == MAX_RETRY_COUNT) {
            throw previousException;
        }
        try {
            if (attemptIx > 1) {
                Log.d(TAG, "Attempt - " + attemptIx + ", going to sleep");
                // The first attempt opens at once; attempts 2 to 4 each wait first, so a source
                // that always fails blocks about 24 s before its exception is thrown.
                sleepFor();
            }
            long output = super.open(dataSpec);
            Log.d(TAG, "Attempt - " + attemptIx + ", Open success");
            return output;
        } catch (HttpDataSourceException ex) {
            Log.d(TAG, "Attempt - " + attemptIx + ", exception thrown");
            // Only response codes other than 403/404 are rethrown right away; everything else is retried
            boolean continueThrowEx = false;
            if (ex instanceof InvalidResponseCodeException) {
                InvalidResponseCodeException resEx = (InvalidResponseCodeException) ex;
                // 403 and 404 fall through to a retry, as does any HttpDataSourceException that is
                // not an InvalidResponseCodeException.
                if (resEx.responseCode != 403 && resEx.responseCode != 404) {
                    continueThrowEx = true;
                }
            }
            if (continueThrowEx) {
                throw ex;
            }
            Log.d(TAG, "Running next attempt");
            // The pre-increment makes attemptIx one higher here, hence the "- 1" in the following
            // log line.
            long nextResult = handle(dataSpec, ex, ++attemptIx);
            Log.d(TAG, "Attempt - " + (attemptIx - 1) + ", handle success");
            return nextResult;
        }
    }

    private void sleepFor(){
        try {
            Thread.sleep(8000L);
        } catch (InterruptedException e) {
            // The interrupt is restored for the loader that cancelled the load, so no later
            // attempt sleeps.
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }
}
