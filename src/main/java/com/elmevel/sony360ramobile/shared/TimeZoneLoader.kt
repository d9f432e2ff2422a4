/*
 * Supplies the device's default time zone id and a country code taken from the mobile network.
 */
package com.elmevel.sony360ramobile.shared

import android.content.Context
import android.telephony.TelephonyManager

import java.util.TimeZone

class TimeZoneLoader() {
    fun timezoneId(): String {
        return TimeZone.getDefault().id
    }

    fun region(context: Context?): String {

        // Falls back to "US" when the telephony service is missing or reports no network country.
        // A null context returns an empty string instead.
        var region = "US"

        if (context == null) {

            return ""

        } else {

            val tm: TelephonyManager? =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

            if (tm != null && tm.networkCountryIso != null) {
                region = tm.networkCountryIso
            }

        }

        return region
    }
}
