/*
 * Gathers user consent, initializes the Mobile Ads SDK and drives a banner, an interstitial and an
 * app-open ad for one activity. start requests a consent update, and its success, error and
 * exception paths all end by marking consent finished and calling reconcile. reconcile initializes
 * the SDK once, then loads the banner and interstitial unless the purchase is owned, and tries the
 * app-open ad. canRequest gates every request, and fullScreen keeps a second full-screen ad from
 * starting while one is up. The app-open ad is only requested and shown while active and before
 * startupDeadline, a two-second window reset by foreground.
 */
package com.zenriren.points24.services

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import java.util.Calendar

/**
 * mayShowOpen is checked both before the open ad loads and again once it has loaded; changed lets
 * the host refresh, for example by calling bannerView again.
 */
class AdCoordinator(
    private val activity: Activity,
    private val purchases: PlayPurchases,
    private val mayShowOpen: () -> Boolean,
    private val changed: () -> Unit,
) {
    private val consent: ConsentInformation = UserMessagingPlatform.getConsentInformation(activity)
    private val preferences = activity.getSharedPreferences("points24_ads", Context.MODE_PRIVATE)
    /**
     * initializing stays true while MobileAds.initialize is pending, so repeated reconcile calls
     * do not start a second initialization.
     */
    private var initialized = false
    private var initializing = false
    private var consentFinished = false
    private var closed = false
    /**
     * Cleared by background, so an open ad that finishes loading while the app is in the
     * background is dropped instead of shown.
     */
    private var active = true
    /**
     * Measured with elapsedRealtime, so changes to the wall clock do not move the window.
     */
    private var startupDeadline = 0L
    /**
     * Set only when a load succeeds, so canShowBanner stays false while the banner view exists but
     * is still loading.
     */
    private var bannerLoaded = false
    private var banner: AdView? = null
    private var interstitial: InterstitialAd? = null
    private var openAd: AppOpenAd? = null
    private var loadingInterstitial = false
    private var loadingOpen = false
    var fullScreen = false
        private set

    val privacyRequired: Boolean
        get() = consent.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    private val canRequest: Boolean
        get() = !closed && consentFinished && consent.canRequestAds() && purchases.resolved

    val canShowBanner: Boolean
        get() = initialized && canRequest && !purchases.owned && bannerLoaded

    fun start() {
        // For example, starting at elapsed 10,000 ms gives a deadline of 12,000, and an open ad
        // that loads at 12,500 is discarded.
        startupDeadline = SystemClock.elapsedRealtime() + 2_000
        // If the consent call throws, consent is still marked finished, so reconcile runs and
        // canRequestAds decides whether ads may load.
        runCatching {
            consent.requestConsentInfoUpdate(
                activity,
                ConsentRequestParameters.Builder().build(),
                {
                    // After close the form is skipped and consentFinished stays false, which keeps
                    // canRequest false.
                    if (!closed) {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
                            consentFinished = true
                            reconcile()
                        }
                    }
                },
                {
                    consentFinished = true
                    reconcile()
                },
            )
        }.onFailure {
            consentFinished = true
            reconcile()
        }
    }

    fun reconcile() {
        if (!canRequest) return
        // Repeat calls are cheap because loadBanner and loadInterstitial return early when an ad
        // exists or is loading.
        if (initialized) {
            if (!purchases.owned) {
                loadBanner()
                loadInterstitial()
            }
            maybeOpen()
            changed()
            return
        }
        if (initializing) return
        initializing = true
        runCatching {
            MobileAds.initialize(activity) {
                activity.runOnUiThread {
                    // Returning here leaves initializing true, so nothing re-initializes after
                    // close.
                    if (closed) return@runOnUiThread
                    initializing = false
                    initialized = true
                    if (!purchases.owned) {
                        loadBanner()
                        loadInterstitial()
                    }
                    maybeOpen()
                    changed()
                }
            }
        }.onFailure { initializing = false }
    }

    private fun loadBanner() {
        // A non-null banner means a view is loaded or still loading, so only one view is ever
        // created at a time.
        if (!canRequest || purchases.owned || banner != null) return
        val view = AdView(activity).apply {
            adUnitId = "<BANNER_AD_UNIT_ID>"
            // Converts pixels to dp: 1080 px at density 2.75 gives 392 dp, and coerceAtLeast(1)
            // keeps the width from reaching 0.
            val width = (activity.resources.displayMetrics.widthPixels / activity.resources.displayMetrics.density)
                .toInt().coerceAtLeast(1)
            setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, width))
            adListener = object : AdListener() {
                override fun onAdLoaded() {
                    if (!closed) {
                        bannerLoaded = true
                        changed()
                    }
                }

                // Destroying and clearing the view lets the next loadBanner create a fresh one.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    bannerLoaded = false
                    banner?.destroy()
                    banner = null
                }
            }
            loadAd(AdRequest.Builder().build())
        }
        banner = view
    }

    fun bannerView(): AdView? {
        if (!canShowBanner) return null
        // Detaching from the old parent lets the caller add the view to a new container, since
        // Android rejects adding a view that already has a parent.
        return banner?.apply { (parent as? ViewGroup)?.removeView(this) }
    }

    internal fun loadInterstitial() {
        if (!initialized || !canRequest || purchases.owned || loadingInterstitial || interstitial != null) return
        loadingInterstitial = true
        InterstitialAd.load(
            activity,
            "<INTERSTITIAL_AD_UNIT_ID>",
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    loadingInterstitial = false
                    // An ad that arrives after close or after the purchase became owned is
                    // dropped.
                    if (!closed && !purchases.owned) interstitial = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    loadingInterstitial = false
                    interstitial = null
                }
            },
        )
    }

    fun showInterstitial(onShown: () -> Unit) {
        val ad = interstitial
        // Whenever showing is blocked, a load is attempted for next time and onShown is not
        // called.
        if (!initialized || !canRequest || purchases.owned || fullScreen || ad == null) {
            loadInterstitial()
            return
        }
        // Cleared before showing so each ad object is shown once; a replacement loads on dismissal
        // or failure.
        interstitial = null
        fullScreen = true
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() = onShown()
            override fun onAdDismissedFullScreenContent() {
                fullScreen = false
                loadInterstitial()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                fullScreen = false
                loadInterstitial()
            }
        }
        runCatching { ad.show(activity) }.onFailure {
            fullScreen = false
            loadInterstitial()
        }
    }

    private fun maybeOpen() {
        if (!initialized || !canRequest || !mayShowOpen() || fullScreen ||
            SystemClock.elapsedRealtime() >= startupDeadline || openAd != null || loadingOpen || !active
        ) return
        val now = System.currentTimeMillis()
        val last = preferences.getLong("lastOpen", 0L)
        // Owners get the open ad at most once per calendar day, everyone else at most once an hour.
        if (last != 0L && now >= last) {
            // Owner last shown 23:50, now 00:10 next day: DAY_OF_YEAR differs, so it loads;
            // non-owner last 10:00, now 10:40: 2,400,000 < 3,600,000, so it returns.
            val sameDay = purchases.owned && Calendar.getInstance().apply { timeInMillis = now }.let { current ->
                Calendar.getInstance().apply { timeInMillis = last }.let { previous ->
                    current.get(Calendar.YEAR) == previous.get(Calendar.YEAR) &&
                        current.get(Calendar.DAY_OF_YEAR) == previous.get(Calendar.DAY_OF_YEAR)
                }
            }
            if (sameDay || (!purchases.owned && now - last < 3_600_000)) return
        }
        loadingOpen = true
        AppOpenAd.load(
            activity,
            "<APP_OPEN_AD_UNIT_ID>",
            AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    loadingOpen = false
                    // Rechecks the gates because any of them may have changed while the ad was
                    // loading.
                    if (!active || closed || !canRequest || !mayShowOpen() || fullScreen ||
                        SystemClock.elapsedRealtime() >= startupDeadline || activity.isFinishing
                    ) return
                    openAd = ad
                    fullScreen = true
                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdShowedFullScreenContent() {
                            // The throttle timestamp is written when the ad actually shows, not
                            // when it loads.
                            preferences.edit().putLong("lastOpen", System.currentTimeMillis()).apply()
                        }

                        override fun onAdDismissedFullScreenContent() {
                            openAd = null
                            fullScreen = false
                        }

                        override fun onAdFailedToShowFullScreenContent(error: AdError) {
                            openAd = null
                            fullScreen = false
                        }
                    }
                    runCatching { ad.show(activity) }.onFailure {
                        openAd = null
                        fullScreen = false
                    }
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    loadingOpen = false
                }
            },
        )
    }

    fun background() {
        active = false
    }

    /**
     * Unlike foreground, this neither extends the deadline nor calls reconcile, so no open ad is
     * started here.
     */
    fun resumeWithoutOpen() {
        active = true
    }

    fun foreground() {
        active = true
        // Starts a fresh two-second window in which reconcile may request an open ad.
        startupDeadline = SystemClock.elapsedRealtime() + 2_000
        reconcile()
    }

    fun privacyOptions() {
        // The user's choice may change canRequestAds, so reconcile runs after the form closes.
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { reconcile() }
    }

    fun close() {
        // Set first so callbacks still in flight see closed and discard their results.
        closed = true
        banner?.run {
            (parent as? ViewGroup)?.removeView(this)
            destroy()
        }
        banner = null
        interstitial = null
        openAd = null
    }
}
