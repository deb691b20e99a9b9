/*
 * Builds the Room database file appsalon.db and the repository over it on first access, one of
 * each per application process; screens reach both through the application context.
 */
package com.example.appsalon

import android.app.Application
import androidx.room.Room
import com.example.appsalon.data.AppDatabase
import com.example.appsalon.data.LocalDataRepository

class AppSalonApplication : Application() {
    val database: AppDatabase by lazy {
        Room.databaseBuilder(this, AppDatabase::class.java, "appsalon.db").build()
    }
    val localDataRepository: LocalDataRepository by lazy { LocalDataRepository(database) }
}
