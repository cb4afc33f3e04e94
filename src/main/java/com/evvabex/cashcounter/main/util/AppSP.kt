package com.evvabex.cashcounter.main.util

/**
 * Keys of the values kept in the "CC_SP" preferences through Validate.
 */
object AppSP {
    const val key = "key"
    const val signupKey = "signup_key"
    const val name = "name"
    const val phone = "phone"
    const val email = "email"
    const val profile = "profile"
    const val latitude = "latitude"
    const val longitude = "longitude"
    const val requestAmount = "request_amount"
    const val requestTenure = "request_tenure"
    const val bankStatus = "bank_status"
    const val loanRequest = "loan_request"
}
