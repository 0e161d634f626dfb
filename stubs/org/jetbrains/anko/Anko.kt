/*
 * Stand-in for the Anko calls this app makes (no registry here serves Anko): starting activities
 * by type, and an alert over the support AlertDialog with yes and no buttons.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog

inline fun <reified T : Any> Context.intentFor(): Intent = Intent(this, T::class.java)

inline fun <reified T : Activity> Context.startActivity() = startActivity(intentFor<T>())

class AlertBuilder(context: Context) {
    val builder = AlertDialog.Builder(context)

    fun show(): AlertDialog = builder.show()
}

/**
 * The alert here builds a support-library AlertDialog, while Anko's Context.alert builds the
 * platform android.app.AlertDialog.
 */
fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null) =
    AlertBuilder(this).apply {
        builder.setMessage(message).setTitle(title)
        init?.invoke(this)
    }

fun AlertBuilder.yesButton(handler: (DialogInterface) -> Unit) {
    builder.setPositiveButton(android.R.string.yes) { dialog, _ -> handler(dialog) }
}

fun AlertBuilder.noButton(handler: (DialogInterface) -> Unit) {
    builder.setNegativeButton(android.R.string.no) { dialog, _ -> handler(dialog) }
}
