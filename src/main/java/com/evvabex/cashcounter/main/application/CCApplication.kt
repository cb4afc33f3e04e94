/*
 * Creates one Room database when the process starts and publishes it through a static field, which
 * stays null until onCreate runs.
 */
package com.evvabex.cashcounter.main.application

import android.app.Application

import androidx.room.Room

import com.evvabex.cashcounter.main.database.AppDataBase

class CCApplication : Application() {
    companion object {
        var database: AppDataBase? = null
    }

    override fun onCreate() {
        super.onCreate()
        // A version change with no migration drops and recreates every table, and queries are
        // allowed on the main thread.
        database =
            Room.databaseBuilder(applicationContext, AppDataBase::class.java, "CC_DB.db")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build()

    }
}
