/*
 * Hands the activity's whole UI to one composable that owns a navigation controller, a one-time
 * update dialog and redirects driven by sign-in state. The version check runs once, and a non-null
 * result shows a dialog that can open the download link in another app. The signed-in user,
 * collected from the shared auth service, restarts an effect that moves signed-in users from home
 * or login to the dashboard. The same effect returns signed-out users to home, except on
 * shared-plan screens. The start route is picked once from the user at first composition, and
 * routes with arguments render nothing when an argument is missing.
 */
package com.lanrovel.stillok

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.lanrovel.stillok.services.AuthService
import com.lanrovel.stillok.ui.auth.LoginScreen
import com.lanrovel.stillok.ui.dashboard.DashboardScreen
import com.lanrovel.stillok.ui.emergencyplan.EmergencyPlanDetailScreen
import com.lanrovel.stillok.ui.emergencyplan.EmergencyPlanEditorScreen
import com.lanrovel.stillok.ui.emergencyplan.EmergencyPlanInfoScreen
import com.lanrovel.stillok.ui.emergencyplan.MyEmergencyPlansScreen
import com.lanrovel.stillok.ui.emergencyplan.OpenSharedEmergencyPlanScreen
import com.lanrovel.stillok.ui.emergencyplan.SharedEmergencyPlanScreen
import com.lanrovel.stillok.ui.groups.CreateGroupScreen
import com.lanrovel.stillok.ui.groups.GroupDetailScreen
import com.lanrovel.stillok.ui.groups.JoinGroupScreen
import com.lanrovel.stillok.ui.home.HomeScreen
import com.lanrovel.stillok.ui.profile.ProfileScreen
import com.lanrovel.stillok.ui.profile.SubscriptionScreen
import com.lanrovel.stillok.ui.selfcheckin.SelfCheckInScreen
import com.lanrovel.stillok.utils.VersionInfo
import com.lanrovel.stillok.utils.VersionManager

