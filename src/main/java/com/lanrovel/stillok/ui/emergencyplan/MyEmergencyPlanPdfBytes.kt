/*
 * Produces a plan's PDF bytes by delegating to EmergencyPlanPdfBuilder.build.
 */
package com.lanrovel.stillok.ui.emergencyplan

import com.lanrovel.stillok.models.EmergencyPlan

suspend fun myEmergencyPlanPdfBytes(plan: EmergencyPlan): ByteArray {
    return EmergencyPlanPdfBuilder.build(plan)
}
