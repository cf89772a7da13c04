/*
 * Requests a password reset for the entered email, then closes the forgot-password dialog and sets
 * resetEmailSent so the screen can show it.
 */
package com.lanrovel.stillok.ui.auth

import androidx.compose.runtime.MutableState

import com.lanrovel.stillok.services.AuthService

internal suspend fun resetPassword(
    email: MutableState<String>,
    showForgotDialog: MutableState<Boolean>,
    resetEmailSent: MutableState<Boolean>
) {
    AuthService.shared.sendPasswordReset(email.value)
    showForgotDialog.value = false
    resetEmailSent.value = true
}
