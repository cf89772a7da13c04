/*
 * Shows and edits the signed-in user's profile and offers the account actions. The stored profile
 * is fetched from AuthService whenever the signed-in user's id changes. Its values are preferred
 * over those of the auth user, with empty strings treated as missing. Saving the name, signing out
 * and deleting the account all go through AuthService; the result of a save and a failed deletion
 * appear in a single message line. Deleting takes two steps: a text button opens a confirmation
 * dialog, and that dialog's Delete runs the call.
 */
package com.lanrovel.stillok.ui.profile

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lanrovel.stillok.StillOKWebLinks
import com.lanrovel.stillok.models.UserProfile
import com.lanrovel.stillok.services.AuthService
import com.lanrovel.stillok.ui.common.ScreenHeader
import kotlinx.coroutines.launch

/**
 * Short alias, so the layout below reads texts.x instead of the object name.
 */
private val texts = ProfileScreenTexts

/** The user's email, subscription and name; privacy policy, sign out and account deletion. */
@Composable
fun ProfileScreen(navController: NavController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val user by AuthService.shared.currentUser.collectAsState()
    var profile by remember { mutableStateOf<UserProfile?>(null) }
    var name by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    var showDelete by remember { mutableStateOf(false) }
    // Keyed on user?.uid, so the fetch runs again when another account signs in or the user signs
    // out and uid becomes null.
    LaunchedEffect(user?.uid) {
        profile = AuthService.shared.getUserProfile()
        // Example: a stored displayName of "" falls back to the auth user's name, and with neither
        // available the field starts empty.
        name = profile?.displayName?.ifEmpty { null } ?: user?.displayName ?: ""
    }

    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        ScreenHeader(title = texts.profileTitle, onBack = { navController.popBackStack() }, back = texts.doneButtonText)
        Text(profile?.email?.ifEmpty { null } ?: user?.email ?: "")
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Without a loaded profile, or with a null subscriptionType, the plan shows as Free.
            Text("Subscription: ${profile?.subscriptionType ?: "Free"}", modifier = Modifier.weight(1f))
            TextButton(onClick = { navController.navigate("subscription") }, content = { Text("Manage") })
        }
        OutlinedTextField(value = name, onValueChange = { name = it }, label = texts.yourNameLabel, modifier = Modifier.fillMaxWidth())
        Button(onClick = {
            scope.launch {
                // fold maps success to a fixed confirmation and failure to the exception's
                // message.
                message = AuthService.shared.updateDisplayName(name).fold({ "Name saved." }, { it.message })
            }
        }, content = { Text("Save Name") })
        message?.let { Text(it) }
        TextButton(onClick = {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("${StillOKWebLinks.ORIGIN}/privacy")))
        }, content = texts.privacyPolicyButtonText)
        TextButton(onClick = { showDelete = true }, content = texts.deleteAccountButtonText)
        // Sign out runs at once, with no confirmation and no navigation from this screen.
        OutlinedButton(onClick = { AuthService.shared.signOut() }, modifier = Modifier.fillMaxWidth(), content = { Text("Sign Out") })
    }

    // showDelete alone decides whether the dialog is in the composition; dismissing it or pressing
    // Cancel sets it false.
    if (showDelete) {
        AlertDialog(
            onDismissRequest = { showDelete = false },
            title = texts.deleteAccountDialogTitle,
            text = texts.deleteAccountMessageText,
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        AuthService.shared.deleteAccount().onFailure { message = it.message }
                        // The dialog closes after the call returns, whether it succeeded or
                        // failed; a failure's message then shows in the profile column.
                        showDelete = false
                    }
                }, content = texts.deleteButtonText)
            },
            dismissButton = { TextButton(onClick = { showDelete = false }, content = texts.cancelDeleteButtonText) },
        )
    }
}
