/*
 * Shows one check-in group: its members with their computed status, the recent check-ins, a Check
 * In Now button, and a menu to invite, manage members, delete or leave. loadData fills four
 * MutableStates owned by the screen. It runs once for each groupId and again after each successful
 * check-in. While the group is null, the screen shows only a loading or not-found message.
 * Confirmation dialogs are driven by boolean states, and removal also needs memberToRemove to be
 * set. The remove, delete and leave actions pass those states on to helper functions.
 */
package com.lanrovel.stillok.ui.groups

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lanrovel.stillok.models.CheckIn
import com.lanrovel.stillok.models.CheckInGroup
import com.lanrovel.stillok.models.MemberData
import com.lanrovel.stillok.services.AuthService
import com.lanrovel.stillok.services.GroupService
import com.lanrovel.stillok.ui.common.ScreenHeader
import com.lanrovel.stillok.ui.dashboard.color
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Short alias, so the many slot lambdas below read as texts.x.
 */
private val texts = GroupDetailScreenTexts

/** Loads the group, its recent check-ins and its members' display names into the screen's states. */
fun loadData(
    scope: CoroutineScope,
    groupId: String,
    isLoading: MutableState<Boolean>,
    group: MutableState<CheckInGroup?>,
    checkIns: MutableState<List<CheckIn>>,
    memberDisplayNames: MutableState<Map<String, String>>
) {
    scope.launch {
        // isLoading only matters while group is null. During a reload the old group stays on
        // screen, so the list does not blank out.
        isLoading.value = true
        // The group and its check-ins are fetched one after the other, not in parallel.
        val loaded = GroupService.shared.getGroup(groupId)
        // If getGroup returns null, group becomes null and the screen switches to the not-found
        // message, even on a reload.
        group.value = loaded
        checkIns.value = GroupService.shared.getCheckIns(groupId)
        // Maps each uid to a display name. A null group or null membersData gives an empty map,
        // and a repeated uid keeps the last name it was given.
        memberDisplayNames.value = loaded?.membersData?.associate { it.uid to it.displayName } ?: emptyMap()
        isLoading.value = false
    }
}

/**
 * A new formatter is created on each call, using the medium date style and short time style of the
 * default locale.
 */
private fun formatTime(date: Date): String = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date)

