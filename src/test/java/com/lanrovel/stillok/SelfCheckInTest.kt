/*
 * Tests self check-in: saving and editing the contact email, checking in and being refused a
 * second check-in at once, refusing a blank email, and the service's history and config rules. The
 * UI tests go through openSelfCheckIn. serviceRules instead writes the selfCheckIns document
 * directly, calls SelfCheckInService and reads the outcome from SelfCheckInService.data.
 */
package com.lanrovel.stillok

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrovel.stillok.services.AuthService
import com.lanrovel.stillok.services.SelfCheckInService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SelfCheckInTest : AppTestBase() {
    private fun openSelfCheckIn() {
        register("ann@example.com", "Ann")
        waitForText("My Groups")
        click("Self Check-In")
        waitForText("Contact email")
    }

    @Test
    fun saveEmailCheckInAndSeeHistory() {
        openSelfCheckIn()
        compose.onNodeWithText("Contact email").performTextInput("mum@example.com")
        click("Save Email")
        waitForText("Contact email: mum@example.com")
        click("Edit")
        // The edit field shows the saved address, so it is found by that text.
        compose.onNodeWithText("mum@example.com").performTextReplacement("dad@example.com")
        click("Save Email")
        waitForText("Contact email: dad@example.com")
        click("I'm OK — Check In")
        waitForText("Checked in. Your check-in was recorded.")
        // Exactly one check-in is now in the service's state.
        assertEquals(1, SelfCheckInService.data.value!!.checkInHistory.size)
        click("I'm OK — Check In")
        // A second check-in right away is refused with a wait message.
        waitForText("You can check in again after", substring = true)
    }

    @Test
    fun blankEmailIsRefused() {
        openSelfCheckIn()
        click("Save Email")
        waitForText("Please enter a valid email address")
    }

    @Test
    fun serviceRules() = runBlocking {
        register("ann@example.com", "Ann")
        val uid = signedInUid()
        val doc = FirebaseFirestore.getInstance().collection("selfCheckIns").document(uid)
        // 500 entries with timestamps 1001 to 1500, oldest first.
        val old = (1..500).map { mapOf("timestamp" to 1_000L + it) }
        doc.set(mapOf("email" to "mum@example.com", "checkInHistory" to old))
        // No lastCheckIn: the one-hour wait does not apply; the history keeps the newest 500.
        assertTrue(SelfCheckInService.performCheckIn().isSuccess)
        val history = SelfCheckInService.data.value!!.checkInHistory.map { it.timestamp }
        assertEquals(500, history.size)
        // One more check-in drops the oldest, 1001, so the list still holds 500 and now starts at
        // 1002.
        assertEquals(1_002L, history.first())
        // setConfig on an existing document keeps the history.
        assertTrue(SelfCheckInService.setConfig("dad@example.com").isSuccess)
        assertEquals(500, SelfCheckInService.data.value!!.checkInHistory.size)
    }

    /**
     * Uid of the account that register just signed in.
     */
    private fun signedInUid() = AuthService.shared.currentUser.value!!.uid
}
