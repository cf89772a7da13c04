package com.lanrovel.stillok.ui.theme

import androidx.compose.ui.graphics.Color

/** The app's brand colour: accents, links and primary actions. */
val BrandGreen = Color(0xFF00C853)
