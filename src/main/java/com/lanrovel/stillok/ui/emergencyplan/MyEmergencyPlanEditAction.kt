/*
 * Click handler that closes the plan menu by clearing menuPlanId, then navigates to the editor
 * route for the plan it was built with.
 */
package com.lanrovel.stillok.ui.emergencyplan

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.lanrovel.stillok.models.EmergencyPlan

class MyEmergencyPlanEditAction(
    private val navController: NavController,
    private val plan: EmergencyPlan,
    private val menuPlanId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        menuPlanId.value = null
        navController.navigate("ecp_edit/${plan.id}")
    }
}
