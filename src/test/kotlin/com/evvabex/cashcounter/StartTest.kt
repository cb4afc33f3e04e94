/*
 * Starts the app through AppDriver and checks which screen it opens on. Logged out, it settles on
 * LoginFragment with the bottom navigation gone. Logged in, it settles on HomeFragment with the
 * bar visible and the borrow limit shown as ₹ 5000. The logged-out test also writes and reads a
 * contact through the application's Room database. The logged-in test destroys and restarts the
 * activity, to show that the login outlasts it.
 */
package com.evvabex.cashcounter

import android.view.View
import com.evvabex.cashcounter.main.application.CCApplication
import com.evvabex.cashcounter.main.entity.ContactEntity
import com.evvabex.cashcounter.main.util.Validate
import com.evvabex.cashcounter.main.views.home.HomeFragment
import com.evvabex.cashcounter.main.views.login.LoginFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppDriver() {

    @Test
    fun loggedOutStartShowsLogInWithoutBottomBar() {
        start()
        waitFor<LoginFragment>()
        assertEquals(View.GONE, view<BottomNavigationView>(R.id.bottom_navigation).visibility)
        // The Room database of the application is open and usable.
        val database = CCApplication.database!!
        // insertContact is a suspend call, so it runs inside runBlocking. single() then needs
        // exactly one row, so the database must start empty.
        runBlocking { database.contactDao().insertContact(ContactEntity("Asha", "9876543210")) }
        assertEquals("Asha", database.contactDao().getcontactlist().single().PersonName)
    }

    @Test
    fun loggedInStartShowsHomeWithBottomBar() {
        val (phone, _) = loggedInUser()
        waitFor<HomeFragment>()
        // The activity is destroyed before start(), so the login has to come from storage; a fresh
        // Validate confirms it with isLoggedIn.
        controller.pause().stop().destroy()
        assertTrue(Validate(activity).isLoggedIn())
        start()
        waitFor<HomeFragment>()
        // The limit text can appear after the fragment does, so the test waits for it instead of
        // reading it once.
        waitUntil("the borrow limit") { text(R.id.tvBorrowLimit) == "₹ 5000" }
        assertEquals(View.VISIBLE, view<BottomNavigationView>(R.id.bottom_navigation).visibility)
    }
}
