/*
 * Ad listener that ignores failed loads, since onAdFailedToLoad is empty.
 */
package com.calnerel.main

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdFailureListener : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
    }
}
