/*
 * Drives the profile screen: renaming, opening the privacy policy, signing out, deleting the
 * account, and signing out while a shared plan is open. openProfile registers Ann, opens Profile
 * and keeps her uid, which userDoc uses to read her users document straight from Firestore. Checks
 * pair what the screen shows with stored state, so a rename must reach both the users document and
 * the auth profile.
 */
package com.lanrovel.stillok

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrovel.stillok.services.AuthService
import com.lanrovel.stillok.services.EmergencyPlanService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProfileTest : AppTestBase() {
    private lateinit var uid: String

    private fun openProfile() {
        uid = register("ann@example.com", "Ann").uid
        waitForText("My Groups")
        click("Profile")
        waitForText("ann@example.com")
    }

    /**
     * Task.result throws if the task has not finished, so this read relies on get() completing at
     * once.
     */
    private fun userDoc() = FirebaseFirestore.getInstance().collection("users").document(uid).get().result

    @Test
    fun nameIsSavedAndPrivacyPolicyOpens() {
        openProfile()
        // The name field starts out holding "Ann", which is how its node is found.
        compose.onNodeWithText("Ann").performTextReplacement("Annie")
        click("Save Name")
        waitForText("Name saved.")
        assertEquals("Annie", userDoc().data!!["displayName"])
        assertEquals("Annie", FirebaseAuth.getInstance().currentUser!!.displayName)
        click("Privacy Policy")
        // The policy link must start a view intent for the web origin's /privacy page.
        val opened = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("${StillOKWebLinks.ORIGIN}/privacy", opened.dataString)
    }

    @Test
    fun signOutLandsOnHome() {
        openProfile()
        click("Sign Out")
        waitForText("Get Started")
        compose.onNodeWithText("Login").assertExists()
    }

    @Test
    fun deleteAccountRemovesUserAndLandsOnHome() {
        openProfile()
        click("Delete Account")
        click("Delete")
        waitForText("Get Started")
        // Both the users document and the auth account must be gone; the second is shown by login
        // failing with the not-found message.
        assertFalse(userDoc().exists())
        val login = runBlocking { AuthService.shared.loginWithEmail("ann@example.com", "secret123") }
        assertEquals("No account exists for this email address.", login.exceptionOrNull()?.message)
    }

    @Test
    fun signedOutOnSharedPlanStaysThere() {
        uid = register("ann@example.com", "Ann").uid
        val planId = runBlocking { EmergencyPlanService.createPlan(uid, "Home") }
        // Made through the services rather than the UI, so the test starts from a plan already
        // shared by link.
        runBlocking { EmergencyPlanService.setShareVisibility(uid, planId, "link") }
        waitForText("My Groups")
        click("Emergency Plan")
        click("Open a shared plan link")
        compose.onNodeWithText("URL").performTextInput(StillOKWebLinks.emergencyPlanShare(uid, planId))
        click("Open")
        waitForText("Shared plan")
        // Signing out while the shared plan is shown must leave the viewer on it, not send it back
        // to the welcome screen.
        AuthService.shared.signOut()
        // Lets the recomposition caused by the auth change finish before anything is checked.
        compose.waitForIdle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        compose.onNodeWithText("Shared plan").assertExists()
        compose.onNodeWithText("Get Started").assertDoesNotExist()
    }
}
