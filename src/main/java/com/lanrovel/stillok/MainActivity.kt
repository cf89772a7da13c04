package com.lanrovel.stillok

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/**
 * primary activity that hosts the main application UI
 * sets up compose-based user interface
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must run before setContent so the activity's lifecycle and saved state
        // are restored before any UI is attached.
        super.onCreate(savedInstanceState) // call parent lifecycle method
        
        // set the main application content using compose ui
        // this is the entry point for the entire ui hierarchy
        setContent {
            StillOKApp() // call the main app composable
        }
    }
}
