/*
 * Callback contract whose single method takes no arguments and returns nothing.
 */
package com.calnerel.main

interface OnAdsLoadedListener {
    fun onAdsLoaded()
}
