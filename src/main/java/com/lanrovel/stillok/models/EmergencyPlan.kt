/*
 * Holds one household emergency plan as an immutable record of mostly text fields and converts it
 * to and from the key-value map shape that Firestore uses. Reading goes through fromSnapshot,
 * which relies on str and ms to turn missing or wrongly typed values into empty strings or null,
 * so a partial document still yields a complete plan. Writing goes through toFirestoreUpdate,
 * which takes the out-of-town contact from the ICE contact when outOfTownSameAsIce is set and
 * stamps updatedAt with the current clock. shareVisibility is kept to "link" or "private" in both
 * directions.
 */
package com.lanrovel.stillok.models

import com.google.firebase.Timestamp

/**
 * Every field has a default, so a blank plan needs no arguments; createdAt and updatedAt are epoch
 * milliseconds, or null when the source had no usable value.
 */
data class EmergencyPlan(
    val id: String = "",
    val name: String = "",
    val createdAt: Long? = null,
    val updatedAt: Long? = null,
    val home: String = "",
    val address: String = "",
    val contactName: String = "",
    val mobile: String = "",
    val email: String = "",
    val importantMedicalOrOther: String = "",
    val otherSocialMedia: String = "",
    val numberOfPeopleInHousehold: String = "",
    val iceName: String = "",
    val iceMobile: String = "",
    val iceHome: String = "",
    val iceEmail: String = "",
    val iceAddress: String = "",
    val outOfTownSameAsIce: Boolean = false,
    val outOfTownName: String = "",
    val outOfTownMobile: String = "",
    val outOfTownHome: String = "",
    val outOfTownEmail: String = "",
    val outOfTownAddress: String = "",
    val meetingIndoorInstructions: String = "",
    val meetingNeighborhoodInstructions: String = "",
    val meetingOutOfNeighborhoodInstructions: String = "",
    val meetingOutOfTownInstructions: String = "",
    val police: String = "",
    val fire: String = "",
    val poisonControl: String = "",
    val doctor: String = "",
    val pediatrician: String = "",
    val dentist: String = "",
    val hospitalClinic: String = "",
    val pharmacy: String = "",
    val policyNumber: String = "",
    val medicalInsurance: String = "",
    val homeownerRentalInsurance: String = "",
    val floodInsurance: String = "",
    val veterinarian: String = "",
    val kennel: String = "",
    val electricCompany: String = "",
    val gasCompany: String = "",
    val waterCompany: String = "",
    val alternateTransportation: String = "",
    val shareVisibility: String = "private",
) {
    // The map leaves out id and createdAt, and its updatedAt is System.currentTimeMillis() at call
    // time rather than this object's updatedAt field.
    fun toFirestoreUpdate(): HashMap<String, Any> {
        // When the flag is set, each of the five out-of-town values comes from its ICE
        // counterpart, so stale outOfTown fields in this object are never written. For example,
        // with iceName "X", outOfTownName "Y" and the flag true, "outOfTownName" is written as
        // "X".
        val oName = if (outOfTownSameAsIce) iceName else outOfTownName
        val oMobile = if (outOfTownSameAsIce) iceMobile else outOfTownMobile
        val oHome = if (outOfTownSameAsIce) iceHome else outOfTownHome
        val oEmail = if (outOfTownSameAsIce) iceEmail else outOfTownEmail
        val oAddress = if (outOfTownSameAsIce) iceAddress else outOfTownAddress

        // Any shareVisibility other than exactly "link" is written as "private"; for example,
        // "public", "" and "Link" all become "private".
        return hashMapOf(
            "name" to name,
            "shareVisibility" to if (shareVisibility == "link") "link" else "private",
            "home" to home,
            "address" to address,
            "contactName" to contactName,
            "mobile" to mobile,
            "email" to email,
            "importantMedicalOrOther" to importantMedicalOrOther,
            "otherSocialMedia" to otherSocialMedia,
            "numberOfPeopleInHousehold" to numberOfPeopleInHousehold,
            "iceName" to iceName,
            "iceMobile" to iceMobile,
            "iceHome" to iceHome,
            "iceEmail" to iceEmail,
            "iceAddress" to iceAddress,
            "outOfTownSameAsIce" to outOfTownSameAsIce,
            "outOfTownName" to oName,
            "outOfTownMobile" to oMobile,
            "outOfTownHome" to oHome,
            "outOfTownEmail" to oEmail,
            "outOfTownAddress" to oAddress,
            "meetingIndoorInstructions" to meetingIndoorInstructions,
            "meetingNeighborhoodInstructions" to meetingNeighborhoodInstructions,
            "meetingOutOfNeighborhoodInstructions" to meetingOutOfNeighborhoodInstructions,
            "meetingOutOfTownInstructions" to meetingOutOfTownInstructions,
            "police" to police,
            "fire" to fire,
            "poisonControl" to poisonControl,
            "doctor" to doctor,
            "pediatrician" to pediatrician,
            "dentist" to dentist,
            "hospitalClinic" to hospitalClinic,
            "pharmacy" to pharmacy,
            "policyNumber" to policyNumber,
            "medicalInsurance" to medicalInsurance,
            "homeownerRentalInsurance" to homeownerRentalInsurance,
            "floodInsurance" to floodInsurance,
            "veterinarian" to veterinarian,
            "kennel" to kennel,
            "electricCompany" to electricCompany,
            "gasCompany" to gasCompany,
            "waterCompany" to waterCompany,
            "alternateTransportation" to alternateTransportation,
            "updatedAt" to System.currentTimeMillis(),
        )
    }

    // Uses the same rule as toFirestoreUpdate, so the in-memory plan can match what would be
    // stored. When the flag is false it returns this same instance rather than a copy.
    fun mirrorOutOfTownFromIce(): EmergencyPlan {
        if (!outOfTownSameAsIce) return this
        return copy(
            outOfTownName = iceName,
            outOfTownMobile = iceMobile,
            outOfTownHome = iceHome,
            outOfTownEmail = iceEmail,
            outOfTownAddress = iceAddress,
        )
    }

    companion object {
        /**
         * A missing key or a null value gives "". A String is returned as is, and a Number goes
         * through toString, so a stored 4 gives "4" and 2.5 gives "2.5". A Boolean or any other
         * type also gives "".
         */
        fun str(data: Map<String, Any?>, key: String): String {
            val v = data[key] ?: return ""
            return when (v) {
                is String -> v
                is Number -> v.toString()
                else -> ""
            }
        }

        /**
         * A Number is truncated to Long, so 1.5 becomes 1. A Firestore Timestamp becomes epoch
         * milliseconds through toDate().time. A missing key, a null value or any other type gives
         * null.
         */
        fun ms(data: Map<String, Any?>, key: String): Long? {
            val v = data[key] ?: return null
            return when (v) {
                is Number -> v.toLong()
                is Timestamp -> v.toDate().time
                else -> null
            }
        }

        /**
         * Builds a plan from Firestore snapshot data.
         */
        fun fromSnapshot(id: String, data: Map<String, Any?>): EmergencyPlan {
            // A missing key reads as "" through str, and that maps to "private" below, the same
            // normalization used on write.
            val sv = str(data, "shareVisibility")
            // outOfTownSameAsIce is true only for a real Boolean true, so a stored string "true"
            // reads as false. The out-of-town fields are read as stored and are not mirrored here;
            // mirrorOutOfTownFromIce does that on request.
            return EmergencyPlan(
                id = id,
                name = str(data, "name"),
                createdAt = ms(data, "createdAt"),
                updatedAt = ms(data, "updatedAt"),
                home = str(data, "home"),
                address = str(data, "address"),
                contactName = str(data, "contactName"),
                mobile = str(data, "mobile"),
                email = str(data, "email"),
                importantMedicalOrOther = str(data, "importantMedicalOrOther"),
                otherSocialMedia = str(data, "otherSocialMedia"),
                numberOfPeopleInHousehold = str(data, "numberOfPeopleInHousehold"),
                iceName = str(data, "iceName"),
                iceMobile = str(data, "iceMobile"),
                iceHome = str(data, "iceHome"),
                iceEmail = str(data, "iceEmail"),
                iceAddress = str(data, "iceAddress"),
                outOfTownSameAsIce = (data["outOfTownSameAsIce"] as? Boolean) ?: false,
                outOfTownName = str(data, "outOfTownName"),
                outOfTownMobile = str(data, "outOfTownMobile"),
                outOfTownHome = str(data, "outOfTownHome"),
                outOfTownEmail = str(data, "outOfTownEmail"),
                outOfTownAddress = str(data, "outOfTownAddress"),
                meetingIndoorInstructions = str(data, "meetingIndoorInstructions"),
                meetingNeighborhoodInstructions = str(data, "meetingNeighborhoodInstructions"),
                meetingOutOfNeighborhoodInstructions = str(data, "meetingOutOfNeighborhoodInstructions"),
                meetingOutOfTownInstructions = str(data, "meetingOutOfTownInstructions"),
                police = str(data, "police"),
                fire = str(data, "fire"),
                poisonControl = str(data, "poisonControl"),
                doctor = str(data, "doctor"),
                pediatrician = str(data, "pediatrician"),
                dentist = str(data, "dentist"),
                hospitalClinic = str(data, "hospitalClinic"),
                pharmacy = str(data, "pharmacy"),
                policyNumber = str(data, "policyNumber"),
                medicalInsurance = str(data, "medicalInsurance"),
                homeownerRentalInsurance = str(data, "homeownerRentalInsurance"),
                floodInsurance = str(data, "floodInsurance"),
                veterinarian = str(data, "veterinarian"),
                kennel = str(data, "kennel"),
                electricCompany = str(data, "electricCompany"),
                gasCompany = str(data, "gasCompany"),
                waterCompany = str(data, "waterCompany"),
                alternateTransportation = str(data, "alternateTransportation"),
                shareVisibility = if (sv == "link") "link" else "private",
            )
        }

        /**
         * Gives a plan with only the id set, shareVisibility "private", both timestamps null and
         * every other text field empty.
         */
        fun empty(id: String = "") = EmergencyPlan(id = id)
    }
}
