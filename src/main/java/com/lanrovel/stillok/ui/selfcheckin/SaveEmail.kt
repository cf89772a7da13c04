/*
 * Checks and saves an entered email, with any error going to saveError.
 */
package com.lanrovel.stillok.ui.selfcheckin

import androidx.compose.runtime.MutableState

import com.lanrovel.stillok.services.SelfCheckInService

internal suspend fun saveEmail(
    emailInput: MutableState<String>,
    saveError: MutableState<String?>,
    isSaving: MutableState<Boolean>,
) {
    val email = emailInput.value.trim()
    // Input is trimmed first, so whitespace-only input is rejected without calling the service.
    if (email.isEmpty()) {
        saveError.value = "Please enter a valid email address"
        return
    }
    saveError.value = null
    isSaving.value = true
    val result = SelfCheckInService.setConfig(email, null)
    isSaving.value = false
    // A success writes null here, which clears the error.
    saveError.value = result.exceptionOrNull()?.message
}
