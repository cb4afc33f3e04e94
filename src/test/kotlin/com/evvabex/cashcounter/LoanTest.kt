package com.evvabex.cashcounter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import com.evvabex.cashcounter.main.views.bankdetail.AddBankFragment
import com.evvabex.cashcounter.main.views.bankdetail.BankListFragment
import com.evvabex.cashcounter.main.views.history.OpenLoanFragment
import com.evvabex.cashcounter.main.views.history.PaidLoanFragment
import com.evvabex.cashcounter.main.views.history.RequestLoanFragment
import com.evvabex.cashcounter.main.views.home.HomeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.payu.base.models.PayUPaymentParams
import com.payu.checkoutpro.PayUCheckoutPro
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import java.net.URL
import java.security.MessageDigest
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoanTest : AppDriver() {

    private fun history(key: String) = Backend.post("loan_history", "user_key" to key)

    private fun pickAmountAndTenure() {
        waitUntil("the amounts") { view<Spinner>(R.id.spin_amount).count > 1 }
        view<Spinner>(R.id.spin_amount).setSelection(2)
        settle()
        view<Spinner>(R.id.spin_tenure).setSelection(3)
        settle()
        waitUntil("the quote") { text(R.id.tvRepay) == "₹ 2060.00" }
    }

    private fun addAccount(key: String, approve: Boolean): String {
        Backend.postFile("add_bank", "file", "bank_id" to "2", "ifsc_code" to "HDFC0001", "account_number" to "5550001",
            "confirm_account_number" to "5550001", "user_key" to key, "branch_name" to "Baner")
        val id = Backend.post("bank_list", "user_key" to key).getJSONArray("list").let { it.getJSONObject(it.length() - 1).getString("id") }
        if (approve) Backend.post("admin/bank", "id" to id, "decision" to "approve")
        return id
    }

    /** A UPI loan requested through the API; its id. */
    private fun requestUpiLoan(key: String, disburse: Boolean): String {
        Backend.post("loan_request", "user_key" to key, "amount" to "1", "tenure" to "1", "payment_type" to "1",
            "bank_id" to "", "upi_id" to "ravi@upi", "latitude" to "0", "longitude" to "0", "address" to "")
        val id = history(key).getJSONArray("request").getJSONObject(0).getString("id")
        if (disburse) Backend.post("admin/loan", "id" to id, "decision" to "disburse")
        return id
    }

    private fun openHistoryTab(tab: Int) {
        view<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.historyFragment
        waitFor<OpenLoanFragment>()
        if (tab > 0) view<TabLayout>(R.id.tab_history).getTabAt(tab)!!.select()
        settle()
    }

    @Test
    fun homeShowsTheLimitAndTheQuoteOfThePickedAmountAndTenure() {
        loggedInUser()
        waitFor<HomeFragment>()
        waitUntil("the limits") { text(R.id.tvAvailableLimit) == "₹ 5000" }
        assertEquals("₹ 5000", text(R.id.tvBorrowLimit))
        tap(R.id.btn_request_loan)
        assertEquals("Please select amount", toast())
        pickAmountAndTenure()
        assertEquals("₹ 1744.00", text(R.id.tvDisbursed))
        assertEquals("₹ 200.00", text(R.id.tvProcessing))
        assertEquals("₹ 36.00", text(R.id.tvGstAmt))
        assertEquals("Total GST( 18% )", text(R.id.tvGST))
        assertEquals("₹ 20.00", text(R.id.tvtxncharge))
        assertEquals("₹ 60.00", text(R.id.tvinterest))
        leaveBeforeTheAnswer { view<Spinner>(R.id.spin_amount).setSelection(1); settle() }
    }

    @Test
    fun upiRequestIsStoredAndListedAsRequested() {
        loggedInUser()
        waitFor<HomeFragment>()
        pickAmountAndTenure()
        tap(R.id.btn_request_loan)
        assertEquals(View.VISIBLE, view<RelativeLayout>(R.id.rl_payment_option).visibility)
        tap(R.id.tblGpay)
        val upi = dialog()!!
        upi.findViewById<Button>(R.id.btn_ok).performClick()
        assertEquals("Please enter UPI ID", toast())
        assertTrue(upi.isShowing)
        upi.findViewById<EditText>(R.id.et_UpiID).setText("asha@okbank")
        upi.findViewById<Button>(R.id.btn_ok).performClick()
        waitUntil("the confirmation") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.txt_msg)?.text?.startsWith("Loan Requested successfully") == true
        }
        val request = history(sessionKey()).getJSONArray("request").getJSONObject(0)
        assertEquals(2, request.getInt("payment_type"))
        assertEquals("asha@okbank", request.getString("upi_id"))
        assertEquals("2000", request.getString("amount"))
        openHistoryTab(2)
        val row = rows(R.id.rvRequestLoan).single()
        assertEquals("Wait For Approval", row.findViewById<TextView>(R.id.tvStatus).text)
    }

    @Test
    fun bankRequestGoesToTheVerifiedAccountWithTheDevicePosition() {
        loggedInUser()
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 18.52; longitude = 73.85 }
        shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        val account = addAccount(sessionKey(), approve = true)
        controller.pause().stop().destroy()
        start()
        waitFor<HomeFragment>()
        pickAmountAndTenure()
        tap(R.id.btn_bank_account)
        waitFor<BankListFragment>()
        waitUntil("the accounts") { rows(R.id.rvBankList).isNotEmpty() }
        val row = rows(R.id.rvBankList).single()
        assertEquals("Verified", row.findViewById<TextView>(R.id.tvStatus).text)
        row.findViewById<Button>(R.id.btnRequest).performClick()
        waitUntil("the request") { history(sessionKey()).getJSONArray("request").length() == 1 }
        val request = history(sessionKey()).getJSONArray("request").getJSONObject(0)
        assertEquals(4, request.getInt("payment_type"))
        assertEquals(account, request.getJSONObject("bank").getString("id"))
        assertEquals("18.52", request.getString("latitude"))
        assertEquals("73.85", request.getString("longitude"))
    }

    @Test
    fun bankAccountsShowStatusAndReasonAndCanBeRemoved() {
        loggedInUser()
        val pending = addAccount(sessionKey(), approve = false)
        val rejected = addAccount(sessionKey(), approve = false)
        Backend.post("admin/bank", "id" to rejected, "decision" to "reject", "reason" to "Passbook unreadable")
        waitFor<HomeFragment>()
        tap(R.id.btn_bank_account)
        waitFor<BankListFragment>()
        waitUntil("the accounts") { rows(R.id.rvBankList).size == 2 }
        val (first, second) = rows(R.id.rvBankList)
        assertEquals("Pending", first.findViewById<TextView>(R.id.tvStatus).text)
        assertEquals("Rejected", second.findViewById<TextView>(R.id.tvStatus).text)
        second.findViewById<View>(R.id.btnReason).performClick()
        settle()
        assertEquals("Passbook unreadable", snackbarText())
        first.findViewById<Button>(R.id.btnRemove).performClick()
        waitUntil("the removal") { rows(R.id.rvBankList).size == 1 }
        assertEquals("Bank remove successfully", toast())
        val left = Backend.post("bank_list", "user_key" to sessionKey()).getJSONArray("list")
        assertEquals(rejected, left.getJSONObject(0).getString("id"))
        assertTrue(pending != rejected)
        leaveBeforeTheAnswer { rows(R.id.rvBankList).single().findViewById<Button>(R.id.btnRemove).performClick() }
    }

    private fun openAddBank() {
        waitFor<HomeFragment>()
        tap(R.id.btn_bank_account)
        waitFor<BankListFragment>()
        tap(R.id.btn_add_new_account)
        waitFor<AddBankFragment>()
        waitUntil("the banks") { view<Spinner>(R.id.spin_bank_list).count == 5 }
    }

    private fun fillAccount() {
        type(R.id.etBranch, "Kothrud")
        type(R.id.etIFSC, "SBIN0000123")
        type(R.id.etAccount, "1234567890")
        type(R.id.etConfirmAccount, "1234567890")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun addBankWithOtherBankAndCameraPhoto() {
        loggedInUser()
        openAddBank()
        view<Spinner>(R.id.spin_bank_list).setSelection(4)
        settle()
        fillAccount()
        tap(R.id.btnSubmit)
        assertEquals("Please enter other bank name", toast())
        type(R.id.etOtherbank, "Cosmos Bank")
        tap(R.id.btnSubmit)
        assertEquals("Please capture bank passbook or cheque book", toast())
        grantCameraAndStorage()
        tap(R.id.ivPassbook)
        choose(0)
        cancelPhoto()
        ShadowToast.reset()
        tap(R.id.btnSubmit)
        assertEquals("Please capture bank passbook or cheque book", toast())
        tap(R.id.ivPassbook)
        choose(0)
        takePhoto(jpeg(400, 200))
        assertEquals("200x400", shownPicture(R.id.ivPassbook))
        tap(R.id.btnSubmit)
        waitFor<BankListFragment>()
        waitUntil("the new account") { rows(R.id.rvBankList).size == 1 }
        val saved = Backend.post("bank_list", "user_key" to sessionKey()).getJSONArray("list").getJSONObject(0)
        assertEquals("Cosmos Bank", saved.getString("bank"))
        assertEquals("SBIN0000123", saved.getString("ifsc_code"))
        assertEquals("Kothrud", saved.getString("branch_name"))
        assertEquals("image/jpeg 200x400", imageKind(URL(saved.getString("files")).readBytes()))
    }

    @Test
    fun addBankWithGalleryPhoto() {
        loggedInUser()
        openAddBank()
        view<Spinner>(R.id.spin_bank_list).setSelection(1)
        settle()
        fillAccount()
        grantCameraAndStorage()
        tap(R.id.ivPassbook)
        choose(1)
        val picked = "a cheque picked from the gallery".toByteArray()
        pickFile("cheque.jpg", picked)
        tap(R.id.btnSubmit)
        waitUntil("the new account") { Backend.post("bank_list", "user_key" to sessionKey()).getJSONArray("list").length() == 1 }
        val saved = Backend.post("bank_list", "user_key" to sessionKey()).getJSONArray("list").getJSONObject(0)
        assertEquals("State Bank of India", saved.getString("bank"))
        assertArrayEquals(picked, URL(saved.getString("files")).readBytes())
    }

    @Test
    fun openLoanShowsItsUpiPayout() {
        openLoanOnScreen()
        val row = rows(R.id.rvOpenList).single()
        assertTrue(row.findViewById<TextView>(R.id.tvDueDate).text.startsWith("Due : 20"))
        row.findViewById<View>(R.id.cardView).performClick()
        settle()
        val details = dialog()!!
        assertEquals("ravi@upi", details.findViewById<TextView>(R.id.tvUpi).text)
        assertEquals("₹ 1007.00", details.findViewById<TextView>(R.id.tvDueFee).text)
        assertEquals("7days", details.findViewById<TextView>(R.id.tvTenure).text)
    }

    /** A new user's disbursed UPI loan, shown on the open loans tab; its id. */
    private fun openLoanOnScreen(): String {
        loggedInUser()
        val loan = requestUpiLoan(sessionKey(), disburse = true)
        waitFor<HomeFragment>()
        openHistoryTab(0)
        waitUntil("the open loan") { rows(R.id.rvOpenList).size == 1 }
        return loan
    }

    /** Pays the open loan, with the PayU stand-in answering as [gateway] does when it is given. */
    private fun pay(gateway: ((Activity, PayUPaymentParams, PayUCheckoutProListener) -> Unit)? = null) {
        val declining = PayUCheckoutPro.gateway
        PayUCheckoutPro.gateway = gateway ?: declining
        try {
            rows(R.id.rvOpenList).single().findViewById<View>(R.id.layPay).performClick()
            settle()
            (ShadowDialog.getLatestDialog() as Dialog).findViewById<Button>(R.id.btnDone).performClick()
            settle()
        } finally {
            PayUCheckoutPro.gateway = declining
        }
    }

    @Test
    fun repaymentThroughPayUIsDeclinedUntilPaidThenClosesTheLoan() {
        val loan = openLoanOnScreen()
        pay()
        waitForToast("Payment Declined")
        assertEquals(1, history(sessionKey()).getJSONArray("open").length())

        var signed: String? = null
        pay { _, params, listener ->
            listener.generateHash(hashMapOf("hashString" to "key|txn|1007.00", "hashName" to "check"), object : PayUHashGenerationListener {
                override fun onHashGenerated(map: HashMap<String, String>) { signed = map["check"] }
            })
            val payu = JSONObject().put("amount", params.amount).put("id", "PAYU-77").toString()
            listener.onPaymentSuccess(hashMapOf("payuResponse" to payu, "merchantResponse" to ""))
        }
        waitFor<RequestLoanFragment>()
        assertEquals("Payment success", toast())
        val salted = MessageDigest.getInstance("SHA-512").digest(("key|txn|1007.00" + Backend.PAYU_SALT).toByteArray())
        assertEquals(salted.joinToString("") { "%02x".format(it) }, signed)
        val closed = history(sessionKey()).getJSONArray("close").getJSONObject(0)
        assertEquals(loan, closed.getString("id"))
        assertEquals("PAYU-77", closed.getString("transaction_id"))
    }

    @Test
    fun paymentWhoseAnswerCannotBeReadIsStillReported() {
        val loan = openLoanOnScreen()
        pay { _, _, listener -> listener.onPaymentSuccess(hashMapOf("payuResponse" to "{}", "merchantResponse" to "")) }
        waitFor<RequestLoanFragment>()
        val closed = history(sessionKey()).getJSONArray("close").getJSONObject(0)
        assertEquals(loan, closed.getString("id"))
        assertTrue(closed.getString("transaction_id").matches(Regex("\\d{46,47}")))
    }

    @Test
    fun paidLoanShowsItsBankPayoutAndTransactionId() {
        loggedInUser()
        val key = sessionKey()
        val account = addAccount(key, approve = true)
        Backend.post("loan_request", "user_key" to key, "amount" to "3", "tenure" to "2", "payment_type" to "4",
            "bank_id" to account, "upi_id" to "", "latitude" to "0", "longitude" to "0", "address" to "")
        val loan = history(key).getJSONArray("request").getJSONObject(0).getString("id")
        Backend.post("admin/loan", "id" to loan, "decision" to "disburse")
        val hash = MessageDigest.getInstance("MD5").digest((loan + "TXN-9").toByteArray()).joinToString("") { "%02x".format(it) }
        assertTrue(Backend.post("payment", "user_key" to key, "amount" to "3045.00", "transaction_id" to "TXN-9",
            "hash" to hash, "loan_id" to loan).getBoolean("success"))
        waitFor<HomeFragment>()
        leaveBeforeTheAnswer { openHistoryTab(1); waitFor<PaidLoanFragment>() }
        start()
        waitFor<HomeFragment>()
        openHistoryTab(1)
        waitFor<PaidLoanFragment>()
        waitUntil("the paid loan") { rows(R.id.rvPaidList).size == 1 }
        rows(R.id.rvPaidList).single().findViewById<View>(R.id.cardView).performClick()
        settle()
        val details = dialog()!!
        assertEquals("TXN-9", details.findViewById<TextView>(R.id.tvtxnID).text)
        assertEquals("5550001", details.findViewById<TextView>(R.id.tvAccountno).text)
        assertEquals("HDFC Bank", details.findViewById<TextView>(R.id.tvBankName).text)
    }

    @Test
    fun rejectedRequestShowsItsReason() {
        loggedInUser()
        val loan = requestUpiLoan(sessionKey(), disburse = false)
        Backend.post("admin/loan", "id" to loan, "decision" to "reject", "reason" to "Income proof missing")
        waitFor<HomeFragment>()
        leaveBeforeTheAnswer { openHistoryTab(2); waitFor<RequestLoanFragment>() }
        start()
        waitFor<HomeFragment>()
        openHistoryTab(2)
        waitFor<RequestLoanFragment>()
        waitUntil("the request") { rows(R.id.rvRequestLoan).size == 1 }
        val row = rows(R.id.rvRequestLoan).single()
        assertEquals("Loan Reject", row.findViewById<TextView>(R.id.tvStatus).text)
        row.findViewById<View>(R.id.btnReason).performClick()
        settle()
        assertEquals("Income proof missing", snackbarText())
    }
}
