/*
 * A mutable record whose fields all default to null, so OpenModel() builds an empty instance to
 * fill in later.
 */
package com.evvabex.cashcounter.main.model

data class OpenModel(
    var id: String? = null,
    var amount: String? = null,
    var repay: String? = null,
    var tenure: String? = null,
    var due_date: String? = null,
    var disbured_date: String? = null,
    var payment_type: Int? = null,
    var bank: BankHistoryModel? = null,
    var upi_id: String? = null,
    var due_amount: String? = null
)
