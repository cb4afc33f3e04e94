/*
 * Holds one closed loan entry in mutable, nullable fields that default to null; amounts, dates and
 * the transaction id are kept as unparsed strings.
 */
package com.evvabex.cashcounter.main.model

data class CloseModel(

    var id: String? = null,
    var amount: String? = null,
    var repay: String? = null,
    var tenure: String? = null,
    var close_date: String? = null,
    var disbured_date: String? = null,
    var transaction_id: String? = null,
    var due_date: String? = null,
    var payment_type:Int?=null,
    var bank:BankHistoryModel?=null,
    var upi_id:String?=null
)
