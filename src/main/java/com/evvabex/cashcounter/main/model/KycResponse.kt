/*
 * Gson fills this reply to a KYC query, which bundles the bank, PAN, salary and document sections
 * with integer status fields. Each @SerializedName ties a property to its JSON key, so renaming a
 * property keeps the mapping.
 */
package com.evvabex.cashcounter.main.model

import com.google.gson.annotations.SerializedName

class KycResponse {

    @SerializedName("bank")
    val bank: BankkycData? = null

    @SerializedName("bank_status")
    val bank_status: Int? = null

    @SerializedName("document")
    val document: DocumentkycData? = null

    @SerializedName("error")
    val error: String? = null

    @SerializedName("loan_request")
    val loan_request: Int? = null

    @SerializedName("pan")
    val pan: PanKycData? = null

    @SerializedName("salary")
    val salary: SalaryslipkycData? = null

    @SerializedName("status")
    val status: Int? = null

    /**
     * This is a nullable Boolean, so a reply without this key leaves it null rather than false.
     */
    @SerializedName("success")
    val success: Boolean? = null

    @SerializedName("type")
    val type: Int? = null
}
