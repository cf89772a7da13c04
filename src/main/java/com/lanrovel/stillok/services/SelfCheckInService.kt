package com.lanrovel.stillok.services

private const val MAX_HISTORY = 500

/**
 * 60 * 60 * 1000 = 3,600,000 ms, computed as Long.
 */
private const val ONE_HOUR_MS = 60 * 60 * 1000L
