/*
 * Keeps a share token and a set of HPC fields in the app's default shared preferences so each can
 * be picked up once later. Each getAndClear method reads its value and then wipes it, so a second
 * read returns null until something new is stored. The token and the HPC fields use separate keys.
 */
package com.elmevel.sony360ramobile.shared.utils

import android.content.Context
import androidx.preference.PreferenceManager
import com.elmevel.sony360ramobile.shared.HPCData
import io.reactivex.Completable

class SharedContentTempStore(private val appContext: Context) {

    private val storingKey = "temp_shared_content"
    /**
     * Used as a prefix, so "temp_hpc_content" plus "hrtf" gives the key "temp_hpc_contenthrtf".
     */
    private val storingHpcKey = "temp_hpc_content"
    /**
     * Nothing is written until the returned Completable is subscribed, and commit then writes
     * synchronously on the subscribing thread.
     */
    fun storeSharedContent(shareToken: String): Completable {
        return Completable.fromAction {
            PreferenceManager.getDefaultSharedPreferences(appContext)
                    .edit().putString(storingKey, shareToken).commit()
        }
    }

    fun getAndClearToken(): String? {
        val token = PreferenceManager.getDefaultSharedPreferences(appContext)
                .getString(storingKey, null)
        token ?: return null
        // Putting null for a key removes it from shared preferences, which clears the token after
        // reading.
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putString(storingKey, null)
                .commit()
        return token
    }

    fun storeHPCContent(hpcData: HPCData?) {
        val editor = PreferenceManager.getDefaultSharedPreferences(appContext)
                .edit()
        editor.putString(storingHpcKey+ "hrtf", hpcData?.hrtf)
        editor.putString(storingHpcKey+ "cp", hpcData?.cp)
        editor.putString(storingHpcKey+ "dev", hpcData?.dev)
        editor.putString(storingHpcKey+ "devtype", hpcData?.devType)
        editor.putString(storingHpcKey+ "app", hpcData?.app)
        editor.putString(storingHpcKey+ "vendor", hpcData?.vendor)
        editor.commit()
    }

    fun getAndClearHPCData(): HPCData? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(appContext)
        val hrtf = prefs.getString(storingHpcKey+ "hrtf", null)
        // The HPC set counts as present only when hrtf is stored; without hrtf, the other fields
        // are neither returned nor cleared.
        hrtf ?: return null
        val cp = prefs.getString(storingHpcKey+ "cp", null)
        val dev = prefs.getString(storingHpcKey+ "dev", null)
        val devType = prefs.getString(storingHpcKey+ "devtype", null)
        val app = prefs.getString(storingHpcKey+ "app", null)
        val vendor = prefs.getString(storingHpcKey+ "vendor", null)

        // Passing null writes null to all six keys, removing them, so the data is returned only
        // once.
        storeHPCContent(null)
        return HPCData(hrtf = hrtf, cp = cp, dev = dev,  devType = devType,
                app = app, vendor = vendor)
    }
}
