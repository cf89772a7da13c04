/*
 * Saves the draft, passed through mirrorOutOfTownFromIce, with EmergencyPlanService.updatePlan,
 * then moves the step counter forward or, once it is 4 or more, pops the editor off the back
 * stack. saving stays true for the whole call.
 */
package com.lanrovel.stillok.ui.emergencyplan

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.lanrovel.stillok.models.EmergencyPlan
import com.lanrovel.stillok.services.EmergencyPlanService

suspend fun emergencyPlanEditorSave(
    ownerUid: String,
    planId: String,
    navController: NavController,
    saving: MutableState<Boolean>,
    err: MutableState<String?>,
    draft: MutableState<EmergencyPlan>,
    step: MutableIntState
) {
    saving.value = true
    // Clears any message left from an earlier attempt.
    err.value = null
    try {
        EmergencyPlanService.updatePlan(
            ownerUid,
            planId,
            draft.value.mirrorOutOfTownFromIce()
        )
    } catch (e: Exception) {
        err.value = e.message
        saving.value = false
        // Returning here leaves the step unchanged, so the user stays on the page whose save
        // failed.
        return
    }
    try {
        // Advance to the next step, or leave the editor after the last one
        if (step.intValue < 4) {
            step.intValue = step.intValue + 1
        } else {
            navController.popBackStack()
        }
    } catch (e: Exception) {
        err.value = e.message
    }
    saving.value = false
}
