/*
 * Holds one check-in time in epoch milliseconds and builds a fresh Date from it on each read.
 */
package com.lanrovel.stillok.services

import java.util.Date

data class SelfCheckInEntry(
    val timestamp: Long,
) {
    val date: Date
        get() = Date(timestamp)
}
