/*
 * Edits the text of one PlanEntity. A note that arrives as JSON in the data extra is shown for
 * editing and can be deleted; otherwise a blank entity is filled in. Results go back through
 * setResult, so the caller must start this activity for a result.
 */
package com.sdk.kotcode.androidsdk.mapplan

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.sdk.kotcode.androidsdk.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The note editor: planRemark holds the text and startTime when it was written. Saving finishes
 * with the note as JSON in "resData"; opened with "data", it can also finish with "delete" = true.
 */
open class AddNoteActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_note)
        titelW(this, window)
        findViewById<TextView>(R.id.tv_title).text = "随笔"
        findViewById<View>(R.id.tv_left).setOnClickListener { finish() }
        val etContent = findViewById<EditText>(R.id.et_content)
        val data = intent.getStringExtra("data")
        // Only planRemark is put on screen, but the whole parsed entity is kept and serialized
        // again, so its other fields survive an edit.
        val note = if (data == null) PlanEntity() else Gson().fromJson(data, PlanEntity::class.java)
        if (data != null) {
            etContent.setText(note.planRemark)
            val delete = findViewById<View>(R.id.tv_delete)
            delete.visibility = View.VISIBLE
            delete.setOnClickListener {
                // A delete result carries only this flag and no resData.
                setResult(RESULT_OK, Intent().putExtra("delete", true))
                finish()
            }
        }
        findViewById<View>(R.id.tv_save).setOnClickListener {
            // Empty text keeps the editor open and sets no result.
            if (etContent.text.isEmpty()) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            note.planRemark = etContent.text.toString()
            // Overwritten on every save, in the form 2026-01-05 09:30.
            note.startTime = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
            setResult(RESULT_OK, Intent().putExtra("resData", Gson().toJson(note)))
            finish()
        }
    }
}
