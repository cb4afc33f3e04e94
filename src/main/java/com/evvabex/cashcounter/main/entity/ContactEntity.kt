/*
 * Room row for a contact, stored under the Name and Contact_No columns and keyed by number.
 */
package com.evvabex.cashcounter.main.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ContactEntity(
    @ColumnInfo(name = "Name")
    var PersonName: String?,
    @PrimaryKey
    @ColumnInfo(name = "Contact_No")
    var PersonContact: String
)
