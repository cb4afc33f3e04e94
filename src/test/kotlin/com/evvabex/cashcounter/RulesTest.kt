/*
 * Checks, on the JVM under Robolectric, how Validate answers fixed inputs: its field checks, its
 * spinner fill and lookup helpers and its transaction-number generator. It also checks the digest
 * from OpenLoanFragment.hashString. Validate is built on a set-up Activity. JUnit makes a new
 * RulesTest for each test method, so every test gets its own Activity and Validate. The spinner
 * test reuses one Spinner for four lists, so each fill call has to replace what the previous one
 * put in it.
 */
package com.evvabex.cashcounter

import android.app.Activity
import android.widget.Spinner
import com.evvabex.cashcounter.main.model.BankMasterData
import com.evvabex.cashcounter.main.model.CustomeListItem
import com.evvabex.cashcounter.main.model.MasterAmount
import com.evvabex.cashcounter.main.model.MasterTenure
import com.evvabex.cashcounter.main.util.Validate
import com.evvabex.cashcounter.main.views.history.OpenLoanFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules the jobs rest on: the field checks, the spinners' placeholder offset and the hash. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * setup() takes the Activity through its start-up lifecycle, so Validate gets a live Activity
     * to work with.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val validate = Validate(activity)

    @Test
    fun mobileNumberIsTenDigitsStartingSixToNine() {
        // The checks answer with ints, 1 for accepted and 0 for rejected. Here ten digits starting
        // with 9 or 6 pass, while a leading 5 or only nine digits fail.
        assertEquals(1, validate.checkmobileno("9876543210"))
        assertEquals(1, validate.checkmobileno("6000000000"))
        assertEquals(0, validate.checkmobileno("5876543210"))
        assertEquals(0, validate.checkmobileno("987654321"))
        // The +91 country prefix makes the text fail, even though its last ten digits would pass
        // on their own.
        assertEquals(0, validate.checkmobileno("+919876543210"))
        // The four-letter text "null" is checked like any other text and fails.
        assertEquals(0, validate.checkmobileno("null"))
    }

    @Test
    fun documentNumbersFollowTheirFormats() {
        assertEquals(1, validate.checkPanno("ABCDE1234F"))
        // The PAN check is case-sensitive, so the same pattern in lowercase fails; four letters
        // before five digits also fails.
        assertEquals(0, validate.checkPanno("abcde1234f"))
        assertEquals(0, validate.checkPanno("ABCD12345F"))
        // Voter numbers pass in lowercase, unlike PAN. Six digits after three letters fail, and so
        // do two letters before eight digits.
        assertEquals(1, validate.checkVoterno("abc1234567"))
        assertEquals(0, validate.checkVoterno("ABC123456"))
        assertEquals(0, validate.checkVoterno("AB12345678"))
        assertEquals(1, validate.checkPassportno("A1234567"))
        // A space inside a passport number is accepted. A first letter Q fails, as does a 0
        // straight after the letter or a 0 as the last digit.
        assertEquals(1, validate.checkPassportno("A12 34567"))
        assertEquals(0, validate.checkPassportno("Q1234567"))
        assertEquals(0, validate.checkPassportno("A0234567"))
        assertEquals(0, validate.checkPassportno("A1234560"))
    }

    @Test
    fun spinnersSkipTheirSelectPlaceholder() {
        val amounts = listOf(MasterAmount("11", "1000"), MasterAmount("12", "2000"))
        val spinner = Spinner(activity)
        validate.fillSpinner(activity, spinner, amounts)
        // Position 0 holds the "Select" placeholder, so list item i sits at position i + 1. For
        // example, amounts[1] ("2000") shows at position 2 with a rupee sign in front.
        assertEquals("Select", spinner.getItemAtPosition(0))
        assertEquals("₹ 2000", spinner.getItemAtPosition(2))
        // While the placeholder is still selected, returnID gives "0" rather than an id from the
        // list.
        assertEquals("0", validate.returnID(spinner, amounts))
        spinner.setSelection(2)
        // Position 2 maps back to amounts[1], so its first field "12" comes back.
        assertEquals("12", validate.returnID(spinner, amounts))

        val tenures = listOf(MasterTenure("7", "7"), MasterTenure("30", "30"))
        validate.fillTenureSpinner(activity, spinner, tenures)
        spinner.setSelection(1)
        // Tenure labels get " days" appended, and refilling the same spinner has replaced the
        // amounts.
        assertEquals("7 days", spinner.selectedItem)
        assertEquals("7", validate.returnTenureID(spinner, tenures))

        val banks = listOf(BankMasterData("1", "State Bank of India"), BankMasterData("Other Bank", "Other Bank"))
        validate.fillBankSpinner(activity, spinner, banks)
        spinner.setSelection(2)
        // Position 2 gives "Other Bank", which is the first field of the second bank.
        assertEquals("Other Bank", validate.returnBankID(spinner, banks))

        val documents = listOf(CustomeListItem("1", "Aadhaar Card"), CustomeListItem("2", "Driving Licence"))
        validate.fillDocumentSpinner(activity, spinner, documents)
        spinner.setSelection(2)
        // For documents the lookup gives "Driving Licence", the second field of the entry, not its
        // first field "2".
        assertEquals("Driving Licence", validate.returnDocumentID(spinner, documents))
        validate.fillDocumentSpinner(activity, spinner, null)
        // A null list still leaves the placeholder, so the count is 1 and the lookup gives "0".
        assertEquals(1, spinner.count)
        assertEquals("0", validate.returnDocumentID(spinner, null))
    }

    @Test
    fun paymentHashIsALowercaseHexDigest() {
        // The MD5 digest of "abc" must come back as 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", OpenLoanFragment().hashString("MD5", "abc"))
    }

    @Test
    fun transactionNumberIsThirtyRandomDigitsThenTheTime() {
        val first = validate.randomTxnNumber()
        val second = validate.randomTxnNumber()
        // 30 random digits followed by a time stamp of 16 or 17 digits make 46 or 47 digits in
        // all. The number itself is the failure message.
        assertTrue(first, first.matches(Regex("\\d{46,47}")))
        // The eight digits right after the random part are today's date in yyyyMMdd form.
        assertTrue(first.substring(30).startsWith(java.text.SimpleDateFormat("yyyyMMdd").format(java.util.Date())))
        // Two uniform 30-digit random parts match by chance with probability 10^-30, so this check
        // is practically never flaky.
        assertNotEquals(first.substring(0, 30), second.substring(0, 30))
    }
}
