/*
 * Builds the navigation graph in code so that its start screen can depend on Validate's log-in
 * flag. It then ties the bottom bar to the controller and hides the bar whenever a destination in
 * accountScreens is shown.
 */
package com.evvabex.cashcounter.main.views

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.util.Validate
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Hosts the navigation graph: home when logged in, log-in otherwise. The bottom bar is hidden on
 * the account screens.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Every screen not in this set shows the bottom bar, so a new account screen must be added
     * here to hide it.
     */
    private val accountScreens = setOf(
        R.id.loginFragment, R.id.signupFragment, R.id.otpFragment,
        R.id.forgotPasswordFragment, R.id.forgotOtpFragment, R.id.updateForgotFragment
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val navController =
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // The start destination is changed before the graph is given to the controller, because
        // setting the graph opens its start screen.
        val graph = navController.navInflater.inflate(R.xml.nav_graph)
        graph.startDestination =
            if (Validate(this).isLoggedIn()) R.id.homeFragment else R.id.loginFragment
        navController.graph = graph
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigation.setupWithNavController(navController)
        // Runs on each destination change, so going back from home to log-in hides the bar again.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            bottomNavigation.visibility =
                if (destination.id in accountScreens) View.GONE else View.VISIBLE
        }
    }
}
