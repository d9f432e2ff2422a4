/*
 * Fetches a URL over HttpURLConnection into a file. It reports progress to a listener after every
 * buffer and stops with whatever non-success result the listener returns. The file-name variant
 * puts the file in the temporary folder and deletes it when the download doesn't succeed. The
 * connection in use is published in a volatile field so that release, called from another thread,
 * can disconnect it.
 */
package com.draratro.immersive_audio.sal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads coefficient files from the server into the temporary folder.
 */
class Downloader {
    private static final String TAG = Downloader.class.getSimpleName();
    /**
     * In milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 30 * 1000;
    private static final int BUFFER_SIZE = 16 * 1024;

    interface IListener {
        /**
         * @param progress 0..100
         * @return SUCCESS to go on, anything else stops the download with that result
         */
        SiaResult onProgress(int progress);
    }

    private Context mContext;
    private volatile HttpURLConnection mConnection;

    Downloader(final Context context) {
        mContext = context;
    }

    /**
     * False when there is no ConnectivityManager or no active connected network.
     */
    boolean isNetworkAvailable() {
        final ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        final NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Downloads {@code url} into the temporary folder as {@code fileName}. A partial file is deleted.
     */
    SiaResult download(final String url, final String fileName, final IListener listener) {
        LogUtil.d(TAG, "download " + fileName);
        final File tmpFolder = new File(mContext.getFilesDir(), AppDataFolder.TMP_FOLDER);
        if (!tmpFolder.mkdirs() && !tmpFolder.exists()) {
            return SiaResult.CANNOT_WRITE;
        }
        final File file = new File(tmpFolder, fileName);
        final SiaResult result = download(url, file, listener);
        // Any non-success result, including a stop by the listener, removes what was written.
        if (result != SiaResult.SUCCESS && file.exists() && !file.delete()) {
            LogUtil.d(TAG, "delete failed");
        }
        return result;
    }

    /**
     * Downloads {@code url} into {@code file}.
     */
    SiaResult download(final String url, final File file, final IListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            mConnection = connection;
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            final int code = connection.getResponseCode();
            // A 404 is told apart as NOT_FOUND; every other code except 200 is SERVER_ERROR.
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                return SiaResult.NOT_FOUND;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                return SiaResult.SERVER_ERROR;
            }
            // This is -1 when the server sends no length; progress then stays 0 until the final
            // 100.
            final long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                final byte[] buffer = new byte[BUFFER_SIZE];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // done is a long so done * 100 cannot overflow. For example, 16384 of 200000
                    // bytes gives 1638400 / 200000 = 8.
                    final SiaResult r = listener.onProgress(length > 0 ? (int) (done * 100 / length) : 0);
                    if (r != SiaResult.SUCCESS) {
                        return r;
                    }
                }
            }
            // The streams are closed by now. The listener's answer to 100 becomes the result, so
            // the listener can still stop the download at the end.
            return listener.onProgress(100);
        } catch (IOException | IllegalArgumentException | ClassCastException e) {
            LogUtil.d(TAG, "download failed " + e);
            return SiaResult.NETWORK_OFFLINE;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Cleared so that a later release does not touch a finished connection.
            mConnection = null;
        }
    }

    /**
     * Also drops the context, so isNetworkAvailable and the file-name download can't be used
     * afterwards.
     */
    void release() {
        final HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
        mContext = null;
    }
}
