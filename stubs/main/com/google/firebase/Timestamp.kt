// Stand-in for com.google.firebase.Timestamp (Firebase is not served by any registry): a point in
// time as seconds and nanoseconds, with only the members this project calls.
package com.google.firebase

import java.util.Date

/**
 * Accepts any nanoseconds without a range check, unlike Firebase, which throws outside 0 to
 * 999,999,999.
 */
class Timestamp(val seconds: Long, val nanoseconds: Int) : Comparable<Timestamp> {
    constructor(date: Date) : this(Math.floorDiv(date.time, 1000L), (Math.floorMod(date.time, 1000L) * 1_000_000).toInt())

    fun toDate(): Date = Date(seconds * 1000L + nanoseconds / 1_000_000)

    override fun compareTo(other: Timestamp): Int =
        compareValuesBy(this, other, { it.seconds }, { it.nanoseconds })

    override fun equals(other: Any?): Boolean =
        other is Timestamp && other.seconds == seconds && other.nanoseconds == nanoseconds

    override fun hashCode(): Int = seconds.hashCode() * 31 + nanoseconds

    companion object {
        @JvmStatic
        fun now(): Timestamp = Timestamp(Date())
    }
}