/** Members and their status, recent check-ins, Check In Now, and the group menu. */
@Composable
fun GroupDetailScreen(navController: NavController, groupId: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Read from AuthService on each composition. It is null when nobody is signed in, which hides
    // the admin-only actions.
    val uid = AuthService.shared.currentUser.value?.uid
    val isLoading = remember { mutableStateOf(true) }
    val group = remember { mutableStateOf<CheckInGroup?>(null) }
    val checkIns = remember { mutableStateOf<List<CheckIn>>(emptyList()) }
    val memberDisplayNames = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // Removal needs both the member and the flag. The dialog below shows only when both are set,
    // and both of its close paths clear both.
    val memberToRemove = remember { mutableStateOf<MemberData?>(null) }
    val showRemoveAlert = remember { mutableStateOf(false) }
    val showDeleteAlert = remember { mutableStateOf(false) }
    val showLeaveAlert = remember { mutableStateOf(false) }
    var showMenu by remember { mutableStateOf(false) }
    var showInvite by remember { mutableStateOf(false) }
    var isManaging by remember { mutableStateOf(false) }
    var checkInError by remember { mutableStateOf<String?>(null) }
    // The effect restarts when groupId changes, but the load itself runs in the screen's
    // remembered scope, so it is not cancelled along with the effect.
    LaunchedEffect(groupId) { loadData(scope, groupId, isLoading, group, checkIns, memberDisplayNames) }

    val current = group.value
    // Early return: nothing below, the dialogs included, is composed until a group has loaded.
    if (current == null) {
        Column(Modifier.fillMaxSize().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(if (isLoading.value) "Loading…" else "Group not found.")
            // The go-back button appears only once loading has finished without finding a group.
            if (!isLoading.value) Button(onClick = { navController.popBackStack() }, content = texts.goBackButtonText)
        }
        return
    }
    // isAdmin is false when uid is null, so a signed-out user never sees the manage or remove
    // actions.
    val isAdmin = uid != null && current.isAdmin(uid)

    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            ScreenHeader(title = { Text(current.name) }, onBack = { navController.popBackStack() }) {
                Box {
                    IconButton(onClick = { showMenu = true }, content = texts.moreMenuIcon)
                    DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                        DropdownMenuItem(text = texts.inviteMembersText, onClick = { showMenu = false; showInvite = true })
                        if (isAdmin) DropdownMenuItem(text = texts.manageMembersText, onClick = { showMenu = false; isManaging = true })
                        // The creator is offered Delete and everyone else Exit, so an admin who
                        // did not create the group can leave it but not delete it.
                        if (current.createdBy == uid) {
                            DropdownMenuItem(text = texts.deleteGroupMenuText, onClick = { showMenu = false; showDeleteAlert.value = true })
                        } else {
                            DropdownMenuItem(text = texts.exitGroupText, onClick = { showMenu = false; showLeaveAlert.value = true })
                        }
                    }
                }
            }
            // The member count comes from members, while the rows below come from membersData.
            Text("${current.frequency.displayName} check-ins · ${current.members.size} members", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        item {
            if (isAdmin) Card(modifier = Modifier.fillMaxWidth(), content = texts.adminCardContent)
            Button(
                onClick = {
                    scope.launch {
                        checkInError = null
                        // A successful check-in reloads the whole screen through loadData. A
                        // failure leaves the data as it is and shows the error under the button;
                        // the next tap clears that error first.
                        GroupService.shared.checkIn(groupId)
                            .onSuccess { loadData(scope, groupId, isLoading, group, checkIns, memberDisplayNames) }
                            .onFailure { checkInError = it.message }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                content = texts.checkInButtonContent,
            )
            checkInError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Members", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                // Done only turns manage mode off; manage mode is turned on from the menu.
                if (isManaging) TextButton(onClick = { isManaging = false }, content = texts.doneButtonText)
            }
        }
        // Keys are member uids, which must be unique within the list because LazyColumn rejects
        // duplicate keys.
        items(current.membersData, key = { it.uid }) { member ->
            val status = member.calculateStatus(current.frequency)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(member.displayName)
                    val last = member.lastCheckIn?.let { "Last check-in ${formatTime(it)}" } ?: "No check-in yet"
                    // A non-empty last message is appended after a dot separator, as in "Last
                    // check-in <time> · On my way". An empty or null message adds nothing.
                    Text(last + (member.lastMessage?.takeIf { it.isNotEmpty() }?.let { " · $it" } ?: ""), style = MaterialTheme.typography.bodySmall)
                }
                Text(status.displayName, color = status.color(), fontWeight = FontWeight.SemiBold)
                // The remove icon needs manage mode, admin rights and a uid other than the
                // viewer's, so an admin cannot remove themselves here.
                if (isManaging && isAdmin && member.uid != uid) {
                    IconButton(onClick = { memberToRemove.value = member; showRemoveAlert.value = true }, content = texts.removeMemberIcon)
                }
            }
        }
        item {
            Text("Recent check-ins", fontWeight = FontWeight.Bold)
            if (checkIns.value.isEmpty()) Text("No check-ins yet.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Keys are check-in ids, with the same uniqueness rule as the member rows.
        items(checkIns.value, key = { it.id }) { checkIn ->
            val name = memberDisplayNames.value[checkIn.userId] ?: "Former member"
            // Names come from the current members map, so a check-in by a user who is no longer in
            // membersData shows as Former member, followed by the same optional message suffix as
            // the member rows.
            Text("$name checked in · ${formatTime(checkIn.timestamp)}" + (checkIn.message?.takeIf { it.isNotEmpty() }?.let { " · $it" } ?: ""))
        }
    }

    // The invite dialog stays open after Share; the chooser offers a plain-text message containing
    // the group name and invite code.
    if (showInvite) {
        AlertDialog(
            onDismissRequest = { showInvite = false },
            title = texts.inviteMembersText,
            text = { Text("Invite code: ${current.inviteCode}") },
            confirmButton = {
                TextButton(onClick = {
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "Join my StillOK group \"${current.name}\" with invite code ${current.inviteCode}")
                    context.startActivity(Intent.createChooser(send, "Share invite code"))
                }, content = { Text("Share") })
            },
            dismissButton = { TextButton(onClick = { showInvite = false }, content = { Text("Close") }) },
        )
    }
    memberToRemove.value?.let { member ->
        if (showRemoveAlert.value) {
            AlertDialog(
                onDismissRequest = { showRemoveAlert.value = false; memberToRemove.value = null },
                title = texts.removeMemberText,
                text = { Text("Remove ${member.displayName} from this group?") },
                confirmButton = {
                    TextButton(onClick = {
                        scope.launch {
                            // The helper gets the loader's states along with memberToRemove and
                            // showRemoveAlert, so any closing and reloading after the removal is
                            // left to it.
                            removeMemberAndReload(groupId, member, memberToRemove, showRemoveAlert, scope, isLoading, group, checkIns, memberDisplayNames)
                        }
                    }, content = texts.removeButtonText)
                },
                dismissButton = { TextButton(onClick = { showRemoveAlert.value = false; memberToRemove.value = null }, content = texts.cancelRemoveButtonText) },
            )
        }
    }
    // Delete and leave each launch their helper with navController and their own flag; this screen
    // does not navigate on confirm by itself.
    if (showDeleteAlert.value) {
        AlertDialog(
            onDismissRequest = { showDeleteAlert.value = false },
            title = texts.deleteGroupDialogTitle,
            text = texts.deleteGroupMessageText,
            confirmButton = {
                TextButton(onClick = { scope.launch { deleteGroupAndExit(groupId, navController, showDeleteAlert) } }, content = texts.deleteButtonText)
            },
            dismissButton = { TextButton(onClick = { showDeleteAlert.value = false }, content = texts.cancelDeleteButtonText) },
        )
    }
    if (showLeaveAlert.value) {
        AlertDialog(
            onDismissRequest = { showLeaveAlert.value = false },
            title = texts.leaveGroupText,
            text = texts.leaveGroupMessageText,
            confirmButton = {
                TextButton(onClick = { scope.launch { leaveGroupAndExit(groupId, navController, showLeaveAlert) } }, content = texts.leaveButtonText)
            },
            dismissButton = { TextButton(onClick = { showLeaveAlert.value = false }, content = texts.cancelLeaveButtonText) },
        )
    }
}
