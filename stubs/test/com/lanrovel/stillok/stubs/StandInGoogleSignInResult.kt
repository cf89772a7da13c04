// Stand-in for the legacy Google sign-in screen's answer, which needs the absent Google account
// service: the result Intent that screen returns for the stand-in Google account.
package com.lanrovel.stillok.stubs

import android.content.Intent
import android.os.Parcel
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter

object StandInGoogleSignInResult {
    fun intent(): Intent {
        val parcel = Parcel.obtain()
        val start = SafeParcelWriter.beginObjectHeader(parcel)
        SafeParcelWriter.writeInt(parcel, 1, 3)
        SafeParcelWriter.writeString(parcel, 2, "100200300400500", false)
        // A real sign-in returns a Google-signed id token; this one is the unsigned token from
        // ShadowCredentialManager.
        SafeParcelWriter.writeString(parcel, 3, ShadowCredentialManager.idToken(), false)
        SafeParcelWriter.writeString(parcel, 4, ShadowCredentialManager.EMAIL, false)
        SafeParcelWriter.writeString(parcel, 5, ShadowCredentialManager.NAME, false)
        SafeParcelWriter.writeLong(parcel, 8, System.currentTimeMillis() / 1000 + 3600)
        SafeParcelWriter.writeString(parcel, 9, "stand-in-account", false)
        SafeParcelWriter.writeTypedList(parcel, 10, emptyList<com.google.android.gms.common.api.Scope>(), false)
        SafeParcelWriter.finishObjectHeader(parcel, start)
        parcel.setDataPosition(0)
        val account = GoogleSignInAccount.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        return Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
    }
}
