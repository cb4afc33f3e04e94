/*
 * Declares synchronous Room queries that upsert, read or wipe every stored bank row.
 */
package com.evvabex.cashcounter.main.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.evvabex.cashcounter.main.entity.BankEntity

@Dao
interface BankDao {
    /**
     * An incoming entity whose id already exists replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBanks(bankEntities: List<BankEntity>)

    @Query("Select * FROM BankEntity")
    fun getBankList(): List<BankEntity>

    @Query("DELETE FROM BankEntity ")
    fun deleteBanks()
}
