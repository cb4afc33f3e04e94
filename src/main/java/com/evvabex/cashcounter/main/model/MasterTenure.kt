/*
 * Pairs an id with a value, both required strings, the same shape as MasterAmount.
 */
package com.evvabex.cashcounter.main.model

data class MasterTenure(
    val id: String,
    val value: String
)
