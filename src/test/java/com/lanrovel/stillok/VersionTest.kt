/*
 * Tests the update prompt driven by the appConfig/android document in Firestore. beforeLaunch
 * publishes version code 2 before the activity starts, so the prompt shows at launch. publish
 * writes the version name, download URL and notes that the dialog reads.
 */
package com.lanrovel.stillok

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrovel.stillok.utils.VersionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class VersionTest : AppTestBase() {
    private fun publish(versionCode: Long) {
        FirebaseFirestore.getInstance().collection("appConfig").document("android").set(
            mapOf("versionCode" to versionCode, "versionName" to "2.0", "downloadUrl" to "https://sharehost.example/app.apk", "releaseNotes" to "Faster check-ins.")
        )
    }

    override fun beforeLaunch() = publish(2)

    @Test
    fun newerVersionOffersUpdateAndLater() {
        waitForText("Update available")
        compose.onNodeWithText("Version 2.0 is available.\n\nFaster check-ins.").assertExists()
        click("Later")
        compose.onNodeWithText("Update available").assertDoesNotExist()

        // After recreation the prompt shows again, so Later hides it only for that activity
        // instance.
        compose.activityRule.scenario.recreate()
        waitForText("Update available")
        click("Update")
        val started = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://sharehost.example/app.apk", started.dataString)
    }

    @Test
    fun sameVersionGivesNoUpdate() {
        publish(1)
        // Publishing code 1 makes checkVersion return null, so an equal code means no update.
        assertNull(runBlocking { VersionManager.checkVersion(compose.activity) })
    }
}
