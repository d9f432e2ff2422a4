package com.elmevel.sony360ramobile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elmevel.sony360ramobile.shared.LoginManager
import com.elmevel.sony360ramobile.shared.navigation.goToSetupActivity
import org.koin.android.ext.android.inject

/**
 * The main screen, the launcher: a user who isn't logged in goes to the account set-up.
 * (Its tabs, details and player come in with the player's PlayerControlViewModel, which they all take.)
 */
class MainActivity : AppCompatActivity() {

    private val loginManager: LoginManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Constants.PICTURE_LOGO_ENDPOINT = getString(R.string.cloud_base_url) + "images/"
        if (!loginManager.isLoggedIn()) {
            goToSetupActivity()
            finish()
            return
        }
        setContentView(R.layout.activity_main)
    }
}
