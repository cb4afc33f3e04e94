package com.evvabex.cashcounter

import com.evvabex.cashcounter.main.views.login.LoginFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start under Robolectric, its host: `mvn test -Dtest=Launch`. It prints what the screen
 * shows; with -Dcashcounter.user and -Dcashcounter.password it logs in first.
 */
@RunWith(RobolectricTestRunner::class)
class Launch : AppDriver() {
    @Test
    fun launch() {
        start()
        val user = System.getProperty("cashcounter.user")
        if (user != null) {
            logIn(user, System.getProperty("cashcounter.password", ""))
            waitUntil("log-in") { screen() !is LoginFragment || toast() != null }
            Thread.sleep(500)
            settle()
        }
        println("Screen: " + screen().javaClass.simpleName)
        shownTexts().forEach { println("  " + it) }
    }
}
