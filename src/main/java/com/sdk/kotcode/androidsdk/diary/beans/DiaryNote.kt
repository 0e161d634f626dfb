/*
 * Holds one note's title, content and day as nullable strings, which Sugar ORM persists as the
 * columns of one table.
 */
package com.sdk.kotcode.androidsdk.diary.beans

import com.orm.SugarRecord

/** A saved diary note: one Sugar ORM row. */
class DiaryNote : SugarRecord() {
    var title: String? = null
    var content: String? = null
    var time: String? = null
}
