/*
 * Runs as a WorkManager job that refreshes the device parameters from the configured server. It
 * downloads the version file and ends with success when DpVersion finds nothing newer. Otherwise
 * it downloads the HP list and then each CP file the list names. Each CP file is moved into the dp
 * folder as soon as it arrives; the list moves last, followed by recording the new version. A
 * failed run therefore leaves the stored version as it was, and the next run finds the server
 * version still newer. Downloads end with CANCELLED once WorkManager stops the job.
 */
package com.draratro.immersive_audio.sal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;

/**
 * Fetches the device parameters from the download server: the version, then, when it is newer,
 * the HP list and its CP files into the work folder, moved to the dp folder once all are in.
 */
public class DeviceParamsWorker extends Worker {
    private static final String TAG = DeviceParamsWorker.class.getSimpleName();

    public DeviceParamsWorker(@NonNull final Context context, @NonNull final WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        final Context context = getApplicationContext();
        final String server = ServerConfig.getServerUrl(context);
        final File tmpFolder = new File(context.getFilesDir(), DeviceParams.TMPDP_FOLDER);
        final File dpFolder = new File(context.getFilesDir(), HpList.DP_FOLDER);
        // mkdirs is false also for a folder that already exists, so only a folder still missing
        // afterwards fails the job.
        if ((!tmpFolder.mkdirs() && !tmpFolder.exists()) || (!dpFolder.mkdirs() && !dpFolder.exists())) {
            return Result.failure();
        }
        final Downloader downloader = new Downloader(context);
        // The listener is asked after every buffer read, so a stop takes effect between reads.
        final Downloader.IListener listener = progress -> isStopped() ? SiaResult.CANCELLED : SiaResult.SUCCESS;
        try {
            final File versionFile = new File(tmpFolder, ServerConfig.DP_VERSION_FILE);
            if (downloader.download(server + ServerConfig.DP_VERSION_FILE, versionFile, listener) != SiaResult.SUCCESS) {
                return Result.failure();
            }
            if (!DpVersion.check(context, TextFile.read(versionFile))) {
                return Result.success();
            }
            final File listFile = new File(tmpFolder, ServerConfig.HP_LIST_FILE);
            if (downloader.download(server + ServerConfig.HP_LIST_FILE, listFile, listener) != SiaResult.SUCCESS) {
                return Result.failure();
            }
            // Parsing throws on a malformed list or an unknown device type, and the catch below
            // turns that into failure.
            for (HpList.HpItem item : HpList.parse(TextFile.read(listFile))) {
                final File cpFile = new File(tmpFolder, item.getCpFileName());
                if (downloader.download(server + item.getCpFileName(), cpFile, listener) != SiaResult.SUCCESS) {
                    return Result.failure();
                }
                if (AppDataFolder.moveFile(cpFile, item.getCpFile(context)) != SiaResult.SUCCESS) {
                    return Result.failure();
                }
            }
            if (AppDataFolder.moveFile(listFile, new File(dpFolder, ServerConfig.HP_LIST_FILE)) != SiaResult.SUCCESS) {
                return Result.failure();
            }
            DpVersion.setHpListUpdated(context);
            return Result.success();
        } catch (IOException | JSONException | IllegalArgumentException e) {
            LogUtil.d(TAG, "doWork failed " + e);
            return Result.failure();
        } finally {
            // Disconnects any connection still open, on every return path.
            downloader.release();
        }
    }
}
