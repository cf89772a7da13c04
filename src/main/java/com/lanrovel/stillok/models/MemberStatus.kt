/*
 * Maps stored status strings to one of four states; fromString returns ACTIVE for null or
 * unrecognized input.
 */
package com.lanrovel.stillok.models

enum class MemberStatus(val value: String) {
    ACTIVE("active"),
    OK("ok"),
    NOTIFIED("notified"),
    OVERDUE("overdue");
    
    companion object {
        fun fromString(value: String?): MemberStatus {
            return values().find { it.value == value }
                ?: ACTIVE
        }
    }
}
