package com.elmevel.sony360ramobile.shared

import android.content.Context
import android.net.Uri
import java.io.File

/** Files that the personalization check hands between the cloud and the audio library. */
object FileUtils {
    private const val MANIFEST_FILE = "personalization-manifest.json"

    /** Writes [text] to a file in the app's cache and returns the file's URL. */
    fun writeToFile(text: String, context: Context): String {
        // Always the same name, so each call overwrites the previous manifest.
        val file = File(context.cacheDir, MANIFEST_FILE)
        file.writeText(text)
        return Uri.fromFile(file).toString()
    }

    fun file(pathName: String?): File = File(pathName ?: "")

    /**
     * Throws when the file is missing or unreadable.
     */
    fun readFile(pathName: String?): String = file(pathName).readText()
}
