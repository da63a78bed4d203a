/*
 * Holds Google sign-in settings and builds fresh GoogleSignInOptions from them on each read of
 * signInOptions, always requesting email.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult

import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope

class ArgsSignIn @JvmOverloads constructor(
    val name: String? = null,
    val clientId: String? = null,
    val requestServerAuthCode: Boolean = false,
    val extraScopes: Array<String> = arrayOf("https://www.googleapis.com/auth/userinfo.email"),
    val account: String? = null,
    var handleErrors: Boolean = false
) {

    val signInOptions: GoogleSignInOptions
        get() {
            val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
            // A non-empty clientId requests an ID token and, when requestServerAuthCode is set, a
            // server auth code with forced refresh-token issuance.
            clientId?.takeIf { it.isNotEmpty() }?.let {
                builder.requestIdToken(it)
                if (requestServerAuthCode)
                    builder.requestServerAuthCode(it, true)
            }
            // requestScopes takes a first Scope plus varargs, so the array is split: for [a, b] it
            // gets Scope(a) and [Scope(b)]; an empty array adds no scopes.
            extraScopes.takeIf { it.isNotEmpty() }?.let {
                builder.requestScopes(Scope(it.first()), *it.drop(1).map {
                    Scope(it)
                }.toTypedArray())
            }
            // An empty or null account leaves the account name unset.
            account?.takeIf { it.isNotEmpty() }?.let {
                builder.setAccountName(it)
            }

            return builder.build()
        }
}
