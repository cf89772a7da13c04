/*
 * Saves the edited email while isSaving is true, and shows any failure message in saveError.
 */
package com.lanrovel.stillok.ui.selfcheckin

import androidx.compose.runtime.MutableState

import com.lanrovel.stillok.services.SelfCheckInService

/** Persists the edited email via [SelfCheckInService.setConfig] and hides the email editor on success. */
internal suspend fun saveEditedEmail(
    isSaving: MutableState<Boolean>,
    saveError: MutableState<String?>,
    editEmailInput: MutableState<String>,
    showEditEmail: MutableState<Boolean>,
) {
    isSaving.value = true
    saveError.value = null
    val result =
        SelfCheckInService.setConfig(
            editEmailInput.value.trim(),
            null,
        )
    isSaving.value = false
    // The let block returns Unit when there is an exception, so run executes only on success; on
    // failure the editor stays open and the error is shown.
    result.exceptionOrNull()?.let { saveError.value = it.message } ?: run {
        saveError.value = null
        showEditEmail.value = false
    }
}
