/*
 * The same id/value shape, but both fields default to empty strings instead of null.
 */
package com.evvabex.cashcounter.main.model

data class BankMasterData(
    var id: String?="",
    var value: String?="",
)
