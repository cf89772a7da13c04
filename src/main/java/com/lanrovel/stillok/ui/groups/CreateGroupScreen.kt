/*
 * Collects a name and a check-in frequency for a new group, sends them to GroupService, and on
 * success shows the new group's invite code in a dialog over the form. All state lives in
 * remembered mutable states: the form fields, an error message, a saving flag that disables the
 * button, and the created group, whose presence opens the dialog. From that dialog the user either
 * goes to the group's detail screen or leaves this screen.
 */
package com.lanrovel.stillok.ui.groups

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lanrovel.stillok.models.CheckInGroup
import com.lanrovel.stillok.models.GroupFrequency
import com.lanrovel.stillok.services.GroupService
import com.lanrovel.stillok.ui.common.ScreenHeader
import kotlinx.coroutines.launch

/** Name and frequency of a new group; shows its invite code once created. */
@Composable
fun CreateGroupScreen(navController: NavController) {
    // The create call is launched in this scope from the click handler. The scope belongs to this
    // screen and is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    var name by remember { mutableStateOf("") }
    // Starts at DAILY, so one chip is always selected. Tapping a chip replaces the value, which
    // makes the chips single-choice.
    var frequency by remember { mutableStateOf(GroupFrequency.DAILY) }
    var error by remember { mutableStateOf<String?>(null) }
    var isSaving by remember { mutableStateOf(false) }
    // Stays null until a create call succeeds; a non-null value is what shows the dialog below.
    var created by remember { mutableStateOf<CheckInGroup?>(null) }

    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        ScreenHeader(title = { Text("Create Group") }, onBack = { navController.popBackStack() })
        OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Group name") }, modifier = Modifier.fillMaxWidth())
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            GroupFrequency.entries.forEach { f ->
                FilterChip(selected = frequency == f, onClick = { frequency = f }, label = { Text(f.displayName) })
            }
        }
        // Holds either the local blank-name message or the failure message from the service.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(
            enabled = !isSaving,
            onClick = {
                if (name.isBlank()) {
                    // isBlank also rejects names made only of spaces, so "   " stops here without
                    // calling the service.
                    error = "Please enter a group name."
                } else {
                    scope.launch {
                        // isSaving is set inside the coroutine and cleared after the result is
                        // handled, so the button stays disabled for the whole call; error is reset
                        // so an old message does not linger.
                        isSaving = true
                        error = null
                        // The name is sent trimmed, so " Family " is created as "Family".
                        GroupService.shared.createGroup(name.trim(), frequency)
                            .onSuccess { created = it }
                            .onFailure { error = it.message }
                        isSaving = false
                    }
                }
            },
        ) { Text("Create") }
    }

    // Dismissing the dialog or choosing Back to dashboard pops this screen. Open group navigates
    // with popUpTo("dashboard"), which removes the entries above the dashboard, this screen
    // included, so Back from the detail screen returns to the dashboard.
    created?.let { group ->
        AlertDialog(
            onDismissRequest = { navController.popBackStack() },
            title = { Text("Group created") },
            text = { Text("Invite code: ${group.inviteCode}") },
            confirmButton = {
                TextButton(onClick = { navController.navigate("group_detail/${group.id}") { popUpTo("dashboard") } }) { Text("Open group") }
            },
            dismissButton = { TextButton(onClick = { navController.popBackStack() }) { Text("Back to dashboard") } },
        )
    }
}
