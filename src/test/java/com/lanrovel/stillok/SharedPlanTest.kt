/*
 * Tests opening a shared emergency plan by URL: a signed-out viewer reading a link-shared plan,
 * another user refused a private one, and a malformed link. It also tests how StillOKWebLinks
 * builds and parses share URLs. annsPlan builds Ann's plan through the services, signs out and
 * returns the share URL, which open pastes into the welcome screen's link dialog.
 */
package com.lanrovel.stillok

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.lanrovel.stillok.models.EmergencyPlan
import com.lanrovel.stillok.services.AuthService
import com.lanrovel.stillok.services.EmergencyPlanService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SharedPlanTest : AppTestBase() {
    /** Ann's plan "Home", shared by link or private; nobody is signed in afterwards. */
    private fun annsPlan(visibility: String): String {
        val uid = register("ann@example.com", "Ann").uid
        val planId = runBlocking {
            // The update sets the address checked later on screen and the visibility under test.
            EmergencyPlanService.createPlan(uid, "Home").also { id ->
                EmergencyPlanService.updatePlan(uid, id, EmergencyPlan(name = "Home", address = "1 Main St", shareVisibility = visibility))
            }
        }
        AuthService.shared.signOut()
        return StillOKWebLinks.emergencyPlanShare(uid, planId)
    }

    private fun open(url: String) {
        waitForText("Get Started")
        click("Open a shared emergency plan link")
        compose.onNodeWithText("URL").performTextInput(url)
        click("Open")
    }

    @Test
    fun signedOutViewerSeesLinkSharedPlan() {
        open(annsPlan("link"))
        waitForText("Shared plan")
        waitForText("1 Main St")
    }

    @Test
    fun privatePlanIsForbiddenToOthers() {
        val url = annsPlan("private")
        register("ben@example.com", "Ben")
        AuthService.shared.signOut()
        runBlocking { AuthService.shared.loginWithEmail("ben@example.com", "secret123") }
        click("Emergency Plan")
        click("Open a shared plan link")
        compose.onNodeWithText("URL").performTextInput(url)
        click("Open")
        waitForText("This plan is private. Its owner has not turned on link sharing.")
    }

    @Test
    fun malformedLinkShowsError() {
        // Only one segment follows /shared/, where an owner id and a plan id are both needed.
        open("https://sharehost.example/emergency-communication-plan/shared/only-one")
        waitForText("That is not a shared plan link.")
        // The link dialog stays open after the error.
        compose.onNodeWithText("Open shared link").assertExists()
    }

    @Test
    fun webLinkRules() {
        val url = StillOKWebLinks.emergencyPlanShare("owner one", "plan/2")
        // Each id is percent-encoded on its own, so the slash in "plan/2" becomes %2F and stays
        // inside one segment.
        assertEquals("${StillOKWebLinks.ORIGIN}/emergency-communication-plan/shared/owner%20one/plan%2F2", url)
        // Surrounding spaces, a query and a fragment are all ignored when parsing.
        assertEquals("owner one" to "plan/2", StillOKWebLinks.parseSharedPlanUrl("  $url?utm=x#top "))
        // The path is matched case-insensitively anywhere in the string, the empty segment after
        // "shared" is skipped, and the third segment is ignored.
        assertEquals("a" to "b", StillOKWebLinks.parseSharedPlanUrl("x/EMERGENCY-COMMUNICATION-PLAN/SHARED//a/b/c"))
        // Cutting at "?" leaves only "a" after /shared/, so there is no second id and the result
        // is null.
        assertNull(StillOKWebLinks.parseSharedPlanUrl("${StillOKWebLinks.ORIGIN}/emergency-communication-plan/shared/a?b/c"))
        // An invalid percent escape gives null rather than throwing.
        assertNull(StillOKWebLinks.parseSharedPlanUrl("${StillOKWebLinks.ORIGIN}/emergency-communication-plan/shared/%zz/b"))
        // Any other path gives null.
        assertNull(StillOKWebLinks.parseSharedPlanUrl("${StillOKWebLinks.ORIGIN}/plans/a/b"))
    }
}
