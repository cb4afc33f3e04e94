/*
 * Immutable record of integer approve, reject and upload fields plus reason and file strings, all
 * non-null.
 */
package com.evvabex.cashcounter.main.model

data class BankkycData(
    val approve: Int,
    val reason: String,
    val reject: Int,
    val upload: Int,
    val file:String
)
