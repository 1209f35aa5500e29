/*
 * One shared show listener that, once a dialog is displayed, gives its negative button horizontal
 * margins.
 */
package com.calnerel.main

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.LinearLayout

object NegativeButtonMarginListener : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        val dialog = di as AlertDialog
        val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        val params =
            negativeButton.layoutParams as LinearLayout.LayoutParams
        // Margins are in pixels, 30 on each side, and reassigning layoutParams applies them.
        params.leftMargin = 30
        params.rightMargin = 30
        negativeButton.layoutParams = params
    }
}
