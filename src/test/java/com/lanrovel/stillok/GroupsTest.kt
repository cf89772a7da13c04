/*
 * Drives the dashboard's group list through the UI. Groups created with either frequency show
 * their member count. Signing out empties GroupService.userGroups and keeps later backend changes
 * out of it. Invite codes join in any letter case, and a wrong code or a full group gets its own
 * message. createGroup and switchUser chain the screens so that each step ends on My Groups.
 */
package com.lanrovel.stillok

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrovel.stillok.services.AuthService
import com.lanrovel.stillok.services.GroupService
import org.junit.Assert.assertTrue
import org.junit.Test

class GroupsTest : AppTestBase() {
    /**
     * Creates a group through the UI and returns its invite code. The code is read from userGroups
     * once the creation screen shows it, and then the screen goes back to the dashboard.
     */
    private fun createGroup(name: String, weekly: Boolean = false): String {
        click("Create Group")
        compose.onNodeWithText("Group name").performTextInput(name)
        if (weekly) click("Weekly")
        click("Create")
        waitForText("Invite code:", substring = true)
        // first throws if the group is not in userGroups yet, which is why the wait for the invite
        // text comes before it.
        val code = GroupService.shared.userGroups.value.first { it.name == name }.inviteCode
        click("Back to dashboard")
        return code
    }

    /**
     * Signs the current user out and registers another. It waits for the home screen in between
     * and for the dashboard afterwards.
     */
    private fun switchUser(email: String, name: String) {
        AuthService.shared.signOut()
        waitForText("Get Started")
        register(email, name)
        waitForText("My Groups")
    }

    @Test
    fun createdGroupsListOnTheDashboard() {
        register("ann@example.com", "Ann")
        waitForText("My Groups")
        createGroup("Family")
        createGroup("Hiking club", weekly = true)
        waitForText("Family")
        // The creator counts as the only member, and the label says members even for one.
        compose.onNodeWithText("Daily · 1 members").assertExists()
        compose.onNodeWithText("Hiking club").assertExists()
        compose.onNodeWithText("Weekly · 1 members").assertExists()
    }

    @Test
    fun signOutStopsTheGroupsOfTheUserBefore() {
        register("ann@example.com", "Ann")
        waitForText("My Groups")
        val code = createGroup("Family")
        AuthService.shared.signOut()
        waitForText("Get Started")
        // Sign-out must already have emptied the list by the time the home screen shows.
        assertTrue(GroupService.shared.userGroups.value.isEmpty())
        // A change to Ann's group after she left must not reach the shared list either.
        val family = FirebaseFirestore.getInstance().collection("groups").whereEqualTo("inviteCode", code).get().result.documents.first()
        // Changing the group directly in Firestore checks that the earlier subscription no longer
        // feeds the list.
        family.reference.update("name", "Family home")
        assertTrue(GroupService.shared.userGroups.value.isEmpty())
    }

    @Test
    fun joinByCodeInAnyCase() {
        register("ann@example.com", "Ann")
        waitForText("My Groups")
        val code = createGroup("Family")
        switchUser("ben@example.com", "Ben")
        click("Join Group")
        // The code is typed in lower case and still joins.
        compose.onNodeWithText("Invite code").performTextInput(code.lowercase())
        click("Join")
        waitForText("Family")
        compose.onNodeWithText("Ben").assertExists()
        click("Back")
        // Back on the dashboard, the count includes the new member.
        waitForText("Daily · 2 members")
    }

    @Test
    fun joinRefusesWrongCodeAndFullGroup() {
        register("ann@example.com", "Ann")
        waitForText("My Groups")
        val code = createGroup("Family")
        val group = FirebaseFirestore.getInstance().collection("groups").whereEqualTo("inviteCode", code).get().result.documents.first()
        // With a limit of 1, the creator alone fills the group.
        group.reference.update("maxMembers", 1)
        switchUser("ben@example.com", "Ben")
        click("Join Group")
        // A code that matches no group.
        compose.onNodeWithText("Invite code").performTextInput("ZZZZZ9")
        click("Join")
        waitForText("Invalid invite code.")
        // The wrong code is replaced, not appended to, before the second try.
        compose.onNodeWithText("ZZZZZ9").performTextReplacement(code)
        click("Join")
        waitForText("Group is full.")
    }
}
