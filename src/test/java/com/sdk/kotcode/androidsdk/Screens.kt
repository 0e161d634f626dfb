/*
 * Test helpers that click views and follow the activities one activity starts. Each started
 * activity is built with Robolectric, and the main looper runs after every step so queued work has
 * finished before the assertions.
 */
package com.sdk.kotcode.androidsdk

import android.app.Activity
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs what the main looper holds: fragment transactions, posted work. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

/**
 * Builds the activity that [parent] started for a result, lets [act] use it, then hands the
 * result it finished with back to [parent].
 */
fun <T : Activity> answer(parent: Activity, type: Class<T>, act: (T) -> Unit) {
    // Takes the earliest pending start for a result and checks that it targets the expected class.
    val started = shadowOf(parent).nextStartedActivityForResult
    assertEquals(type.name, started.intent.component!!.className)
    val child = Robolectric.buildActivity(type, started.intent).setup().get()
    act(child)
    // Delivers the child's result code and intent to the parent's onActivityResult for the same
    // request.
    shadowOf(parent).receiveResult(started.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    idle()
}

/** Builds the activity that [parent] last started with startActivity. */
fun <T : Activity> next(parent: Activity, type: Class<T>): T {
    val intent = shadowOf(parent).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}
