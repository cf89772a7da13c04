/*
 * Drives the emergency plan editor from the dashboard. newPlan registers a user and creates a
 * named plan, type waits for a field of the current step before filling it, and save moves on a
 * step. One test walks all five steps and checks both the stored plan and the detail screen. The
 * other deletes a listed plan behind the UI and checks the not-found message.
 */
package com.lanrovel.stillok

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.lanrovel.stillok.services.EmergencyPlanService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class PlanEditorTest : AppTestBase() {
    /**
     * Set from the registration result, because the EmergencyPlanService calls need it.
     */
    private lateinit var uid: String

    private fun newPlan(name: String) {
        uid = register("ann@example.com", "Ann").uid
        waitForText("My Groups")
        click("Emergency Plan")
        click("Create a new plan")
        // Replacement clears whatever the name field already holds.
        compose.onNodeWithText("Plan name").performTextReplacement(name)
        click("Create")
        waitForText("Step 1 of 5", substring = true)
    }

    /** Fills a field of the current step, once the step that has it is showing. */
    private fun type(label: String, value: String) {
        // performScrollToNode fails while the step with this label is not showing yet, so the call
        // is retried until it succeeds.
        waitFor { runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label)) }.isSuccess }
        compose.onNodeWithText(label).performTextReplacement(value)
    }

    private fun save() = click("Save and continue")

    @Test
    fun eachStepSavesAndDetailShowsAll() {
        newPlan("Home")
        type("Address", "1 Main St"); save()
        type("ICE name", "Ivy"); save()
        // The third step has a toggle. Tapping it leaves the out-of-town name equal to the ICE
        // name, as the stored values below show.
        waitFor { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(isToggleable()).performClick(); save()
        type("Indoor and instructions", "Basement"); save()
        type("Doctor", "Dr. Lee")
        click("Save and finish")
        // The editor has closed once no Edit plan text remains.
        waitFor { compose.onAllNodes(hasText("Edit plan")).fetchSemanticsNodes().isEmpty() }

        // single fails unless exactly one plan is stored for the user.
        val stored = runBlocking { EmergencyPlanService.listPlans(uid) }.single()
        assertEquals(listOf("1 Main St", "Ivy", "Ivy", "Basement", "Dr. Lee"),
            listOf(stored.address, stored.iceName, stored.outOfTownName, stored.meetingIndoorInstructions, stored.doctor))
        click("View my plans")
        click("Home")
        waitForText("Plan details")
        for (value in listOf("1 Main St", "Same as ICE contact", "Basement", "Dr. Lee")) {
            // Scrolling to each value fails if the value is missing, so this checks that the
            // detail screen shows it.
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(value))
        }
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Out-of-town name"))
        // The ICE name also appears on the detail screen.
        compose.onNodeWithText("Ivy").assertExists()
        click("Edit")
        waitForText("Edit plan")
    }

    @Test
    fun missingPlanShowsNotFound() {
        newPlan("Cabin")
        click("Close")
        click("View my plans")
        waitForText("Cabin")
        val plan = runBlocking { EmergencyPlanService.listPlans(uid) }.single()
        // The plan is deleted through the service while the list still shows it, so opening it
        // reaches the not-found path.
        runBlocking { EmergencyPlanService.deletePlan(uid, plan.id) }
        click("Cabin")
        waitForText("Plan not found.")
    }
}
