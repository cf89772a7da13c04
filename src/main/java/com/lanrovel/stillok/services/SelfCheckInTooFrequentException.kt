/*
 * Failure that performCheckIn returns when the last check-in is under an hour old; it carries the
 * earliest allowed time.
 */
package com.lanrovel.stillok.services

import java.util.Date

data class SelfCheckInTooFrequentException(
    val nextCheckInTime: Date,
) : Exception("You can check in again after $nextCheckInTime.")
