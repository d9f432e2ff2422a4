package com.elmevel.sony360ramobile.accountSetup

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.accountSetup.getstarted.InitialScreen
import com.elmevel.sony360ramobile.shared.navigation.addFragment

/** Hosts the account set-up screens, starting from the initial screen. */
class AccountSetupActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_setup)
        if (savedInstanceState == null) {
            supportFragmentManager.addFragment(InitialScreen(), R.id.setup_container, false)
        }
    }
}
