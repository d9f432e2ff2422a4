/*
 * Decides whether a media entry counts as external content (a redirection, an image, a PDF or a
 * web address) and opens PDFs and web links in other apps through implicit intents. The handleAs*
 * checks only look at a MediaFileInfo's type, URL or name. handlePDFLink and handleWebURL build
 * and launch the intents. The application context is held weakly and used only to find a PDF
 * viewer, while activities are started from the caller's context.
 */
package com.elmevel.sony360ramobile.albumDetails

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import com.elmevel.sony360ramobile.shared.MediaFileInfo
import com.elmevel.sony360ramobile.shared.MediaFileType
import java.lang.ref.WeakReference
import java.util.regex.Pattern

class ExternalUrlHandler(appContext: Context) {
    private val appContextWeakReference = WeakReference(appContext)

    fun handlePDFLink(link: String, context: Context?) {
        val intent = Intent()
        intent.setDataAndType(Uri.parse(link), "application/pdf")
        // If the app context has been collected or no activity can open the PDF intent, nothing is
        // launched and no error is raised.
        if (appContextWeakReference.get()?.packageManager?.let {
                intent.resolveActivity(
                    it
                )
            } != null) {
            context?.startActivity(intent)
        }
    }

    fun handleWebURL(link: String?, context: Context?) {
        val correctedLink = link?.let {
            if (!it.startsWith("http"))
                "https://$it"
            else it
        } ?: return

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(correctedLink))
        context?.startActivity(intent)
    }

    fun handleAsExternal(mediaFileInfo: MediaFileInfo?): Boolean {
        // Redirections and images count as external, and so does any file whose URL ends in
        // ".pdf", whatever its type.
        return mediaFileInfo?.mediaFile?.fileType == MediaFileType.REDIRECTION.type ||
                mediaFileInfo?.mediaFile?.fileType == MediaFileType.IMAGE.type ||
                handleAsPDF(mediaFileInfo)
    }

    fun handleAsPDF(mediaFileInfo: MediaFileInfo?): Boolean {
        val pdfUrl = mediaFileInfo?.mediaFile?.fileUrl ?: return false
        // The check is case-sensitive, so "file.PDF" returns false.
        return pdfUrl.endsWith(".pdf")
    }

    fun handleAsWebURL(mediaFileInfo: MediaFileInfo?): Boolean {
        val url = mediaFileInfo?.mediaFile?.name ?: return false
        // The name must have one of these prefixes before the full WEB_URL match, so a bare host
        // like "example.com" is rejected.
        if (!(url.startsWith("www.") ||
                    url.startsWith("http://") ||
                    url.startsWith("https://"))) return false

        val pattern: Pattern = Patterns.WEB_URL
        return pattern.matcher(url).matches()
    }

    fun handleAsWebURL(url: String?): Boolean {
        if (!(url?.startsWith("www.") == true ||
                    url?.startsWith("http://") == true ||
                    url?.startsWith("https://") == true)) return false

        val pattern: Pattern = Patterns.WEB_URL
        // url cannot be null once the prefix checks pass; the elvis only satisfies the type.
        return pattern.matcher(url ?: "").matches()
    }

    fun handleAsImage(mediaFileInfo: MediaFileInfo?): Boolean {
        return mediaFileInfo?.mediaFile?.fileType == MediaFileType.IMAGE.type
    }
}
