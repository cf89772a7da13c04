/*
 * Records which plan's menu is open by storing its id in menuPlanId; the clear, edit and share
 * handlers reset it to null.
 */
package com.lanrovel.stillok.ui.emergencyplan

import androidx.compose.runtime.MutableState

import com.lanrovel.stillok.models.EmergencyPlan

class MyEmergencyPlanMenuSelect(
    private val plan: EmergencyPlan,
    private val menuPlanId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        menuPlanId.value = plan.id
    }
}
