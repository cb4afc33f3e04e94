/*
 * Holds a KYC document's integer flags, reason, type, number and file strings.
 */
package com.evvabex.cashcounter.main.model

data class DocumentkycData(
    val approve: Int,
    val reason: String,
    val document_type: String,
    val document_number: String,
    val reject: Int,
    val upload: Int,
    val file: List<String>
)
