/*
 * An immutable profile record of text fields plus an integer photo_status. No field is nullable
 * and none has a default, so every value must be supplied to build one.
 */
package com.evvabex.cashcounter.main.model

data class ProfileData(
    val name: String,
    val father_name: String,
    val email: String,
    val phone: String,
    val dob: String,
    val ref_address: String,
    val ref_mobile: String,
    val ref_mobile_other: String,
    val profile: String,
    val employment_type: String,
    val ref_name_1: String,
    val ref_name_2: String,
    val photo_status: Int,
    val photo_reject_reason: String,
    val ref_type_1: String,
    val ref_type_2: String
)
