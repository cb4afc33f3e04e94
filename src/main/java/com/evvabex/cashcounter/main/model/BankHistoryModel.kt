/*
 * Mutable holder for bank account details; every field defaults to an empty string.
 */
package com.evvabex.cashcounter.main.model

data class BankHistoryModel(
    var id: String? = "",
    var name: String? = "",
    var ifsc_code: String? = "",
    var account_number: String? = "",
    var branch_name: String? = ""

)
