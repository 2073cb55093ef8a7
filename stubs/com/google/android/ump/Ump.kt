/*
 * Stand-in for Google's User Messaging Platform, which this machine cannot have. It answers as a
 * region where consent was already given but privacy options must be offered: ads may be requested,
 * and the consent and privacy forms close at once.
 */
package com.google.android.ump

import android.app.Activity
import android.content.Context

class FormError

class ConsentRequestParameters private constructor() {
    class Builder {
        fun build() = ConsentRequestParameters()
    }
}

class ConsentInformation private constructor() {
    enum class PrivacyOptionsRequirementStatus { REQUIRED, NOT_REQUIRED, UNKNOWN }

    private var updated = false

    val privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus
        get() = if (updated) PrivacyOptionsRequirementStatus.REQUIRED else PrivacyOptionsRequirementStatus.UNKNOWN

    fun canRequestAds() = updated

    fun requestConsentInfoUpdate(
        activity: Activity,
        parameters: ConsentRequestParameters,
        success: () -> Unit,
        failure: (FormError) -> Unit,
    ) {
        updated = true
        success()
    }

    companion object {
        internal val shared = ConsentInformation()
    }
}

object UserMessagingPlatform {
    @JvmStatic
    fun getConsentInformation(context: Context) = ConsentInformation.shared

    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: (FormError?) -> Unit) = listener(null)

    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity, listener: (FormError?) -> Unit) = listener(null)
}
