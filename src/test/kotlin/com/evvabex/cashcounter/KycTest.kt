package com.evvabex.cashcounter

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.evvabex.cashcounter.main.views.home.HomeFragment
import com.evvabex.cashcounter.main.views.profile.KycDocumentFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class KycTest : AppDriver() {

    private fun kyc(): JSONObject = Backend.post("kyc", "user_key" to sessionKey())

    private fun openKyc() {
        view<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.kycDocumentFragment
        waitFor<KycDocumentFragment>()
        waitForServer()
        grantCameraAndStorage()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun panCardIsCheckedThenUploadedAndPending() {
        loggedInUser()
        waitFor<HomeFragment>()
        openKyc()
        type(R.id.etPan, "abcde1234f")
        tap(R.id.btnUpload)
        assertEquals("Please enter valid pan number", toast())
        assertEquals("", text(R.id.etPan))
        type(R.id.etPan, "ABCDE1234F")
        tap(R.id.ivPancard)
        choose(0)
        cancelPhoto()
        tap(R.id.btnUpload)
        assertEquals("Please capture pan card image", toast())
        tap(R.id.ivPancard)
        choose(0)
        takePhoto(jpeg(400, 200))
        assertEquals("200x400", shownPicture(R.id.ivPancard))
        tap(R.id.btnUpload)
        waitForToast("Image upload success")
        assertEquals("PENDING", text(R.id.tvPanStatus))
        val pan = kyc().getJSONObject("pan")
        assertEquals(1, pan.getInt("upload"))
        assertEquals("ABCDE1234F", pan.getString("document_number"))
        assertEquals("image/jpeg 200x400", imageKind(URL(pan.getString("file")).readBytes()))
    }

    @Test
    fun aadhaarNeedsTwoPhotosAndIsUploaded() {
        loggedInUser()
        waitFor<HomeFragment>()
        openKyc()
        view<Spinner>(R.id.spin_docType).setSelection(1)
        settle()
        assertEquals(View.VISIBLE, view<View>(R.id.docpic2).visibility)
        type(R.id.etAAdhar, "123412341234")
        tap(R.id.docpic1)
        choose(0)
        takePhoto()
        tap(R.id.btnDocUpload)
        assertEquals("Please capture document image", toast())
        tap(R.id.docpic2)
        choose(1)
        pickFile("aadhaar-back.jpg", "back of the card".toByteArray())
        tap(R.id.btnDocUpload)
        waitForToast("Document upload success")
        assertEquals("PENDING", text(R.id.tvDocStatus))
        val document = kyc().getJSONObject("document")
        assertEquals("Aadhaar Card", document.getString("document_type"))
        assertEquals("123412341234", document.getString("document_number"))
        assertArrayEquals("back of the card".toByteArray(), URL(document.getJSONArray("file").getString(1)).readBytes())
    }

    @Test
    fun bankStatementMarksTheIncomeSectionPending() {
        loggedInUser()
        waitFor<HomeFragment>()
        openKyc()
        tap(R.id.button_browse)
        val pdf = "%PDF-1.4 statement".toByteArray()
        pickFile("statement.pdf", pdf)
        assertEquals("statement.pdf", text(R.id.tvFileName))
        tap(R.id.btnBankUpload)
        waitForToast("Document upload success")
        assertEquals("PENDING", text(R.id.tvBankStatus))
        assertEquals(View.GONE, view<View>(R.id.tblbankUpload).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.tblDocUpload).visibility)
        val answer = kyc()
        assertEquals(2, answer.getInt("type"))
        assertArrayEquals(pdf, URL(answer.getJSONObject("bank").getString("file")).readBytes())
    }

    @Test
    fun threeSalarySlipsAreUploaded() {
        loggedInUser()
        waitFor<HomeFragment>()
        openKyc()
        for ((image, slip) in listOf(R.id.ivSalary1 to "april", R.id.ivSalary2 to "may", R.id.ivSalary3 to "june")) {
            tap(image)
            choose(1)
            pickFile("$slip.jpg", slip.toByteArray())
        }
        tap(R.id.btnBankUpload)
        waitForToast("Document upload success")
        assertEquals("PENDING", text(R.id.tvBankStatus))
        val salary = kyc().getJSONObject("salary")
        assertEquals(1, kyc().getInt("type"))
        assertArrayEquals("june".toByteArray(), URL(salary.getJSONArray("file").getString(2)).readBytes())
    }

    @Test
    fun backOfficeDecisionsShowAndFeedHome() {
        val (phone, _) = loggedInUser()
        val key = sessionKey()
        Backend.postFile("upload_pan", "file", "pan_number" to "PQRST6789K", "user_key" to key)
        Backend.postFile("upload_document", "file[]", "document_type" to "Driving Licence", "document_number" to "MH12 2011", "user_key" to key)
        Backend.post("admin/kyc", "user" to phone, "section" to "pan", "decision" to "approve")
        Backend.post("admin/kyc", "user" to phone, "section" to "document", "decision" to "reject", "reason" to "Blurred photo")
        Backend.postFile("add_bank", "file", "bank_id" to "1", "ifsc_code" to "SBIN0001", "account_number" to "42",
            "confirm_account_number" to "42", "user_key" to key, "branch_name" to "Aundh")
        Backend.post("loan_request", "user_key" to key, "amount" to "1", "tenure" to "1", "payment_type" to "3",
            "bank_id" to "", "upi_id" to "me@upi", "latitude" to "0", "longitude" to "0", "address" to "")
        waitFor<HomeFragment>()
        openKyc()
        waitUntil("the decisions") { text(R.id.tvPanStatus) == "APPROVED" }
        assertEquals("REJECTED", text(R.id.tvDocStatus))
        assertEquals("MH12 2011", text(R.id.etDl))
        assertEquals(2, view<Spinner>(R.id.spin_docType).selectedItemPosition)
        tap(R.id.btnDocReason)
        assertEquals("Blurred photo", snackbarText())

        view<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.homeFragment
        waitFor<HomeFragment>()
        assertEquals("Requested in bank account", view<TextView>(R.id.tvNotification).text)
        tap(R.id.btn_request_loan)
        assertEquals("You have already request a loan please wait for approval", toast())
    }
}
