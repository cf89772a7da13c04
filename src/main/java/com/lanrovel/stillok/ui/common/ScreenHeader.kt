package com.lanrovel.stillok.ui.common

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Header actions for a screen that has none. */
internal val noActions: @Composable RowScope.() -> Unit = {}

/** Top row of a screen: a back button, the title, and optional actions at the end. */
@Composable
fun ScreenHeader(
    title: @Composable () -> Unit,
    onBack: () -> Unit,
    back: @Composable RowScope.() -> Unit = { Text("Back") },
    actions: @Composable RowScope.() -> Unit = noActions,
) {
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onBack, content = back)
        Row(Modifier.weight(1f)) { ProvideTextStyle(MaterialTheme.typography.titleLarge) { title() } }
        actions()
    }
}

/**
 * Text slot content made from a value. The login, profile, group detail and plan screens take
 * their fixed texts from their singleton objects, whose JVM names are the ones the Compose compiler
 * gives a file's constant lambdas; they pass other texts through these, so that no constant lambda
 * of their own claims that name again.
 */
internal fun textOf(text: String): @Composable () -> Unit = { Text(text) }

internal fun buttonText(text: String): @Composable RowScope.() -> Unit = { Text(text) }
