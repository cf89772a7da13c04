/*
 * Exercises a single group end to end through GroupService and the group detail UI. familyWithBen
 * builds the shared fixture, leaves groupId set and leaves the joining member signed in. Each test
 * then signs in as the account it needs before acting. The tests cover the member's check-in limit
 * and invite sharing, a join that lands during a check-in, admin removal, leaving, deletion
 * together with its check-ins, and the refusal message for each role.
 */
package com.lanrovel.stillok

import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrovel.stillok.models.GroupFrequency
import com.lanrovel.stillok.models.MemberStatus
import com.lanrovel.stillok.services.AuthService
import com.lanrovel.stillok.services.GroupService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class GroupDetailTest : AppTestBase() {
    /**
     * Set by familyWithBen. Every later group lookup reads it, so the fixture must run first.
     */
    private lateinit var groupId: String

    /** Ann creates "Family" and Ben joins it; Ben stays signed in, on the dashboard. */
    private fun familyWithBen() {
        register("ann@example.com", "Ann")
        val group = runBlocking { GroupService.shared.createGroup("Family", GroupFrequency.DAILY).getOrThrow() }
        groupId = group.id
        // Signed out so the next registration becomes the current user who joins.
        AuthService.shared.signOut()
        register("ben@example.com", "Ben")
        runBlocking { GroupService.shared.joinGroup(group.inviteCode).getOrThrow() }
        // Makes sure the dashboard is up before a test starts clicking.
        waitForText("My Groups")
    }

    private fun signInAs(email: String) = runBlocking { AuthService.shared.loginWithEmail(email, "secret123").getOrThrow() }

    private fun openFamily() {
        waitForText("Family")
        click("Family")
        // The group detail has loaded once its check-in button shows.
        waitForText("Check In Now")
    }

    private fun menu(item: String) {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText(item).performClick()
    }

    @Test
    fun memberChecksInOncePerHour() {
        familyWithBen()
        openFamily()
        click("Check In Now")
        waitForText("Ben checked in", substring = true)
        compose.onNodeWithText("Checked In").assertExists()
        click("Check In Now")
        // A member's second check-in within the hour is refused with this message.
        waitForText("Please check in again after 1 hour.")

        menu("Invite Members")
        // The expected code comes from the stored group, not from the screen.
        val code = runBlocking { GroupService.shared.getGroup(groupId)!!.inviteCode }
        compose.onNodeWithText("Invite code: $code").assertExists()
        click("Share")
        // Share starts a chooser. The chooser's EXTRA_INTENT holds the share intent, and that
        // intent's EXTRA_TEXT must contain the code.
        val chooser = shadowOf(compose.activity).nextStartedActivity
        assertTrue(chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(code))
    }

    @Test
    fun checkInKeepsAMemberWhoJoinsMeanwhile() = runBlocking {
        familyWithBen()
        val code = GroupService.shared.getGroup(groupId)!!.inviteCode
        // Cat joins once Ben's check-in record is written, after his check-in has read the group.
        var catJoined = false
        // Every change to check_ins fires this listener. The flag limits the join to the first
        // non-empty snapshot. The join registers a third account through the same AuthService.
        FirebaseFirestore.getInstance().collection("check_ins").addSnapshotListener { snapshot, _ ->
            if (!catJoined && !snapshot!!.isEmpty) {
                catJoined = true
                register("cat@example.com", "Cat")
                runBlocking { GroupService.shared.joinGroup(code).getOrThrow() }
            }
        }
        GroupService.shared.checkIn(groupId).getOrThrow()
        val members = GroupService.shared.getGroup(groupId)!!.membersData
        // All three members must remain in join order. The member at index 1, who checked in, must
        // have status OK.
        assertEquals(listOf("Ann", "Ben", "Cat"), members.map { it.displayName })
        assertEquals(MemberStatus.OK, members[1].status)
    }

    @Test
    fun adminRemovesMember() {
        familyWithBen()
        AuthService.shared.signOut()
        waitForText("Get Started")
        signInAs("ann@example.com")
        openFamily()
        compose.onNodeWithText("Admin").assertExists()
        menu("Manage Members")
        // The icon opens a confirmation, and the text button with the same word confirms it.
        compose.onNodeWithContentDescription("Remove").performClick()
        click("Remove")
        // Removal completes in the background, so the test polls until only the creator is left.
        waitFor { runBlocking { GroupService.shared.getGroup(groupId)!!.members.size == 1 } }
        compose.onNodeWithText("Ben").assertDoesNotExist()
    }

    @Test
    fun memberLeaves() {
        familyWithBen()
        openFamily()
        menu("Exit Group")
        click("Leave")
        waitForText("My Groups")
        // After the member leaves, only the creator remains.
        assertEquals(listOf("Ann"), runBlocking { GroupService.shared.getGroup(groupId)!!.membersData.map { it.displayName } })
    }

    @Test
    fun creatorDeletesGroupAndItsCheckIns() {
        familyWithBen()
        // Writes a check-in record for the group so the deletion below has one to remove.
        runBlocking { GroupService.shared.checkIn(groupId).getOrThrow() }
        AuthService.shared.signOut()
        waitForText("Get Started")
        signInAs("ann@example.com")
        openFamily()
        menu("Delete Group")
        click("Delete")
        waitForText("My Groups")
        val db = FirebaseFirestore.getInstance()
        // No check-in record with this groupId may survive the deletion.
        assertTrue(db.collection("check_ins").whereEqualTo("groupId", groupId).get().result.isEmpty)
        assertEquals(null, runBlocking { GroupService.shared.getGroup(groupId) })
    }

    @Test
    fun permissionRules() = runBlocking {
        familyWithBen()
        // The joining member is signed in at this point, so this is their uid.
        val ben = AuthService.shared.currentUser.value!!.uid
        val service = GroupService.shared
        // The joining member is refused both the creator's action and the admin's action.
        assertEquals("Only the group creator can delete the group.", service.deleteGroup(groupId).exceptionOrNull()?.message)
        assertEquals("Only the group admin can remove members.", service.removeMember(groupId, ben).exceptionOrNull()?.message)
        AuthService.shared.signOut()
        signInAs("ann@example.com")
        // From here on the creator is signed in, and the creator may neither leave nor remove
        // themselves.
        assertEquals("Group creator cannot leave. Please delete the group instead.", service.leaveGroup(groupId).exceptionOrNull()?.message)
        val ann = AuthService.shared.currentUser.value!!.uid
        assertEquals("Cannot remove yourself. Use 'Delete Group' instead.", service.removeMember(groupId, ann).exceptionOrNull()?.message)
        // The admin is not held to the one-hour rule.
        assertTrue(service.checkIn(groupId).isSuccess && service.checkIn(groupId).isSuccess)
    }
}
