/*
 * Pairs an id with a value, both required strings.
 */
package com.evvabex.cashcounter.main.model

data class MasterAmount(
    val id: String,
    val value: String
)
