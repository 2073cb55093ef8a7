/*
 * Stand-in for the Google Mobile Ads SDK, which this machine cannot have: no ad network is reached.
 * Requests succeed at once, and the banner is a plain grey strip, so the app's ad flow runs.
 */
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.View

open class AdError

class LoadAdError : AdError()

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

class AdView(context: Context) : View(context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    private var size: AdSize? = null

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    fun setAdSize(size: AdSize) {
        this.size = size
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = ((size?.height ?: 50) * resources.displayMetrics.density).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    fun loadAd(request: AdRequest) {
        adListener?.onAdLoaded()
    }

    fun destroy() {
        adListener = null
    }
}

open class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: (Any?) -> Unit) = listener(null)
}

/** Shows a full-screen ad: reports it shown, then dismissed, as if the user closed it at once. */
internal fun FullScreenContentCallback?.showAndDismiss() {
    this?.onAdShowedFullScreenContent()
    this?.onAdDismissedFullScreenContent()
}
