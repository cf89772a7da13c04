/*
 * Draws the app's start screen: a hero image over a dark background, the app name, and a stack of
 * buttons anchored to the bottom. The image and the signed-in user come from shared services as
 * state flows, so the screen recomposes when either changes. Get Started always goes to login. A
 * signed-in user also gets a Dashboard button, while a signed-out one gets a Login button, and a
 * text link opens the shared-plan route.
 */
package com.lanrovel.stillok.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lanrovel.stillok.R
import com.lanrovel.stillok.services.AuthService
import com.lanrovel.stillok.services.ImageCacheService
import com.lanrovel.stillok.ui.theme.BrandGreen

/** Start screen: hero image, Get Started, Login or Dashboard, and the shared-plan link. */
@Composable
fun HomeScreen(navController: NavController) {
    val context = LocalContext.current
    val heroImage by ImageCacheService.shared.heroImage.collectAsState()
    val currentUser by AuthService.shared.currentUser.collectAsState()
    // Keyed on Unit, so the load or fetch runs once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { ImageCacheService.shared.loadOrFetch(context) }

    // The solid colour is what shows while heroImage is null.
    Box(Modifier.fillMaxSize().background(Color(0xFF14261B))) {
        heroImage?.let {
            Image(it.asImageBitmap(), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        } ?: emptyContent()
        // Spacing with Alignment.Bottom packs the title and buttons against the bottom edge, 12 dp
        // apart, over the image.
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.Bottom),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(stringResource(R.string.app_name), color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.displaySmall)
            Button(
                onClick = { navController.navigate("login") },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = BrandGreen),
                content = getStartedText,
            )
            // currentUser is null when no one is signed in, and only then is the Dashboard button
            // replaced by Login.
            if (currentUser != null) {
                Button(
                    onClick = { navController.navigate("dashboard") },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                    content = dashboardText,
                )
            } else {
                OutlinedButton(onClick = { navController.navigate("login") }, modifier = Modifier.fillMaxWidth(), content = loginText)
            }
            TextButton(onClick = { navController.navigate("ecp_open_shared") }, content = sharedPlanLinkText)
        }
    }
}
