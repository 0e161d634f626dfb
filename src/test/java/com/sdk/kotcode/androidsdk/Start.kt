/*
 * Finds the launcher activity by asking the package manager for MAIN/LAUNCHER activities and
 * keeping the one whose class sits in the chosen package. It then builds that activity through its
 * full start lifecycle, walks the visible view tree for its texts, and renders the decor view into
 * a PNG.
 */
package com.sdk.kotcode.androidsdk

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The start, doing the host's part: builds the launcher activity named by the argument (diary or
 * plans) from its MAIN intent under Robolectric, prints the texts its screen shows and writes
 * target/<app>.png. Run by `mvn test-compile exec:exec@start -Dapp=...`, not by the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun show() {
        // Unset, or any value other than plans, selects the diary activity.
        val app = System.getProperty("app")
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().packageName)
        // single fails the run unless exactly one launcher activity matches the package segment.
        val launcher = RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(main, 0)
            .map { it.activityInfo.name }.single { it.contains(if (app == "plans") ".mapplan." else ".diary.") }
        // Putting the class name on the MAIN intent gives the activity the intent a launcher would
        // send.
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, main.setClassName(main.`package`!!, launcher))
            .setup().get()
        // Flushes posted work, such as fragment transactions, so the screen is complete before it
        // is read.
        idle()
        val screen = activity.window.decorView
        println("$app: ${launcher.substringAfterLast('.')}")
        texts(screen).forEach { println("  $it") }
        // Sized to the laid-out decor view; the class's native graphics mode lets draw render real
        // pixels.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/$app.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  written: target/$app.png")
    }

    /**
     * Collects texts depth-first in child order, skipping views that are not shown and empty
     * texts.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("app", args.firstOrNull() ?: "diary")
            // Runs this class in-process under the Robolectric runner, then exits with 0 only if
            // the run succeeded.
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
