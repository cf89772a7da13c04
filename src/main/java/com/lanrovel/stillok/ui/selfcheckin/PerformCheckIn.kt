/*
 * Runs a self-check-in through SelfCheckInService and reflects its progress, success and error in
 * Compose states owned by the caller, which the screen redraws from.
 */
package com.lanrovel.stillok.ui.selfcheckin

import androidx.compose.runtime.MutableState

import com.lanrovel.stillok.services.SelfCheckInService
import com.lanrovel.stillok.services.SelfCheckInTooFrequentException

import java.text.SimpleDateFormat
import java.util.Locale

internal suspend fun performCheckIn(
    isCheckingIn: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    showSuccess: MutableState<Boolean>,
) {
    isCheckingIn.value = true
    // The old error is cleared first so that it does not stay visible during a retry.
    errorMessage.value = null
    val result = SelfCheckInService.performCheckIn()
    isCheckingIn.value = false
    if (result.isSuccess) {
        showSuccess.value = true
    } else {
        val e = result.exceptionOrNull()
        // A too-frequent check-in shows the next allowed time, e.g. 3:05 PM; any other failure
        // shows its own message or a fallback.
        errorMessage.value =
            if (e is SelfCheckInTooFrequentException) {
                "You can check in again after ${SimpleDateFormat("h:mm a", Locale.getDefault()).format(e.nextCheckInTime)}. (One check-in per hour.)"
            } else {
                e?.message ?: "Check-in failed"
            }
    }
}
