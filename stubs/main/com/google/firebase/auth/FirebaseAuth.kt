// Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry serves: an
// in-memory account store with checked passwords, display names, id tokens and auth-state
// listeners. Google sign-in accepts the id token a Google credential carries and signs in the
// account it names. Only the members this project calls; every call returns a completed Task.
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID
import org.json.JSONObject

open class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)

class AuthResult internal constructor(val user: FirebaseUser?)

class GetTokenResult internal constructor(val token: String?)

open class AuthCredential internal constructor(val provider: String, internal val idToken: String?)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential("google.com", idToken)
}

class UserProfileChangeRequest private constructor(val displayName: String?) {
    class Builder {
        private var displayName: String? = null
        fun setDisplayName(name: String?): Builder = apply { displayName = name }
        fun build(): UserProfileChangeRequest = UserProfileChangeRequest(displayName)
    }
}

class FirebaseUser internal constructor(
    private val auth: FirebaseAuth,
    val uid: String,
    val email: String?,
    internal var password: String?,
    internal val googleSubject: String?,
) {
    var displayName: String? = null
        private set
    private var idToken: String = UUID.randomUUID().toString()

    /**
     * The token is a random UUID, not a signed JWT as Firebase issues, and it changes only on
     * forceRefresh.
     */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        if (forceRefresh) idToken = UUID.randomUUID().toString()
        return Tasks.forResult(GetTokenResult(idToken))
    }

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
        request.displayName?.let { displayName = it }
        return Tasks.forResult(null)
    }

    /**
     * Always succeeds here, while Firebase can refuse with a recent-login error when the sign-in
     * is old.
     */
    fun delete(): Task<Void> = auth.deleteAccount(this)
}

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val accounts = LinkedHashMap<String, FirebaseUser>()
    private val listeners = mutableListOf<AuthStateListener>()

    var currentUser: FirebaseUser? = null
        private set

    /** Like the real one, a new listener is told the current state at once. */
    fun addAuthStateListener(listener: AuthStateListener) {
        synchronized(this) { listeners += listener }
        listener.onAuthStateChanged(this)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val user = synchronized(this) { accounts.values.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) } }
        return when {
            !isEmail(email) -> failed("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
            user == null -> failed("ERROR_USER_NOT_FOUND", "No account exists for this email address.")
            user.password != password -> failed("ERROR_WRONG_PASSWORD", "The password is incorrect.")
            else -> signIn(user)
        }
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val trimmed = email.trim()
        return synchronized(this) {
            when {
                !isEmail(trimmed) -> failed("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
                password.length < 6 -> failed("ERROR_WEAK_PASSWORD", "The password must be at least 6 characters long.")
                accounts.values.any { it.email.equals(trimmed, ignoreCase = true) } ->
                    failed("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
                else -> FirebaseUser(this, newUid(), trimmed, password, null).also { accounts[it.uid] = it }.let { signIn(it) }
            }
        }
    }

    fun sendPasswordResetEmail(email: String): Task<Void> {
        val known = synchronized(this) { accounts.values.any { it.email.equals(email.trim(), ignoreCase = true) } }
        return when {
            !isEmail(email) -> failed("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
            !known -> failed("ERROR_USER_NOT_FOUND", "No account exists for this email address.")
            else -> Tasks.forResult(null)
        }
    }

    /** Google credentials: reads sub, email and name from the id token's payload. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        // The token's signature, issuer and expiry are never checked, unlike Firebase, which
        // verifies the Google token before signing in.
        val claims = try {
            val payload = credential.idToken!!.split('.')[1]
            JSONObject(String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
        } catch (e: Exception) {
            return failed("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed.")
        }
        val subject = claims.optString("sub")
        val email = claims.optString("email").ifEmpty { null }
        val user = synchronized(this) {
            accounts.values.firstOrNull { it.googleSubject == subject }
                ?: FirebaseUser(this, newUid(), email, null, subject).also { user ->
                    claims.optString("name").takeIf { it.isNotEmpty() }?.let {
                        user.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(it).build())
                    }
                    accounts[user.uid] = user
                }
        }
        return signIn(user)
    }

    fun signOut() = setCurrent(null)

    internal fun deleteAccount(user: FirebaseUser): Task<Void> {
        synchronized(this) { accounts.remove(user.uid) }
        if (currentUser === user) setCurrent(null)
        return Tasks.forResult(null)
    }

    /** Drops every account and signs out, so each test starts from nothing. */
    fun resetForTests() {
        synchronized(this) { accounts.clear() }
        setCurrent(null)
    }

    private fun signIn(user: FirebaseUser): Task<AuthResult> {
        setCurrent(user)
        return Tasks.forResult(AuthResult(user))
    }

    private fun setCurrent(user: FirebaseUser?) {
        currentUser = user
        synchronized(this) { listeners.toList() }.forEach { it.onAuthStateChanged(this) }
    }

    private fun <T> failed(code: String, message: String): Task<T> = Tasks.forException(FirebaseAuthException(code, message))

    private fun isEmail(email: String) = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email.trim())

    private fun newUid() = UUID.randomUUID().toString().replace("-", "").take(28)

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
