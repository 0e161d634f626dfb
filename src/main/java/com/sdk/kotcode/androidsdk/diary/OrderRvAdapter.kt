/*
 * Fills each list row from one DiaryNote, putting its title, content and time into three text
 * views of the row layout given as resId.
 */
package com.sdk.kotcode.androidsdk.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sdk.kotcode.androidsdk.R
import com.sdk.kotcode.androidsdk.diary.beans.DiaryNote

import java.util.ArrayList

class OrderRvAdapter(resId: Int, lst: ArrayList<DiaryNote>?) : BaseQuickAdapter<DiaryNote, BaseViewHolder>(resId, lst){

    /**
     * For a null item, each of the three setText calls receives null.
     */
    override fun convert(helper: BaseViewHolder, item: DiaryNote?) {
        helper.setText(R.id.tv_title, item?.title)
        helper.setText(R.id.tv_content, item?.content)
        helper.setText(com.ssjh.qd0051.R.id.tv_time, item?.time)
    }

}
