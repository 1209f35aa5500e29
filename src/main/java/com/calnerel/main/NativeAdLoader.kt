/*
 * Fetches a batch of native ads into a list shared through the companion object and binds any of
 * them into a NativeAdView. loadAds destroys and clears the previous batch, then requests
 * Constants.pageSize ads. It notifies the listener when the batch is full or the loader stops
 * loading. randomNativeAd and bindNativeAd then read from that shared list.
 */
package com.calnerel.main

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.minyue.dixiaoqu3.R
import java.util.Random

class NativeAdLoader(private val context: Context?, val listener: OnAdsLoadedListener) {
    fun loadAds() {
        nativeAds.forEach { it.destroy() }
        nativeAds.clear()
        // Counts the ads delivered by this request only
        var loadCount = 0
        val nativeId = configEntity.nativeId
        val builder = AdLoader.Builder(context, nativeId)
        // Declared lateinit so the callback can read isLoading. It is assigned before loadAds
        // starts, so it is set by the time ads arrive.
        lateinit var adLoader: AdLoader
        builder.forNativeAd { nativeAd: NativeAd ->
            nativeAds.add(nativeAd)
            // With a pageSize of 5, the listener fires on the fifth ad, or earlier if the loader
            // finishes with fewer.
            if (++loadCount == Constants.pageSize || !adLoader.isLoading) {
                listener.onAdsLoaded()
            }
        }
        builder.withAdListener(AdFailureListener())
        val adOptions = NativeAdOptions.Builder().build()
        builder.withNativeAdOptions(adOptions)
        adLoader = builder.build()
        adLoader.loadAds(AdRequest.Builder().build(), Constants.pageSize)
    }

    private val configEntity = AppState.instance.playerConfig

    companion object {
        val nativeAds = ArrayList<NativeAd>()
        /**
         * Does nothing for a null ad. A missing headline view is skipped, but the layout must
         * contain ad_call_to_action, because its TextView is dereferenced with !!.
         */
        fun bindNativeAd(nativeAd: NativeAd?, adView: NativeAdView) {
            if (nativeAd == null) return
            adView.headlineView = adView.findViewById(R.id.contentad_headline)
            adView.mediaView = adView.findViewById<MediaView>(R.id.ad_media)
            adView.mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            if (adView.headlineView != null) {
                (adView.headlineView as TextView).text = nativeAd.headline
            }
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            adView.mediaView.setMediaContent(nativeAd.mediaContent)
            adView.nativeAd = nativeAd
            (adView.callToActionView as TextView?)!!.text = nativeAd.callToAction
        }

        /**
         * Picks a uniformly random index. The list must not be empty, because nextInt(0) throws
         * IllegalArgumentException.
         */
        fun randomNativeAd(): NativeAd {
            val rand = Random()
            val adRandIndex = rand.nextInt(nativeAds.size)
            return nativeAds[adRandIndex]
        }
    }
}
