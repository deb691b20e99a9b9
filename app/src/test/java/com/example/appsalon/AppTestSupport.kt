/*
 * Shared helpers for the Robolectric tests: access to the app object, a wait loop that drives the
 * paused main looper, seeding of Room rows, a PNG file to act as a picked photo, and access to the
 * navigation host of MainActivity. waitUntil is what every test uses to let coroutines and UI work
 * finish before it asserts.
 */
package com.example.appsalon

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.example.appsalon.data.FournisseurLocal
import com.example.appsalon.data.ProduitLocal
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Fails with ClassCastException if the test application is not an AppSalonApplication.
 */
val app: AppSalonApplication get() = RuntimeEnvironment.getApplication() as AppSalonApplication

/** Runs the main looper (and its frames) until [done] holds; fails after five seconds. */
fun waitUntil(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        // Advancing the paused main looper by 20 ms runs due posts and frame callbacks, and the 5
        // ms sleep below gives work on other threads time to post back. The deadline uses
        // wall-clock time, so it holds even when the looper clock moves faster.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(5)
    }
}

/** A small PNG file, as the edit screen leaves a picked photo. */
fun photoFile(name: String): File = File(app.filesDir, name).apply {
    // Written into filesDir on every call, replacing any earlier file with the same name.
    writeBytes(java.util.Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEElEQVR4nGM4EWADRAwoFABXCQf5CiN45QAAAABJRU5ErkJggg=="))
}

/**
 * runBlocking makes every upsert finish before the test goes on; an existing id is replaced.
 */
fun putProduits(vararg produits: ProduitLocal) = runBlocking { produits.forEach { app.database.produitLocalDao().upsert(it) } }

fun putFournisseurs(vararg fournisseurs: FournisseurLocal) =
    runBlocking { fournisseurs.forEach { app.database.fournisseurLocalDao().upsert(it) } }

/**
 * setup() takes the activity through create, start, resume and visible, so its first navigation
 * destination is already in place.
 */
fun startApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

val MainActivity.navController: NavController
    get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

/**
 * The primary navigation fragment of the NavHostFragment's child manager is the destination on
 * screen; it is null if the host is missing.
 */
val MainActivity.currentFragment: Fragment?
    get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment
