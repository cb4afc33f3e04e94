/*
 * An immutable record whose approve, reject and upload states are kept as separate integers.
 */
package com.evvabex.cashcounter.main.model

data class PanKycData(
    val approve: Int,
    val reason: String,
    val reject: Int,
    val upload: Int,
    val file:String,
    val document_number: String
)
