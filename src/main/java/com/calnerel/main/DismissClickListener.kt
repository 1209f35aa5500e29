/*
 * Click listener that dismisses the dialog it holds and ignores which view was clicked.
 */
package com.calnerel.main

import android.app.AlertDialog
import android.view.View

class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
