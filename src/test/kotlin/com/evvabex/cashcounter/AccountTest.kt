/*
 * Drives the app under Robolectric through the account flows: sign-up with OTP, log-in, forgotten
 * password, profile editing with a photo, and password change. Each test acts on screens through
 * the AppDriver helpers. It checks results on screen, through toasts and the current fragment, and
 * also on the server, by posting to Backend directly. A flow therefore counts as done only when
 * the server's state agrees. Two tests make a request through leaveBeforeTheAnswer.
 */
package com.evvabex.cashcounter

import android.view.View
import android.widget.Spinner
import com.evvabex.cashcounter.main.util.AppSP
import com.evvabex.cashcounter.main.util.Validate
import com.evvabex.cashcounter.main.views.forgotpassword.ForgotOtpFragment
import com.evvabex.cashcounter.main.views.forgotpassword.ForgotPasswordFragment
import com.evvabex.cashcounter.main.views.forgotpassword.UpdateForgotFragment
import com.evvabex.cashcounter.main.views.home.HomeFragment
import com.evvabex.cashcounter.main.views.login.LoginFragment
import com.evvabex.cashcounter.main.views.profile.BasicInformationFragment
import com.evvabex.cashcounter.main.views.profile.ChangePasswordFragment
import com.evvabex.cashcounter.main.views.signup.OtpFragment
import com.evvabex.cashcounter.main.views.signup.SignupFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppDriver() {

    /**
     * Posts straight to the login endpoint and reads success, so password checks don't go through
     * the app's screens or its stored session.
     */
    private fun canLogIn(user: String, password: String) =
        Backend.post("login", "username" to user, "password" to password).getBoolean("success")

    @Test
    fun signUpVerifiesTheOtpThenLogsIn() {
        val (phone, email) = Backend.newIdentity()
        start()
        waitFor<LoginFragment>()
        tap(R.id.tvSignup)
        waitFor<SignupFragment>()
        type(R.id.etName, "Asha Rao")
        type(R.id.etEmail, email)
        type(R.id.etMobile, phone)
        type(R.id.etPassword, "first-pass")
        tap(R.id.btnSignup)
        waitFor<OtpFragment>()
        // A wrong code comes first: the app must show a toast and stay on the OTP screen.
        type(R.id.otp_view, "000000")
        tap(R.id.btn_Continue)
        waitForToast("Invalid OTP")
        assertTrue(screen() is OtpFragment)
        // Then the real code, looked up by the phone the user signed up with.
        type(R.id.otp_view, Backend.otpFor(phone))
        tap(R.id.btn_Continue)
        // A verified sign-up returns to log-in, not home, so the new user must still log in with
        // the chosen password.
        waitFor<LoginFragment>()
        assertEquals("Signup success", toast())
        logIn(email, "first-pass")
        waitFor<HomeFragment>()
    }

    @Test
    fun logInKeepsTheSessionAndUser() {
        // The user is made on the backend rather than through the UI, so this test covers log-in
        // alone.
        val (phone, email) = Backend.registeredUser("Ravi K", "pw-1")
        start()
        // A wrong password must leave the app on LoginFragment with the server's toast.
        logIn(phone, "wrong")
        waitForToast("Invalid username or password")
        assertTrue(screen() is LoginFragment)
        logIn(phone, "pw-1")
        waitFor<HomeFragment>()
        // Checks what LoginFragment stored: the flag, the three user fields, and a key the server
        // accepts as user_key for profile.
        val validate = Validate(activity)
        assertTrue(validate.isLoggedIn())
        assertEquals("Ravi K", validate.RetriveSharepreferenceString(AppSP.name))
        assertEquals(phone, validate.RetriveSharepreferenceString(AppSP.phone))
        assertEquals(email, validate.RetriveSharepreferenceString(AppSP.email))
        assertTrue(Backend.post("profile", "user_key" to validate.RetriveSharepreferenceString(AppSP.key)!!).getBoolean("success"))
    }

    @Test
    fun forgottenPasswordIsReplacedThroughTheEmailedOtp() {
        val (phone, email) = Backend.registeredUser("Meena", "old-pass")
        start()
        waitFor<LoginFragment>()
        tap(R.id.tvForgot)
        waitFor<ForgotPasswordFragment>()
        type(R.id.etmail, "nobody@example.com")
        // The first request, for an unknown address, goes through leaveBeforeTheAnswer; the app is
        // then started again, and the real reset must still work.
        leaveBeforeTheAnswer { view<View>(R.id.btnForgot).performClick() }
        start()
        waitFor<LoginFragment>()
        tap(R.id.tvForgot)
        waitFor<ForgotPasswordFragment>()
        type(R.id.etmail, email)
        tap(R.id.btnForgot)
        waitFor<ForgotOtpFragment>()
        // The reset code is looked up by e-mail, while sign-up's is looked up by phone.
        type(R.id.otp_view, Backend.otpFor(email))
        tap(R.id.btn_Continue)
        waitFor<UpdateForgotFragment>()
        type(R.id.et_new_password, "new-pass")
        type(R.id.et_confirm_password, "new-pass")
        tap(R.id.tv_save)
        waitFor<LoginFragment>()
        // Both checks go to the server: the old password must fail and the new one must pass.
        assertFalse(canLogIn(email, "old-pass"))
        assertTrue(canLogIn(email, "new-pass"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun basicInformationIsLoadedEditedWithAPhotoAndSubmitted() {
        // Starts logged in; the profile screen is reached through the bottom bar, which
        // MainActivity shows only outside the account screens.
        val (phone, email) = loggedInUser()
        waitFor<HomeFragment>()
        view<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.basicInformationFragment
        waitFor<BasicInformationFragment>()
        // The profile arrives from the server after the screen opens, so the test waits for the
        // saved e-mail before it reads the other fields.
        waitUntil("the saved profile") { text(R.id.et_email) == email }
        assertEquals(phone, text(R.id.et_mobile))
        assertEquals("Test User", text(R.id.et_user_name))

        // Submitting without a photo is refused first.
        tap(R.id.btnSubmit)
        assertEquals("Please capture profile picture", toast())
        grantCameraAndStorage()
        tap(R.id.ivProfile)
        // A cancelled capture must leave the form still without a photo, so the same toast comes
        // back.
        cancelPhoto()
        tap(R.id.btnSubmit)
        assertEquals("Please capture profile picture", toast())
        tap(R.id.ivProfile)
        // A 440 by 440 JPEG; its bytes are compared at the end with what the server stored.
        val photo = jpeg(440, 440)
        takePhoto(photo)
        // Decoded at the size of the 110 dp picture, not whole.
        assertEquals("110x110", shownPicture(R.id.ivProfile))
        type(R.id.et_fatherName, "Suresh")
        type(R.id.et_dob, "1990-04-12")
        // These spinner positions are checked later as server values: employment type 1 as
        // Salaried, and relations 2 and 3 as Mother and Friend.
        view<Spinner>(R.id.spin_empType).setSelection(1)
        type(R.id.et_refAddress, "12 MG Road, Pune")
        view<Spinner>(R.id.spin_relation1).setSelection(2)
        type(R.id.etRefrence1, "9123456780")
        type(R.id.et_user_name1, "Lata")
        view<Spinner>(R.id.spin_relation2).setSelection(3)
        // A five-digit second reference number must be refused with its own toast.
        type(R.id.etRefrence2, "12345")
        type(R.id.et_user_name2, "Kiran")
        tap(R.id.btnSubmit)
        assertEquals("Please enter valid reference Mobile.No 2", toast())

        type(R.id.etRefrence2, "9988776655")
        tap(R.id.btnSubmit)
        waitForToast("Basic profile updated successfully")
        val key = Validate(activity).RetriveSharepreferenceString(AppSP.key)!!
        // The saved profile is read back from the server as the first element of data.
        val saved = Backend.post("profile", "user_key" to key).getJSONArray("data").getJSONObject(0)
        assertEquals("Suresh", saved.getString("father_name"))
        assertEquals("Salaried", saved.getString("employment_type"))
        assertEquals("Mother", saved.getString("ref_type_1"))
        assertEquals("Friend", saved.getString("ref_type_2"))
        assertEquals("9988776655", saved.getString("ref_mobile_other"))
        // The stored picture must be the captured bytes unchanged, although the screen showed it
        // decoded at 110 by 110.
        assertArrayEquals(photo, URL(saved.getString("profile")).readBytes())
    }

    @Test
    fun passwordChangeRefusesAMismatchThenOnlyTheNewPasswordWorks() {
        // The known password lets the test check log-in on the server before and after the change.
        val (phone, _) = loggedInUser("before-1")
        waitFor<HomeFragment>()
        view<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.changePasswordFragment
        waitFor<ChangePasswordFragment>()
        type(R.id.et_current, "before-1")
        type(R.id.et_new_password, "after-2")
        // A mismatched confirmation must be refused in the app; the old password still works on
        // the server.
        type(R.id.et_confirm_password, "after-3")
        tap(R.id.tv_save)
        assertEquals("Password Does not Matched", toast())
        assertTrue(canLogIn(phone, "before-1"))
        type(R.id.et_confirm_password, "after-2")
        tap(R.id.tv_save)
        waitForToast("Password updated successfully")
        // After the change only the new password logs in.
        assertFalse(canLogIn(phone, "before-1"))
        assertTrue(canLogIn(phone, "after-2"))
        // Opens the screen again and changes the password a second time, ending the test through
        // leaveBeforeTheAnswer.
        view<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.changePasswordFragment
        waitFor<ChangePasswordFragment>()
        type(R.id.et_current, "after-2")
        type(R.id.et_new_password, "after-3")
        type(R.id.et_confirm_password, "after-3")
        leaveBeforeTheAnswer { view<View>(R.id.tv_save).performClick() }
    }
}
