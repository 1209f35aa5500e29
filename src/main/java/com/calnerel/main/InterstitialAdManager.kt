/*
 * Keeps one process-wide interstitial ad ready and shows it on demand. A loaded ad is held until
 * it is shown. If an ad is ready, show displays it; if not, show starts another load and tells the
 * caller at once to continue. The showing flag stops overlapping displays. Every branch of show
 * ends by calling the caller's AdCloseListener, either directly or from the full-screen callbacks.
 */
package com.calnerel.main

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.lang.ref.WeakReference

class InterstitialAdManager {
    private val appConfigHolder= AppState.instance
    /**
     * Read once when the manager is built, and loadAd reads the interstitial id through this
     * stored reference.
     */
    private val configEntity= appConfigHolder.playerConfig
    private var interstitialAd: InterstitialAd? = null
    private var showing = false
    /**
     * The manager lives in a static singleton, so the activity is held weakly to avoid keeping it
     * alive.
     */
    private var activity:WeakReference<Activity>?  = null
    fun attachActivity(activity: Activity?) {
        this.activity = WeakReference(activity)
        if(activity==null) return
        loadAd()
    }

    /**
     * Needs a live activity in the weak reference, set by attachActivity or show, or get()!!
     * throws. A null or empty configured id falls back to the fixed id below. A successful load
     * stores the ad for the next show; a failed load clears it and resets showing.
     */
    fun loadAd() {
        if(appConfigHolder.adsDisabled) return
        val adRequest = AdRequest.Builder().build()
        val adUnitId = configEntity.admobInterId?.takeIf { it.isNotEmpty() } ?: "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

        InterstitialAd.load(activity!!.get()!!, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(tag, "Ad was loaded.")
                this@InterstitialAdManager.interstitialAd = interstitialAd
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(tag, adError.message)
                this@InterstitialAdManager.interstitialAd = null
                showing = false
            }
        })
    }

    val tag = "InterstitialUtils"

    fun show(adCloseListener: AdCloseListener, myActivity: Activity) {

        // The callback is attached only when an ad is held. Otherwise the safe call skips it, and
        // the branches without an ad call the listener directly.
        interstitialAd?.fullScreenContentCallback = object :
            FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                Log.d(tag, "Ad failed to show.")
                showing = false
                adCloseListener.onAdClosed()
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(tag, "Ad showed fullscreen content.")
                // An interstitial is shown once, so the reference is dropped as soon as the ad is
                // on screen, and the next show then triggers a reload.
                interstitialAd = null
                showing = true
            }

            override fun onAdDismissedFullScreenContent() {

                Log.d(tag, "Ad was dismissed.")
                showing = false
                adCloseListener.onAdClosed()
            }
        }
        // Stored so that a reload started below uses the activity that asked for the show.
        activity = WeakReference(myActivity)
        Log.d(tag, "Inter Ads going to show")
        if (showing) {
            Log.d(tag, "Inter Ads already showed")
            adCloseListener.onAdClosed()
        } else {
            if (interstitialAd != null) {
                // Set before showing so that a second show call made while this ad opens takes the
                // already-showing branch.
                showing = true
                Log.d(tag, "Show Inter Ads")
                interstitialAd!!.show(myActivity)
            } else {
                loadAd()
                Log.d(tag, "Reload Inter Ads")
                adCloseListener.onAdClosed()
            }
        }
    }

    fun interface AdCloseListener {
        fun onAdClosed()
    }
    /**
     * Creates the shared manager on the first access to instance and returns that same one
     * afterward.
     */
    companion object InstanceProvider {
        private var singleton: InterstitialAdManager? = null
        @JvmStatic
        val instance: InterstitialAdManager
            get() = getOrCreateInstance()

        private fun getOrCreateInstance(): InterstitialAdManager {
            if (singleton == null) singleton = InterstitialAdManager()
            return singleton!!
        }
    }
}
