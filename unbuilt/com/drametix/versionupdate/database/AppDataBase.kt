/*
 * Room database holding AppEntity rows, exposed as a single lazily built process-wide instance.
 * getDatabase builds the database on first use and returns the same object afterwards.
 */
package com.drametix.versionupdate.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import storage.AppDao
import storage.AppEntity

@Database(
    entities = [AppEntity::class],
    version = 1
)
abstract class AppDataBase : RoomDatabase() {

    companion object {
        /**
         * Volatile, so a thread that skips the lock still sees a fully built instance.
         */
        @Volatile
        private var INSTANCE: AppDataBase? = null

        private fun buildDatabase(context: Context): AppDataBase {
            return Room.databaseBuilder(
                context.applicationContext,
                AppDataBase::class.java,
                "software_update_database"
            ).build()
        }

        fun getDatabase(context: Context): AppDataBase {
            if (INSTANCE == null) {
                // The second null check inside the lock stops two threads that both saw null from
                // building the database twice.
                synchronized(this) {
                    if (INSTANCE == null) INSTANCE = buildDatabase(context)
                }
            }
            return INSTANCE!!
        }
    }
    abstract fun appDao(): AppDao

}