/**
 * primary activity that hosts the main application UI
 * sets up compose-based user interface
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState) // call parent lifecycle method
        
        // set the main application content using compose ui
        // this is the entry point for the entire ui hierarchy
        setContent {
            StillOKApp() // call the main app composable
        }
    }
}

@Composable
fun StillOKApp() {
    // One controller is kept across recompositions and passed to every screen, so the screens and
    // the auth effect below all act on the same back stack.
    val navController = rememberNavController()
    val context = LocalContext.current

    // Version check state
    var versionInfo by remember { mutableStateOf<VersionInfo?>(null) }
    // Keyed on Unit, so the check runs once when this composable enters composition and not on
    // each recomposition; a null result leaves the dialog hidden.
    LaunchedEffect(Unit) {
        val current = VersionManager.checkVersion(context)
        if (current != null) versionInfo = current
    }
    // The dialog stays up while versionInfo is non-null; Update, Later and a tap outside all set
    // it back to null, which removes the dialog on the next recomposition.
    if (versionInfo != null) {
        AlertDialog(
            onDismissRequest = { versionInfo = null },
            confirmButton = {
                TextButton(onClick = {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo!!.downloadUrl)))
                    versionInfo = null
                }) { Text("Update") }
            },
            dismissButton = {
                TextButton(onClick = { versionInfo = null }) { Text("Later") }
            },
            title = { Text("Update available") },
            text = { Text("Version ${versionInfo!!.versionName} is available.\n\n${versionInfo!!.releaseNotes}") }
        )
    }
    val authService = AuthService.shared
    // collectAsState turns the flow into Compose state, so each new user value recomposes this
    // function and restarts the effect keyed on it.
    val currentUser by authService.currentUser.collectAsState()
    
    // Navigate based on auth status
    val currentBackStackEntry by navController.currentBackStackEntryAsState()
    // This is null until the NavHost has set its graph, and it holds the route pattern such as
    // "group_detail/{groupId}", not the filled-in values.
    val currentRoute = currentBackStackEntry?.destination?.route
    
    // The effect restarts only when currentUser changes, not when the route changes, so it acts on
    // the route seen at the composition that started it.
    LaunchedEffect(currentUser) {
        Log.d("StillOKApp", "Auth state: user=${currentUser?.uid ?: "null"}, route=$currentRoute")
        if (currentUser != null) {
            // User is logged in, navigate to dashboard if on login/home screen
            if (currentRoute == "home" || currentRoute == "login") {
                Log.d("StillOKApp", "User logged in, navigating to dashboard")
                navController.navigate("dashboard") {
                    // Removing home and everything above it keeps Back on the dashboard from
                    // returning to home or login.
                    popUpTo("home") { inclusive = true }
                }
            }
        } else {
            // User is logged out, navigate to home unless on home/login or a shared emergency plan screen
            val isEcpSharedScreen = currentRoute == "ecp_open_shared" || currentRoute?.startsWith("ecp_shared/") == true
            // A null route means the graph is not ready yet, so nothing happens. A shared plan at
            // "ecp_shared/{ownerUid}/{planId}" matches the startsWith test, so a signed-out viewer
            // stays on it.
            if (currentRoute != null && currentRoute != "home" && currentRoute != "login" && !isEcpSharedScreen) {
                Log.d("StillOKApp", "User logged out, navigating to home")
                navController.navigate("home") {
                    // popUpTo(0) with inclusive clears the whole back stack, so Back cannot reach
                    // screens opened while signed in.
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }
    
    // Determine start destination
    val startDestination = remember { if (currentUser != null) "dashboard" else "home" }
    
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = Modifier
    ) {
        composable("home") {
            HomeScreen(navController = navController)
        }

        composable("login") {
            LoginScreen(
                onLoginSuccess = {
                    Log.d("StillOKApp", "onLoginSuccess: navigating to dashboard")
                    navController.navigate("dashboard") {
                        popUpTo("home") { inclusive = true }
                    }
                },
                onNavigateBack = {
                    navController.popBackStack()
                }
            )
        }
        
        composable("dashboard") {
            DashboardScreen(navController = navController)
        }
        
        composable("profile") {
            ProfileScreen(navController = navController)
        }

        composable("subscription") {
            SubscriptionScreen(navController = navController)
        }

        composable("create_group") {
            CreateGroupScreen(navController = navController)
        }

        composable("join_group") {
            JoinGroupScreen(navController = navController)
        }

        // If groupId is absent the let block is skipped and the destination draws nothing.
        composable("group_detail/{groupId}") { backStackEntry ->
            backStackEntry.arguments?.getString("groupId")?.let { groupId ->
                GroupDetailScreen(navController = navController, groupId = groupId)
            }
        }

        composable("self_checkin") {
            SelfCheckInScreen(navController = navController)
        }

        composable("ecp_info") {
            EmergencyPlanInfoScreen(navController = navController)
        }

        composable("ecp_plans") {
            MyEmergencyPlansScreen(navController = navController)
        }

        composable("ecp_detail/{planId}") { backStackEntry ->
            backStackEntry.arguments?.getString("planId")?.let { planId ->
                EmergencyPlanDetailScreen(navController = navController, planId = planId)
            }
        }

        composable("ecp_edit/{planId}") { backStackEntry ->
            backStackEntry.arguments?.getString("planId")?.let { planId ->
                EmergencyPlanEditorScreen(navController = navController, planId = planId)
            }
        }

        // Both arguments must be present to render; this route is also exempt from the signed-out
        // redirect.
        composable("ecp_shared/{ownerUid}/{planId}") { backStackEntry ->
            val ownerUid = backStackEntry.arguments?.getString("ownerUid")
            val planId = backStackEntry.arguments?.getString("planId")
            if (ownerUid != null && planId != null) {
                SharedEmergencyPlanScreen(navController = navController, ownerUid = ownerUid, planId = planId)
            }
        }

        // This screen is exempt from the signed-out redirect, so it can be used without an
        // account.
        composable("ecp_open_shared") {
            OpenSharedEmergencyPlanScreen(navController = navController)
        }
    }
}
