package com.lanrovel.stillok.ui.auth

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.lanrovel.stillok.ui.theme.BrandGreen
import kotlinx.coroutines.launch

private val texts = LoginScreenTexts

/** Sign in or register with email and password, reset the password, or sign in with Google. */
@Composable
fun LoginScreen(onLoginSuccess: () -> Unit, onNavigateBack: () -> Unit) {
    val activity = LocalContext.current as Activity
    val scope = rememberCoroutineScope()
    val isLoading = remember { mutableStateOf(false) }
    val isLogin = remember { mutableStateOf(true) }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val displayName = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val showForgotDialog = remember { mutableStateOf(false) }
    val resetEmailSent = remember { mutableStateOf(false) }
    val legacyGoogleLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        scope.launch { legacyGoogleResult(result, onLoginSuccess, isLoading, error) }
    }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        IconButton(onClick = onNavigateBack, content = texts.closeIcon)
        Text(if (isLogin.value) "Welcome back" else "Create your account", style = MaterialTheme.typography.headlineMedium)
        if (!isLogin.value) {
            OutlinedTextField(
                value = displayName.value, onValueChange = { displayName.value = it },
                label = { Text("Name") }, placeholder = texts.namePlaceholder, modifier = Modifier.fillMaxWidth(),
            )
        }
        OutlinedTextField(
            value = email.value, onValueChange = { email.value = it },
            label = { Text("Email") }, placeholder = texts.emailPlaceholder, modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = password.value, onValueChange = { password.value = it },
            label = { Text("Password") }, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth(),
        )
        if (isLogin.value) {
            TextButton(onClick = { showForgotDialog.value = true }, content = texts.forgotButtonText)
        }
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(
            onClick = { error.value = null; scope.launch { loginSubmit(onLoginSuccess, isLoading, isLogin, email, password, displayName, error) } },
            enabled = !isLoading.value,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = BrandGreen),
        ) { Text(if (isLogin.value) "Sign In" else "Register") }
        OutlinedButton(
            onClick = { scope.launch { googleSignIn(activity, onLoginSuccess, legacyGoogleLauncher, isLoading, error) } },
            enabled = !isLoading.value,
            modifier = Modifier.fillMaxWidth(),
            content = { Text("Continue with Google") },
        )
        TextButton(onClick = { isLogin.value = !isLogin.value; error.value = null }) {
            Text(if (isLogin.value) "No account yet? Register" else "Already registered? Sign in")
        }
    }

    if (showForgotDialog.value) {
        AlertDialog(
            onDismissRequest = { showForgotDialog.value = false },
            title = texts.resetPasswordTitle,
            text = texts.resetPasswordMessageText,
            confirmButton = {
                TextButton(onClick = { scope.launch { resetPassword(email, showForgotDialog, resetEmailSent) } }, content = texts.sendResetLinkButtonText)
            },
            dismissButton = { TextButton(onClick = { showForgotDialog.value = false }, content = texts.cancelResetButtonText) },
        )
    }
    if (resetEmailSent.value) {
        AlertDialog(
            onDismissRequest = { resetEmailSent.value = false },
            title = texts.resetEmailSentTitle,
            text = texts.resetEmailSentMessageText,
            confirmButton = { TextButton(onClick = { resetEmailSent.value = false }, content = texts.okButtonText) },
        )
    }
}
