package com.fenvolia.retrofit.direct

import com.fenvolia.common.App
import com.fenvolia.common.BooleanPrefs
import com.fenvolia.retrofit.args.ClientArgs

/**
 * The licence server's client. The "licenseServerUrl" setting, when set, replaces the server of
 * the annotation (e.g. with one on this machine).
 */
class ClientArgsTaskerServerLicense : ClientArgs<ApiTaskerServerLicense>() {
    /**
     * Ties these args to the licence API's service type.
     */
    override fun getServiceClass() = ApiTaskerServerLicense::class.java

    /**
     * Read on every call of this getter, never stored here.
     */
    override fun getBaseUrl(): String? = BooleanPrefs.getString(App.getContext(), "licenseServerUrl")
}
