/*
 * Submits the email form as a login or a registration, chosen by isLogin, and reports the outcome
 * through the callback or the error state.
 */
package com.lanrovel.stillok.ui.auth

import androidx.compose.runtime.MutableState

import com.lanrovel.stillok.services.AuthService

internal suspend fun loginSubmit(
    onLoginSuccess: () -> Unit,
    isLoading: MutableState<Boolean>,
    isLogin: MutableState<Boolean>,
    email: MutableState<String>,
    password: MutableState<String>,
    displayName: MutableState<String>,
    error: MutableState<String?>
) {
    isLoading.value = true
    val result = if (isLogin.value) {
        AuthService.shared.loginWithEmail(email.value, password.value)
    } else {
        AuthService.shared.registerWithEmail(email.value, password.value, displayName.value)
    }
    // Loading is cleared on both outcomes, before the success callback runs or the error message
    // is set.
    isLoading.value = false
    if (result.isSuccess) {
        onLoginSuccess()
    } else {
        error.value = result.exceptionOrNull()?.message
    }
}
