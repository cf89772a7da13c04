/*
 * With a non-null uid, deletes the given plan and then reloads plans from the service; a null uid
 * skips the deletion and empties the list.
 */
package com.lanrovel.stillok.ui.emergencyplan

import androidx.compose.runtime.MutableState

import com.lanrovel.stillok.models.EmergencyPlan
import com.lanrovel.stillok.services.EmergencyPlanService

suspend fun myEmergencyPlansReload(
    uid: String?,
    id: String,
    plans: MutableState<List<EmergencyPlan>>
) {
    if (uid != null) {
        EmergencyPlanService.deletePlan(uid, id)
    }
    if (uid == null) {
        plans.value = emptyList()
        return
    }
    plans.value = EmergencyPlanService.listPlans(uid)
}
