/*
 * Defines a Room schema of two tables and hands out their DAOs, whose implementations Room
 * generates.
 */
package com.evvabex.cashcounter.main.database

import androidx.room.Database
import androidx.room.RoomDatabase

import com.evvabex.cashcounter.main.dao.BankDao
import com.evvabex.cashcounter.main.dao.ContactDao
import com.evvabex.cashcounter.main.entity.BankEntity
import com.evvabex.cashcounter.main.entity.ContactEntity

/**
 * Raising this version with no migration wipes stored data, because of the builder's destructive
 * fallback.
 */
@Database(entities = [BankEntity::class,ContactEntity::class], version = 2)
abstract class AppDataBase : RoomDatabase() {

    abstract fun bankDao(): BankDao
    abstract fun contactDao(): ContactDao
}
