/*
 * Gson fills this master data reply: amount and tenure option lists, the bank list, and the fee,
 * interest, GST and borrowing figures. The figures are kept as strings, so callers must parse them
 * before doing arithmetic.
 */
package com.evvabex.cashcounter.main.model

import com.google.gson.annotations.SerializedName

class MasterResponse {

    /**
     * The no-arg constructor sets null first, so any key the reply omits stays null.
     */
    @SerializedName("active_loan")
    val active_loan: Int? = null

    @SerializedName("amount")
    val amount: List<MasterAmount>? = null

    @SerializedName("banks")
    val banks: List<BankMasterData>? = null

    @SerializedName("date")
    val date: String? = null

    @SerializedName("disbursed")
    val disbursed: String? = null

    @SerializedName("gst_amount")
    val gst_amount: String? = null

    @SerializedName("gst_per")
    val gst_per: String? = null

    @SerializedName("interest_amount")
    val interest_amount: String? = null

    @SerializedName("process_fee")
    val process_fee: String? = null

    @SerializedName("repay")
    val repay: String? = null

    @SerializedName("success")
    val success: Boolean? = null

    /**
     * Tenure entries have the same id and value shape as the amount entries above.
     */
    @SerializedName("tenure")
    val tenure: List<MasterTenure>? = null

    @SerializedName("transaction_fee")
    val transaction_fee: String? = null

    @SerializedName("user_borrow_left")
    val user_borrow_left: String? = null

    @SerializedName("user_borrow_limit")
    val user_borrow_limit: String? = null
}
