/*
 * Room row for one bank, keyed by a non-null string id.
 */
package com.evvabex.cashcounter.main.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class BankEntity(
    @PrimaryKey
    val id: String,
    val value:String?
)
