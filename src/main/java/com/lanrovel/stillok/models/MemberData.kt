/*
 * Holds one group member's check-in record and derives a check-in status from it. fromMap builds a
 * MemberData from a raw key-value map, turning Timestamp or epoch Long fields into dates.
 * calculateStatus compares those dates with the current time under the group's frequency, using
 * isSameDay, getWeekStart and addWeeks as calendar helpers in the default time zone and locale.
 */
package com.lanrovel.stillok.models

import com.google.firebase.Timestamp
import java.util.Calendar
import java.util.Date

data class MemberData(
    val uid: String = "",
    val displayName: String = "",
    val joinedAt: Date? = null,
    val status: MemberStatus = MemberStatus.ACTIVE,
    val lastCheckIn: Date? = null,
    val lastMessage: String? = null,
    val lastNotificationTime: Date? = null
) {
    /**
     * Alias of uid, so both always read the same value.
     */
    val id: String
        get() = uid
    
    fun calculateStatus(frequency: GroupFrequency): CheckInStatus {
        val now = Date()
        val calendar = Calendar.getInstance()
        
        return when (frequency) {
            GroupFrequency.DAILY -> {
                // The daily deadline counts from the last check-in, else from joining, else from
                // now, so a member with no dates at all is never overdue here.
                val lastCheckInDate = lastCheckIn ?: joinedAt ?: now
                calendar.time = lastCheckInDate
                // Example: a check-in at 9:00 Monday makes the member overdue from just after 9:00
                // Tuesday.
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                
                // Overdue is tested first; inside the 24-hour window, a check-in on today's
                // calendar date gives ACTIVE, while one from yesterday still gives SAFE.
                if (now.after(calendar.time)) {
                    CheckInStatus.OVERDUE
                } else if (lastCheckIn != null && isSameDay(lastCheckIn, now)) {
                    CheckInStatus.ACTIVE
                } else {
                    CheckInStatus.SAFE
                }
            }
            GroupFrequency.WEEKLY -> {
                val currentWeekStart = getWeekStart(now)
                // Weekly status ignores joinedAt, so a member who has never checked in is overdue
                // at once.
                val lastCheckInDate = lastCheckIn
                
                // Checked in this week: active; checked in only last week: safe; otherwise overdue
                when {
                    lastCheckInDate != null && !lastCheckInDate.before(currentWeekStart) -> CheckInStatus.ACTIVE
                    lastCheckInDate != null && !lastCheckInDate.before(addWeeks(currentWeekStart, -1)) && lastCheckInDate.before(currentWeekStart) -> CheckInStatus.SAFE
                    else -> CheckInStatus.OVERDUE
                }
            }
        }
    }
    
    private fun isSameDay(d1: Date, d2: Date): Boolean {
        val cal1 = Calendar.getInstance().apply { time = d1 }
        val cal2 = Calendar.getInstance().apply { time = d2 }
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
               cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
    }
    
    private fun getWeekStart(date: Date): Date {
        val calendar = Calendar.getInstance().apply { time = date }
        // Moves to the locale's first day of the current week, then clears the time so the result
        // is midnight.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }
    
    private fun addWeeks(date: Date, weeks: Int): Date {
        val calendar = Calendar.getInstance().apply { time = date }
        // A negative count moves backwards; calculateStatus passes -1 to get the start of the
        // previous week.
        calendar.add(Calendar.WEEK_OF_YEAR, weeks)
        return calendar.time
    }
    
    companion object {
        fun fromMap(data: Map<String, Any>): MemberData {
            // Long values above 1e12 are taken as milliseconds, smaller ones as seconds
            val joinedAt = when (val timestampValue = data["joinedAt"]) {
                is Timestamp -> timestampValue.toDate()
                is Long -> Date(if (timestampValue > 1000000000000L) timestampValue else timestampValue * 1000)
                else -> null
            }
            
            // Same conversion as joinedAt; a value of any other type, such as Int or Double,
            // yields null.
            val lastCheckIn = when (val timestampValue = data["lastCheckIn"]) {
                is Timestamp -> timestampValue.toDate()
                is Long -> Date(if (timestampValue > 1000000000000L) timestampValue else timestampValue * 1000)
                else -> null
            }
            
            val lastNotificationTime = when (val timestampValue = data["lastNotificationTime"]) {
                is Timestamp -> timestampValue.toDate()
                is Long -> Date(if (timestampValue > 1000000000000L) timestampValue else timestampValue * 1000)
                else -> null
            }
            
            // A missing uid or displayName becomes empty, and an absent or unknown status becomes
            // ACTIVE through MemberStatus.fromString.
            return MemberData(
                uid = data["uid"] as? String ?: "",
                displayName = data["displayName"] as? String ?: "",
                joinedAt = joinedAt,
                status = MemberStatus.fromString(data["status"] as? String),
                lastCheckIn = lastCheckIn,
                lastMessage = data["lastMessage"] as? String,
                lastNotificationTime = lastNotificationTime
            )
        }
    }
}
