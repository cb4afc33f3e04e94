/*
 * Declares Room queries for contacts; only the insert suspends, so the read and the delete block
 * the caller.
 */
package com.evvabex.cashcounter.main.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.evvabex.cashcounter.main.entity.ContactEntity

@Dao
interface ContactDao {
    /**
     * A contact with an existing number overwrites the stored row.
     */
    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    suspend fun insertContact(contactEntity: ContactEntity)

    @Query("Select * FROM ContactEntity")
    fun getcontactlist(): List<ContactEntity>

    @Query("DELETE FROM ContactEntity ")
    fun deleteContact()
}
