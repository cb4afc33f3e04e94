/*
 * Mutable id/value pair shaped like BankEntity, with both fields defaulting to null.
 */
package com.evvabex.cashcounter.main.model

data class BankListData(
    var id: String?=null,
    var value: String?=null,
)
