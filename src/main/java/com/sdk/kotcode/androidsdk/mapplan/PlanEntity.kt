package com.sdk.kotcode.androidsdk.mapplan

/** A plan, and also a note or a secret (planRemark is the text, startTime when it was written). */
data class PlanEntity(
    var dateLong: Long = 0,
    var date: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var status: Int = 1,
    var statusStr: String = "",
    var planName: String = "",
    var planRemark: String = ""
)
