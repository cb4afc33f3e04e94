/*
 * Read-only user profile with contact details, birth date, gender, key and an integer kyc_status.
 */
package com.evvabex.cashcounter.main.model

data class UserData(
    val dob: String,
    val email: String,
    val gender: String,
    val id: String,
    val key: String,
    val name: String,
    val phone: String,
    val kyc_status: Int,
    val profile: String
)
