/*
 * Gson fills this loan history reply, which splits entries into close, open and request lists; a
 * list stays null when its key is missing.
 */
package com.evvabex.cashcounter.main.model

import com.google.gson.annotations.SerializedName

class LoanHistoryResponse {
    @SerializedName("close")
    var close:List<CloseModel>?=null
    @SerializedName("error")
    var error:String?=null
    @SerializedName("open")
    var open:List<OpenModel>?=null
    @SerializedName("request")
    var request:List<RequestModel>?=null
    @SerializedName("success")
    var success: Boolean? = null
}
