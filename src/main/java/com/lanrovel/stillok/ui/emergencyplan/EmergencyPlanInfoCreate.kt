package com.lanrovel.stillok.ui.emergencyplan

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.lanrovel.stillok.services.EmergencyPlanService

suspend fun emergencyPlanInfoCreate(
    navController: NavController,
    uid: String,
    name: String,
    showCreate: MutableState<Boolean>,
    newPlanName: MutableState<String>
) {
    // Any failure, even a thrown Throwable, gives null, so the dialog stays open and the typed
    // name is kept.
    val id = try {
        EmergencyPlanService.createPlan(
            uid,
            name
        )
    } catch (_: Throwable) {
        null
    }
    if (id != null) {
        showCreate.value = false
        newPlanName.value = ""
        navController.navigate("ecp_edit/$id")
    }
}
