package com.elmevel.sony360ramobile.accountSetup

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.accountSetup.auth.Authenticate
import com.elmevel.sony360ramobile.accountSetup.getstarted.InitialScreen
import com.elmevel.sony360ramobile.shared.DeepLinkResolver
import com.elmevel.sony360ramobile.shared.navigation.addFragment
import org.koin.android.ext.android.inject

/**
 * Hosts the account set-up screens, starting from the initial screen; a shared link that opened
 * the app enters it anonymously instead (Authenticate).
 */
class AccountSetupActivity : AppCompatActivity() {

    /**
     * Resolved on every new start, so the first screen depends on the link this intent carries.
     */
    private val deepLinkResolver: DeepLinkResolver by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_setup)
        // Only on a fresh start: after recreation the fragment manager restores its fragments, and
        // adding another would stack a second screen.
        if (savedInstanceState == null) {
            // Must run before the next line, which reads the data this resolves from intent.data.
            deepLinkResolver.resolve(intent.data)
            val first = if (deepLinkResolver.getCurrentDeepLinkData()?.shareToken != null) Authenticate() else InitialScreen()
            supportFragmentManager.addFragment(first, R.id.setup_container, false)
        }
    }
}
