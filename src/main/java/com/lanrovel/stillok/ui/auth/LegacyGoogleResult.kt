/*
 * Finishes the legacy Google sign-in once the launcher returns an ActivityResult, then reports
 * success through the callback or a message through the error state.
 */
package com.lanrovel.stillok.ui.auth

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState

import com.lanrovel.stillok.services.AuthService

internal suspend fun legacyGoogleResult(
    result: ActivityResult,
    onLoginSuccess: () -> Unit,
    isLoading: MutableState<Boolean>,
    error: MutableState<String?>
) {
    isLoading.value = true
    error.value = null
    // Only RESULT_OK hands the returned intent to AuthService; a failure there sets error to the
    // exception message, which may be null.
    if (result.resultCode == Activity.RESULT_OK) {
        val data = result.data
        val authResult = AuthService.shared.handleLegacyGoogleSignInResult(data)
        isLoading.value = false
        if (authResult.isSuccess) {
            onLoginSuccess()
        } else {
            error.value = authResult.exceptionOrNull()?.message
        }
    } else {
        isLoading.value = false
        // A cancelled sign-in shows no error
        error.value = if (result.resultCode != Activity.RESULT_CANCELED) "Google 登录失败" else null
    }
}
