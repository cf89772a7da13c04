/*
 * Share handler that closes the plan menu and sets shareTarget to its plan, leaving the sharing
 * itself to whatever observes that state.
 */
package com.lanrovel.stillok.ui.emergencyplan

import androidx.compose.runtime.MutableState

import com.lanrovel.stillok.models.EmergencyPlan

class MyEmergencyPlanShare(
    private val plan: EmergencyPlan,
    private val menuPlanId: MutableState<String?>,
    private val shareTarget: MutableState<EmergencyPlan?>
) : () -> Unit {
    override fun invoke() {
        menuPlanId.value = null
        shareTarget.value = plan
    }
}
