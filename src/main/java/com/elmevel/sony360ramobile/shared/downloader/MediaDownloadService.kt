package com.elmevel.sony360ramobile.shared.downloader

import android.app.Notification
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Scheduler
import org.koin.android.ext.android.get

/** Runs the app's downloads (the DownloadManager from the player module) in the background. */
class MediaDownloadService : DownloadService(FOREGROUND_NOTIFICATION_ID_NONE) {

    /**
     * The DownloadManager single from the player module, so the service and the app share one
     * instance.
     */
    override fun getDownloadManager(): DownloadManager = get()

    /**
     * With no scheduler, downloads move on only while the service runs.
     */
    override fun getScheduler(): Scheduler? = null

    /** Not called: the service never runs in the foreground. */
    override fun getForegroundNotification(downloads: MutableList<Download>): Notification = Notification()
}
