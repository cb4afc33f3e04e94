package com.evvabex.cashcounter.main.model

import com.google.gson.annotations.SerializedName

/**
 * Reply to the account calls: key is the sign-up or reset key, or the session key after log-in,
 * when data holds the user.
 */
class UserResponse {
    @SerializedName("success")
    var success: Boolean? = null

    @SerializedName("error")
    var error: String? = null

    @SerializedName("key")
    var key: String? = null

    @SerializedName("data")
    var data: UserData? = null
}
