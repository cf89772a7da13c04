// Stand-in for the Google account service behind Android's Credential Manager, which these machines
// do not have: a Robolectric shadow of the framework CredentialManager (switched on in
// robolectric.properties) that answers a Google ID request the way a device's provider would, with an
// unsigned id token for one stand-in Google account. A test can make the next request fail instead.
package com.lanrovel.stillok.stubs

import android.content.Context
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import android.util.Base64
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = CredentialManager::class, minSdk = 34)
class ShadowCredentialManager {
    companion object {
        const val EMAIL = "pat.google@example.com"
        const val NAME = "Pat Google"
        private const val SUBJECT = "100200300400500"

        /** A GetCredentialException type (e.g. TYPE_USER_CANCELED) that the next request fails with. */
        @JvmStatic
        var nextErrorType: String? = null

        /** An unsigned JWT naming the stand-in account, as a Google id token carries it. */
        fun idToken(): String {
            val now = System.currentTimeMillis() / 1000
            val payload = JSONObject()
                .put("sub", SUBJECT).put("email", EMAIL).put("name", NAME)
                .put("aud", "stand-in").put("iat", now).put("exp", now + 3600)
            fun encode(text: String) = Base64.encodeToString(text.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            // Google signs real id tokens, but this one has alg none and an empty signature, so
            // signature checks reject it.
            return encode("""{"alg":"none"}""") + "." + encode(payload.toString()) + "."
        }
    }

    /**
     * The framework matches the request against the device's providers and honours the
     * cancellation signal; this stub ignores both and always returns this Google ID credential or
     * the queued error.
     */
    @Implementation
    protected fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        val error = nextErrorType
        nextErrorType = null
        if (error != null) {
            executor.execute { callback.onError(GetCredentialException(error, "Stand-in provider: $error")) }
            return
        }
        val google = GoogleIdTokenCredential.Builder().setId(EMAIL).setIdToken(idToken()).setDisplayName(NAME).build()
        executor.execute { callback.onResult(GetCredentialResponse(Credential(google.type, google.data))) }
    }
}
