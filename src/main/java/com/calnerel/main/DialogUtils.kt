/*
 * Builds and shows alert dialogs: createDialog attaches the shared show listener that adjusts the
 * negative button, and showDialog goes through it to show a titled message with a full-size text
 * field prefilled with body.
 */
package com.calnerel.main

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import android.widget.LinearLayout

class DialogUtils {
    companion object DialogHelper {
        fun createDialog(builder: AlertDialog.Builder): AlertDialog {
            val dialog = builder.create()
            dialog.setOnShowListener(NegativeButtonMarginListener)
            return dialog
        }

        fun showDialog(title: String?, msg: String, body: String, context: Context) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            val input = EditText(context)
            builder.setTitle(title).setMessage(msg).setPositiveButton("OK", null)
            val dialog = this.createDialog(builder)
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            input.layoutParams = lp
            // The field is set on the created dialog before show(), so it is laid out under the
            // message.
            dialog.setView(input)
            input.setText(body)
            dialog.show()
            // Buttons exist only after show(), so the null handler given to setPositiveButton is
            // replaced here to make OK dismiss the dialog.
            val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            button.setOnClickListener(DismissClickListener(dialog))
        }
    }
}
