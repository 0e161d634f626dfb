/*
 * Hosts a 2D map view under a plain title bar, and forwards each activity lifecycle callback and
 * the saved-state bundle to the map view.
 */
package com.sdk.kotcode.androidsdk.mapplan

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.amap.api.maps2d.MapView
import com.sdk.kotcode.androidsdk.R

/** AMap's 2D map filling the screen; its lifecycle follows the activity's. */
class MapActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate, which runs before every other callback below that uses it.
     */
    private lateinit var mapView: MapView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        titelW(this, window)
        findViewById<TextView>(R.id.tv_title).text = "地图"
        findViewById<View>(R.id.tv_left).setOnClickListener { finish() }
        mapView = findViewById(R.id.map_view)
        // Receives the bundle that onSaveInstanceState filled, so the map can restore its state
        // after the activity is recreated.
        mapView.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the map's state into the same bundle that onCreate receives on recreation.
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }
}
