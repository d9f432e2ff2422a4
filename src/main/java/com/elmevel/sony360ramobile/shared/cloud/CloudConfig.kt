package com.elmevel.sony360ramobile.shared.cloud

import android.content.Context
import com.elmevel.sony360ramobile.R

/** Where the cloud's REST API is: the setting cloud_base_url (res/values/config.xml). */
class CloudConfig(context: Context) {
    /**
     * Read once, when the config is built.
     */
    val baseUrl: String = context.getString(R.string.cloud_base_url)
}
