/*
 * Lets a user type an invite code and join the group it names. The Join button launches a
 * coroutine that calls GroupService with the trimmed code. On success it navigates to that group's
 * detail route; on failure it shows the error message under the field. The isJoining flag disables
 * the button while the call is running.
 */
package com.lanrovel.stillok.ui.groups

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lanrovel.stillok.services.GroupService
import com.lanrovel.stillok.ui.common.ScreenHeader
import kotlinx.coroutines.launch

/** Joins a group by its invite code and opens it. */
@Composable
fun JoinGroupScreen(navController: NavController) {
    val scope = rememberCoroutineScope()
    var code by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var isJoining by remember { mutableStateOf(false) }

    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        ScreenHeader(title = { Text("Join Group") }, onBack = { navController.popBackStack() })
        OutlinedTextField(value = code, onValueChange = { code = it }, label = { Text("Invite code") }, modifier = Modifier.fillMaxWidth())
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(
            enabled = !isJoining,
            onClick = {
                scope.launch {
                    isJoining = true
                    // Clears the previous error before the new attempt.
                    error = null
                    // Trimming drops spaces pasted around the code. popUpTo("dashboard") removes
                    // the screens above the dashboard, so Back from the group returns to the
                    // dashboard and skips this screen.
                    GroupService.shared.joinGroup(code.trim())
                        .onSuccess { navController.navigate("group_detail/${it.id}") { popUpTo("dashboard") } }
                        .onFailure { error = it.message }
                    // Reached after either success or failure, which enables the button again.
                    isJoining = false
                }
            },
        ) { Text("Join") }
    }
}
