/*
 * Holds one request's amount, repayment, tenure, due date, payment type, rejection flag and
 * reason, plus bank or UPI details.
 */
package com.evvabex.cashcounter.main.model

/**
 * Every field is mutable and defaults to null, so an instance can start empty.
 */
data class RequestModel(
    var id: String? = null,
    var amount: String? = null,
    var repay: String? = null,
    var tenure: String? = null,
    var due_date: String? = null,
    var payment_type: Int? = null,
    var reject: Int? = null,
    var reason: String? = null,
    var bank: BankHistoryModel? = null,
    var upi_id: String? = null
)
