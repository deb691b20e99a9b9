/*
 * Inflates activity_main and nothing else; which screen shows, and how screens pass arguments, is
 * left to what that layout declares.
 */
package com.example.appsalon

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Hosts the navigation graph: product photo grid, product detail, product edit. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
