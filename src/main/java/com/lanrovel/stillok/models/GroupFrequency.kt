/*
 * Maps stored frequency strings to DAILY or WEEKLY; fromString falls back to DAILY for null or
 * unknown values.
 */
package com.lanrovel.stillok.models

enum class GroupFrequency(val value: String, val displayName: String) {
    DAILY("daily", "Daily"),
    WEEKLY("weekly", "Weekly");
    
    companion object {
        fun fromString(value: String?): GroupFrequency {
            return values().find { it.value == value }
                ?: DAILY
        }
    }
}
