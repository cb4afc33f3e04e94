/*
 * Bank account record with files, reason and status; only status defaults to null, the rest to
 * empty strings.
 */
package com.evvabex.cashcounter.main.model

data class BankModel(
    var id: String?="",
    var bank: String?="",
    var ifsc_code: String?="",
    var account_number: String?="",
    var branch_name: String?="",
    var files: String?="",
    var reason: String?="",
    var status: Int?=null
)
