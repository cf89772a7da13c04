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
import com.lanrovel.stillok.ui.common.buttonText
import kotlinx.coroutines.launch

private val texts = `ComposableSingletons$ProfileScreenKt`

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
    LaunchedEffect(user?.uid) {
        profile = AuthService.shared.getUserProfile()
        name = profile?.displayName?.ifEmpty { null } ?: user?.displayName ?: ""
    }

    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        ScreenHeader(title = texts.`lambda$1092135196`, onBack = { navController.popBackStack() }, back = texts.`lambda$_360347971`)
        Text(profile?.email?.ifEmpty { null } ?: user?.email ?: "")
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Subscription: ${profile?.subscriptionType ?: "Free"}", modifier = Modifier.weight(1f))
            TextButton(onClick = { navController.navigate("subscription") }, content = buttonText("Manage"))
        }
        OutlinedTextField(value = name, onValueChange = { name = it }, label = texts.`lambda$743978268`, modifier = Modifier.fillMaxWidth())
        Button(onClick = {
            scope.launch {
                message = AuthService.shared.updateDisplayName(name).fold({ "Name saved." }, { it.message })
            }
        }, content = buttonText("Save Name"))
        message?.let { Text(it) }
        TextButton(onClick = {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("${StillOKWebLinks.ORIGIN}/privacy")))
        }, content = texts.`lambda$_1235158028`)
        TextButton(onClick = { showDelete = true }, content = texts.`lambda$_874283555`)
        OutlinedButton(onClick = { AuthService.shared.signOut() }, modifier = Modifier.fillMaxWidth(), content = buttonText("Sign Out"))
    }

    if (showDelete) {
        AlertDialog(
            onDismissRequest = { showDelete = false },
            title = texts.`lambda$52393771`,
            text = texts.`lambda$1174672970`,
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        AuthService.shared.deleteAccount().onFailure { message = it.message }
                        showDelete = false
                    }
                }, content = texts.`lambda$_928073712`)
            },
            dismissButton = { TextButton(onClick = { showDelete = false }, content = texts.`lambda$1122335186`) },
        )
    }
}
