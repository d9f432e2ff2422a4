/*
 * Calls the cloud's personalization endpoints through HttpClient with its default headers: reading
 * and posting the HRTF manifest, and uploading the HRTF file.
 */
package com.elmevel.sony360ramobile.shared.cloud.personalization

import com.elmevel.sony360ramobile.shared.cloud.httpClient.HttpClient
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File

/** The logged-in user's personal HRTF in the cloud: its manifest and its file. */
class PersonalizationService(private val httpClient: HttpClient) {

    /**
     * The answer is converted into ManifestUpload.
     */
    fun getManifest(): Single<ManifestUpload> =
        httpClient.get("personalization/manifest", type = ManifestUpload::class.java)

    fun putManifest(manifest: ManifestUpload): Completable =
        httpClient.postCompletable("personalization/manifest", body = manifest)

    /**
     * Uploaded under the file's own name.
     */
    fun saveHrtf(file: File): Completable =
        httpClient.uploadFile("personalization/hrtf", file = file, fileName = file.name)
}
