/*
 * Click handler that opens the detail route for the plan it was built with.
 */
package com.lanrovel.stillok.ui.emergencyplan

import androidx.navigation.NavController

import com.lanrovel.stillok.models.EmergencyPlan

class MyEmergencyPlanDetailAction(
    private val navController: NavController,
    private val plan: EmergencyPlan
) : () -> Unit {
    override fun invoke() {
        navController.navigate("ecp_detail/${plan.id}")
    }
}
