/*
 * Checks the user's HRTF personalization data against the server manifest and uploads it when
 * needed. The manifest metadata is written to a local file and passed to SiaServerAccess for the
 * check. On NEED_UPLOAD, the HRTF file and then the metafile content are sent in sequence; any
 * other state completes without sending anything.
 */
package com.elmevel.sony360ramobile.shared

import android.content.Context

import com.draratro.immersive_audio.sal.SiaHrtfUpdateState
import com.draratro.immersive_audio.sal.SiaServerAccess
import com.elmevel.sony360ramobile.shared.cloud.personalization.ManifestUpload
import com.elmevel.sony360ramobile.shared.cloud.personalization.PersonalizationService

import io.reactivex.Completable

class PersonalizationController(val personalizationService: PersonalizationService) {
    fun runPersonalizationCheck(context: Context, siaServerAccess: SiaServerAccess): Completable {
        return personalizationService.getManifest()
            .flatMapCompletable {
                val info = siaServerAccess.checkHrtfUpdate(
                    FileUtils.writeToFile(
                        it.manifestMetadata ?: "",
                        context
                    )
                )
                // Upload the local HRTF and its metadata when the server copy is outdated
                if (info.hrtfUpdateState == SiaHrtfUpdateState.NEED_UPLOAD) {
                    val hrtfPathName = info.hrtfPathName
                    val metafilePathName = info.metafilePathName
                    val file = FileUtils.file(hrtfPathName)
                    val metafileContent = FileUtils.readFile(metafilePathName)
                    // concatArray subscribes in order, so the manifest upload starts only after
                    // saveHrtf completes, and an error in either ends the chain.
                    return@flatMapCompletable Completable.concatArray(personalizationService.saveHrtf(file),
                        personalizationService.putManifest(ManifestUpload(metafileContent)))
                }
                Completable.complete()
            }
    }
}
