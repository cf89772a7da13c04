/*
 * Drives the emergency-plan screens with Compose UI tests under Robolectric, and checks the plan
 * model and PDF file-name rules directly. Each UI test first registers an account and opens the
 * plan screen through openInfo, which keeps the new uid for later service queries and expected
 * share links. createPlan goes through the create dialog and waits for the editor to close, so
 * plans are made strictly one after another. openRowMenu reaches a row's actions through its one
 * unlabeled button. shareSavePdfAndDelete runs its steps in a fixed order, share, then PDF, then
 * delete, all on the same single plan.
 */
package com.lanrovel.stillok

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.lanrovel.stillok.models.EmergencyPlan
import com.lanrovel.stillok.services.EmergencyPlanService
import com.lanrovel.stillok.ui.emergencyplan.EmergencyPlanPdfBuilder
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PlansTest : AppTestBase() {
    /**
     * Set by openInfo and read later to list plans and to build the expected share link, so
     * openInfo must run before either.
     */
    private lateinit var uid: String

    private fun openInfo() {
        uid = register("ann@example.com", "Ann").uid
        waitForText("My Groups")
        click("Emergency Plan")
        waitForText("Emergency Communication Plan")
    }

    private fun createPlan(name: String) {
        click("Create a new plan")
        // An empty name skips typing and leaves the field as the dialog starts it, which is how
        // createdPlansListNewestFirst gets an "Untitled plan" row.
        if (name.isNotEmpty()) compose.onNodeWithText("Plan name").performTextReplacement(name)
        click("Create")
        waitForText("Edit plan")
        click("Close")
        // Waits until the editor is gone, so the next click cannot land on it.
        waitFor { compose.onAllNodes(hasText("Edit plan")).fetchSemanticsNodes().isEmpty() }
        // Puts at least 5 ms between plans created back to back, so the newest-first test compares
        // two distinct creation times.
        Thread.sleep(5)
    }

    /** The ⋮ button of the only plan row: a button with neither text nor description. */
    private fun openRowMenu(item: String) {
        // onNode expects exactly one match, so a second plan row would make this fail; callers
        // must have a single plan listed.
        compose.onNode(SemanticsMatcher("row menu") {
            it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
                it.config.getOrNull(SemanticsProperties.Text) == null && it.config.getOrNull(SemanticsProperties.ContentDescription) == null
        }).performClick()
        compose.onNodeWithText(item).performClick()
    }

    /**
     * Top edge in root coordinates: a smaller value is higher on screen, which is how list order
     * is checked.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun createdPlansListNewestFirst() {
        openInfo()
        createPlan("Home")
        createPlan("")
        click("View my plans")
        waitForText("Untitled plan")
        // The plan made second, the untitled one, must sit above "Home".
        assertTrue(top("Untitled plan") < top("Home"))
    }

    @Test
    fun shareSavePdfAndDelete() {
        openInfo()
        createPlan("Home")
        click("View my plans")
        waitForText("Home")
        // Read from the service rather than the screen; the single plan gives the id that the
        // copied link must contain.
        val planId = runBlocking { EmergencyPlanService.listPlans(uid) }.single().id

        openRowMenu("Share")
        // Turns on the share sheet's only toggle, then waits for "Copy link" to appear before
        // copying.
        compose.onNode(isToggleable()).performClick()
        waitForText("Copy link")
        click("Copy link")
        val clip = compose.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
        assertEquals(StillOKWebLinks.emergencyPlanShare(uid, planId), clip)
        click("Done")
        compose.onNodeWithText("Created", substring = true).assertExists()

        openRowMenu("Save as PDF")
        val activity = shadowOf(compose.activity)
        // Saving starts a document-creation request for result, and the test plays the file picker
        // by answering it with a file in the cache dir.
        waitFor { activity.peekNextStartedActivityForResult() != null }
        val request = activity.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        val file = File(compose.activity.cacheDir, "plan.pdf")
        activity.receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The PDF is written only after the result arrives, so this waits until the file has
        // content.
        waitFor { file.length() > 0 }
        // ISO-8859-1 maps every byte to one char, so the binary PDF reads as text without decoding
        // errors.
        val pdf = file.readText(Charsets.ISO_8859_1)
        // Checks the PDF header and that at least one page object exists.
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("/Type /Page "))

        openRowMenu("Delete")
        click("Delete permanently")
        waitForText("Create your first plan")
        // Confirms the delete reached the store, not just the screen.
        assertTrue(runBlocking { EmergencyPlanService.listPlans(uid) }.isEmpty())
    }

    @Test
    fun planRules() {
        // The expected values show the rules: with outOfTownSameAsIce true, the ICE name replaces
        // the out-of-town name, and "public" is written as "private".
        val update = EmergencyPlan(iceName = "Ivy", outOfTownName = "Old", outOfTownSameAsIce = true, shareVisibility = "public").toFirestoreUpdate()
        assertEquals("Ivy", update["outOfTownName"])
        assertEquals("private", update["shareVisibility"])
        // Without the flag, the out-of-town name stays as given.
        assertEquals("Old", EmergencyPlan(iceName = "Ivy", outOfTownName = "Old").toFirestoreUpdate()["outOfTownName"])

        // A Long count, and a string where a Boolean belongs: the count comes back as "4", the
        // wrong-typed flag as false, and absent fields as null or "".
        val read = EmergencyPlan.fromSnapshot("p1", mapOf("name" to "Home", "numberOfPeopleInHousehold" to 4L, "shareVisibility" to "link", "outOfTownSameAsIce" to "yes"))
        assertEquals("4", read.numberOfPeopleInHousehold)
        assertEquals("link", read.shareVisibility)
        assertEquals(false, read.outOfTownSameAsIce)
        assertEquals(null, read.createdAt)
        assertEquals("", read.address)

        // Traced from the expected value: the outer spaces are trimmed, slash and colon become
        // hyphens, and the run of two spaces becomes one.
        assertEquals("a-b- c", EmergencyPlanPdfBuilder.sanitizeFileBaseName(" a/b:  c "))
        // A name that is only whitespace falls back to "Untitled plan".
        assertEquals("Untitled plan", EmergencyPlanPdfBuilder.sanitizeFileBaseName("   "))
        // A 100-character name is cut to 80.
        assertEquals(80, EmergencyPlanPdfBuilder.sanitizeFileBaseName("x".repeat(100)).length)
    }
}
