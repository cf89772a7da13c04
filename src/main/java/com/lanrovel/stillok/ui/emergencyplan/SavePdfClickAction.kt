/*
 * Handles the Save as PDF menu click: it clears the menu id, renders the plan to PDF bytes on
 * Dispatchers.Default inside scope, and stores them in pendingPdfBytesState. Only then does it
 * launch savePdfLauncher with a suggested file name, so the bytes are already in place when the
 * launcher's result returns.
 */
package com.lanrovel.stillok.ui.emergencyplan

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.lanrovel.stillok.models.EmergencyPlan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SavePdfClickAction(
    private val scope: CoroutineScope,
    private val menuPlanIdState: MutableState<String?>,
    private val plan: EmergencyPlan,
    private val savePdfLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val pendingPdfBytesState: MutableState<ByteArray?>
) : () -> Unit {
    override fun invoke() {
        // This runs synchronously, so the menu id is cleared before the PDF work finishes.
        menuPlanIdState.value = null
        // Builds the PDF off the main thread, then lets the user pick where to save it.
        scope.launch {
            val bytes = withContext(Dispatchers.Default) {
                myEmergencyPlanPdfBytes(plan)
            }
            pendingPdfBytesState.value = bytes
            savePdfLauncher.launch(
                "${EmergencyPlanPdfBuilder.sanitizeFileBaseName(plan.name)}.pdf",
            )
        }
    }
}
