/*
 * Snapshot of one user's self check-in document. Its defaults turn missing fields into empty
 * strings, nulls or an empty history.
 */
package com.lanrovel.stillok.services

import java.util.Date

data class SelfCheckInData(
    val email: String = "",
    val lastCheckIn: Date? = null,
    val lastNotificationTime: Date? = null,
    val status: String? = null,
    val displayName: String = "",
    val checkInHistory: List<SelfCheckInEntry> = emptyList(),
) {
    /**
     * False for an email that is empty or only whitespace.
     */
    val hasEmail: Boolean
        get() = email.isNotBlank()
}
