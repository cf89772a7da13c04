/*
 * Runs a Google sign-in from a coroutine and keeps the caller's loading and error state in step
 * with it. Credential Manager is tried first. Only when it reports itself unavailable does the
 * code launch the legacy sign-in intent, whose result comes back through the given launcher and is
 * handled elsewhere.
 */
package com.lanrovel.stillok.ui.auth

import android.app.Activity
import android.content.Intent
import android.util.Log

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState

import com.lanrovel.stillok.services.AuthService

internal suspend fun googleSignIn(
    activity: Activity,
    onLoginSuccess: () -> Unit,
    legacyGoogleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    isLoading: MutableState<Boolean>,
    error: MutableState<String?>
) {
    isLoading.value = true
    error.value = null

    val result = AuthService.shared.signInWithGoogleCredentialManager(activity)
    if (result.isSuccess) {
        isLoading.value = false
        onLoginSuccess()
        return
    }

    val e = result.exceptionOrNull()
    when (e) {
        is AuthService.GoogleSignInCancelledException -> {
            isLoading.value = false
            return
        }
        is AuthService.CredentialManagerUnavailableException -> {
            Log.d("LoginScreen", "Credential Manager unavailable, falling back to legacy Google Sign-In")
            // The legacy flow finishes in the launcher's result callback, so loading stays on here
            try {
                val signInIntent = AuthService.shared.getLegacyGoogleSignInIntent(activity)
                legacyGoogleLauncher.launch(signInIntent)
                return
            } catch (fallbackException: Exception) {
                Log.e("LoginScreen", "Legacy Google Sign-In intent failed", fallbackException)
                isLoading.value = false
                error.value = "Google 登录失败：${fallbackException.message}"
                return
            }
        }
        else -> {
            isLoading.value = false
            // Any other failure, or a failed result with no exception, shows the exception message
            // or a fixed fallback text.
            error.value = e?.message ?: "Google 登录失败"
        }
    }
}
