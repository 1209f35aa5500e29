/*
 * Places an adaptive anchored banner ad into a LinearLayout for an activity. The init block stores
 * the activity and container. Each showBanner call builds a fresh AdView, sizes it through
 * createAdSize, makes it the container's only child and starts the load. A failed load drops the
 * held AdView reference.
 */
package com.calnerel.main

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerAdHelper(mycontext: Activity, llAds: LinearLayout) {
    private var activity:Activity? = null
    private var container: LinearLayout? = null
    private val tag = "SearchFrag"
    private var adView: AdView? = null

    /**
     * Converts the container width from pixels to dp and asks for the anchored adaptive size for
     * the current orientation. For example, 1080 px at density 2.75 gives 392 dp.
     */
    private fun createAdSize(): AdSize {

        val display = activity!!.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = container!!.width.toFloat()
        // A container that is not laid out yet reports width 0, so the full display width is used
        // instead.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }



    fun showBanner(view: View?, enableAds: Boolean, heightInPixels: Float) {
        container?.visibility = View.VISIBLE
        adView = AdView(activity)
        val configEntity = AppState.instance.playerConfig
        val adUnitId = configEntity.admobBannerId
        Log.i(tag, "Banner ID:$adUnitId")
        adView?.adUnitId = adUnitId
        adView?.adSize = createAdSize()
        val adRequest = AdRequest.Builder().build()
        // Clearing the container first leaves only one banner in it across repeated calls.
        container?.removeAllViews()
        container?.addView(adView)
        adView?.loadAd(adRequest)
        adView?.adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                setAdView(null)
                Log.e("list banner load error", "" + adError.message)
            }

            override fun onAdLoaded() {
                Log.i(tag, "banner loaded")
            }
        }
    }


    fun setAdView(adView: AdView?) {
        this.adView = adView
    }

    /**
     * This block comes after the property initializers in the class body, so it runs after them
     * and their null defaults do not overwrite these values.
     */
    init {
        activity = mycontext
        container = llAds
    }
}
