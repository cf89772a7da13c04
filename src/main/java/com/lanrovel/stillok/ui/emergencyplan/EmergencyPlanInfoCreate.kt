package com.lanrovel.stillok.ui.emergencyplan

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import kotlinx.coroutines.CancellationException

import com.lanrovel.stillok.services.EmergencyPlanService

suspend fun emergencyPlanInfoCreate(
    navController: NavController,
    uid: String,
    name: String,
    showCreate: MutableState<Boolean>,
    newPlanName: MutableState<String>
) {
    // A failure gives null, so the dialog stays open and the typed name is kept; a cancelled
    // coroutine stays cancelled.
    val id = try {
        EmergencyPlanService.createPlan(
            uid,
            name
        )
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        null
    }
    if (id != null) {
        showCreate.value = false
        newPlanName.value = ""
        navController.navigate("ecp_edit/$id")
    }
}
