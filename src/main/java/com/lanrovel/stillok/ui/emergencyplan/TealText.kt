package com.lanrovel.stillok.ui.emergencyplan

import androidx.compose.ui.graphics.Color

/** Secondary link colour of the emergency plan screens. */
internal val TealText = Color(0xFF00796B)
