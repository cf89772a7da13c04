/*
 * Reusable composable lambdas for home-screen labels, each a fixed Text with its own color and
 * weight, plus one empty slot that renders nothing.
 */
package com.lanrovel.stillok.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.lanrovel.stillok.ui.theme.BrandGreen

/**
 * The RowScope receiver matches content slots that run inside a Row, so these can be passed there
 * unchanged.
 */
internal val dashboardText: @Composable RowScope.() -> Unit = {
    Text("Dashboard", color = BrandGreen, fontWeight = FontWeight.Medium) }

internal val loginText: @Composable RowScope.() -> Unit = {
    Text("Login", color = Color.White, fontWeight = FontWeight.Medium) }

internal val sharedPlanLinkText: @Composable RowScope.() -> Unit = {
    Text("Open a shared emergency plan link", color = BrandGreen, fontWeight = FontWeight.SemiBold)
}

/**
 * Has no RowScope receiver, so it fits plain composable slots.
 */
internal val emptyContent: @Composable () -> Unit = {}

internal val getStartedText: @Composable RowScope.() -> Unit = {
    Text("Get Started", color = Color.Black, fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium) }
