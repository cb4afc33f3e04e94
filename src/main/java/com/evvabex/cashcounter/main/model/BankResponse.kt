/*
 * Gson fills this from an error text, a success flag and a list of BankModel entries; any absent
 * key stays null.
 */
package com.evvabex.cashcounter.main.model

import com.google.gson.annotations.SerializedName

class BankResponse {
    @SerializedName("error")
    var error: String? = null

    @SerializedName("success")
    var success: Boolean? = null

    @SerializedName("list")
    var list: List<BankModel>? = null

}
