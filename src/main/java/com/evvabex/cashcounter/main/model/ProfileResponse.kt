/*
 * Gson fills error, success and data from the matching JSON keys, while the private setters leave
 * other code read-only access.
 */
package com.evvabex.cashcounter.main.model

import com.google.gson.annotations.SerializedName

class ProfileResponse {

    @SerializedName("error")
    var error: String? = null
        private set
    @SerializedName("success")
    var success: Boolean? = null
        private set
    @SerializedName("data")
    var data: List<ProfileData>? = null
        private set
}
