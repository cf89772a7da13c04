package com.lanrovel.stillok.services

import com.lanrovel.stillok.models.EmergencyPlan

/** Outcome of loading one emergency plan. */
sealed class EmergencyPlanLoadResult {
    object NotSignedIn : EmergencyPlanLoadResult()
    object NotFound : EmergencyPlanLoadResult()
    object Forbidden : EmergencyPlanLoadResult()
    data class Ok(val plan: EmergencyPlan) : EmergencyPlanLoadResult()
}
