/*
 * Shows the saved plan list and keeps it in step with the "plans" preference entry, which holds
 * the whole list as one Gson JSON array. onCreate runs init, which parses that entry into entities
 * and attaches the adapter. It then runs initEvent, which wires the click handlers that use both.
 * Adding, editing, deleting and clearing each change entities in memory, call notifyDataSetChanged
 * and switch between the empty-state text and the list. Add, edit and delete also write the full
 * list back as JSON, the map button asks for four permissions first, and Back needs two presses to
 * exit.
 */
package com.sdk.kotcode.androidsdk.mapplan

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.bhm.sdk.onresult.ActivityResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sdk.kotcode.androidsdk.R
import com.tbruyelle.rxpermissions.RxPermissions
import org.jetbrains.anko.alert
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton
import rx.Observer
import android.support.v7.app.AppCompatActivity
import java.lang.reflect.Type

/**
 * Hosts the plan list screen; the inner adapter reaches entities, adapter and the activity's views
 * directly, so init must have assigned them before any row is bound or clicked.
 */
class PlansMapActivity : AppCompatActivity() {

    private var tv_left: TextView? = null
    private var tv_right: TextView? = null
    private var recyclerViewMy: RecyclerView? = null
    private var tv_no_plan: TextView? = null
    /**
     * Starts as an empty list so an add works even when nothing was saved; init replaces it with
     * the parsed list, and every later add, edit, delete and clear works on this list before
     * saving or refreshing.
     */
    private var entities: MutableList<PlanEntity>? = mutableListOf()
    private var adapter: ThisAdapter? = null

    private var backPressedTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_plan)
        // From Lollipop on, content is laid out behind the status bar, and the status bar is
        // coloured white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        }
        // init must run first, because the click handlers set in initEvent use the views and the
        // adapter it assigns.
        init()
        initEvent()
    }

    private fun init() {
        tv_left = findViewById(R.id.tv_left)
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_right = findViewById(R.id.tv_right)
        tv_no_plan = findViewById(R.id.tv_no_plan)

        recyclerViewMy = findViewById(R.id.recyclerView)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerViewMy!!.layoutManager = manager

        tv_left!!.text = "地图"
        tv_title.text = "实时计划"
        tv_right!!.text = "我的"

        try {
            // An empty string, the default passed when the key is missing, means no plans were
            // saved, so the parse is skipped and entities stays the empty list.
            if (SPUtils.get(this, "plans", "") != "") {
                //初始化
                val gson = Gson()
                val value = SPUtils.get(this, "plans", "")
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // PlanEntity items rather than untyped maps.
                val listType: Type? = object : TypeToken<MutableList<PlanEntity>?>() {}.type
                entities = gson.fromJson<MutableList<PlanEntity>?>(value!!.toString(), listType)
            }
            // Every branch attaches an adapter over entities so later changes can refresh it; only
            // visibility differs, e.g. 3 saved plans show the list while 0 shows tv_no_plan.
            if (entities != null) {
                if (entities!!.size > 0) {
                    tv_no_plan!!.visibility = View.GONE
                    recyclerViewMy!!.visibility = View.VISIBLE
                    adapter = ThisAdapter(entities!!)
                    recyclerViewMy!!.adapter = adapter
                } else {
                    adapter = ThisAdapter(entities!!)
                    recyclerViewMy!!.adapter = adapter
                    tv_no_plan!!.visibility = View.VISIBLE
                    recyclerViewMy!!.visibility = View.GONE
                }
            } else {
                adapter = ThisAdapter(entities!!)
                recyclerViewMy!!.adapter = adapter
                tv_no_plan!!.visibility = View.VISIBLE
                recyclerViewMy!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            // A parse failure falls back to the empty-state layout, with an adapter still built
            // over the current entities.
            adapter = ThisAdapter(entities!!)
            recyclerViewMy!!.adapter = adapter
            tv_no_plan!!.visibility = View.VISIBLE
            recyclerViewMy!!.visibility = View.GONE
        }

    }

    private fun initEvent() {
        tv_left!!.setOnClickListener {
            //地图
            val rxPermissions = RxPermissions(this)
            // RxPermissions emits one Boolean for the whole request, true only when all four
            // permissions are granted.
            rxPermissions.request(
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe(object : Observer<Boolean> {
                override fun onCompleted() {
                    Log.e("plans", "onCompleted")
                }

                override fun onError(e: Throwable) {
                    Log.e("plans", e.toString())
                }

                override fun onNext(aBoolean: Boolean?) {
                    if (aBoolean!!) {
                        Log.e("plans", "打开")
                        //跳转界面方法
                        startActivity(intentFor<MapActivity>())
                    } else {
                        Log.e("plans", "拒绝")
                        // On refusal, the dialog's confirm button opens this app's system details
                        // page, addressed by a package: URI built from the package name, where the
                        // permissions can be switched on; the other button only closes the dialog.
                        alert("为保证应用正常使用,请开启相关权限", "温馨提示") {
                            yesButton {
                                //跳转应用信息界面的意图
                                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                                val uri = Uri.fromParts("package", applicationContext.packageName, null)
                                intent.data = uri
                                startActivity(intent)
                            }
                            noButton { }
                        }.show()
                    }
                }

            })
        }

        findViewById<View>(R.id.tv_add).setOnClickListener {
            //添加
            val intent = Intent(this, AddPlanActivity::class.java)
            // ActivityResult hands the result to this lambda; resData carries the new plan as
            // JSON, and resultCode is not consulted.
            ActivityResult(this).startForResult(intent) { resultCode, data ->
                if (null != data && data.getStringExtra("resData") != null) {
                    val gson = Gson()
                    val plan = gson.fromJson<PlanEntity>(data.getStringExtra("resData"), PlanEntity::class.java)
                    if (plan != null) {
                        // The plan is appended, then the whole list is serialized again into
                        // plans, so storage matches what is shown.
                        entities!!.add(plan)
                        SPUtils.put(this, "plans", Gson().toJson(entities))
                        adapter!!.notifyDataSetChanged()
                        Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
                        if (entities!!.size > 0) {
                            tv_no_plan!!.visibility = View.GONE
                            recyclerViewMy!!.visibility = View.VISIBLE
                        }
                    }
                }

            }
        }

        tv_right!!.setOnClickListener {
            val intent = Intent(this, MineActivity::class.java)
            // MineActivity signals a clear by returning resData true; the list is emptied in
            // memory and the empty view is shown, but the plans entry is not rewritten here.
            ActivityResult(this).startForResult(intent) { resultCode, data ->
                if (null != data && data.getBooleanExtra("resData", false)) {
                    entities!!.clear()
                    adapter!!.notifyDataSetChanged()
                    if (entities!!.size < 1) {
                        tv_no_plan!!.visibility = View.VISIBLE
                        recyclerViewMy!!.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Binds each PlanEntity to layout_plan_item; as an inner class it uses the activity's
     * entities, adapter and views for its delete and edit buttons.
     */
    inner class ThisAdapter(lists: MutableList<PlanEntity>) :
        BaseQuickAdapter<PlanEntity, BaseViewHolder>(R.layout.layout_plan_item, lists) {


        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: PlanEntity) {

            var tv_today = helper.getView<TextView>(R.id.tv_today)
            var tv_status = helper.getView<TextView>(R.id.tv_status)

            var tv_name = helper.getView<TextView>(R.id.tv_name)
            var tv_start_time = helper.getView<TextView>(R.id.tv_time_start)
            var tv_end_time = helper.getView<TextView>(R.id.tv_time_end)
            var tv_info = helper.getView<TextView>(R.id.tv_info)

            var tv_left = helper.getView<TextView>(R.id.tv_left)
            var tv_right = helper.getView<TextView>(R.id.tv_right)

            // Status values 1, 2 and 3 each get their own text colour, and any other value falls
            // back to a fourth; statusStr supplies the label itself.
            tv_today.text = item.date
            tv_status.text = item.statusStr
            if (item.status == 3) {
                tv_status.setTextColor(Color.parseColor("#666666"))
            } else if (item.status == 2) {
                tv_status.setTextColor(Color.parseColor("#FD8B63"))
            } else if (item.status == 1) {
                tv_status.setTextColor(Color.parseColor("#1393ff"))
            } else {
                tv_status.setTextColor(Color.parseColor("#2f2f2f"))
            }
            tv_name.text = "计划名称：" + item.planName
            tv_start_time.text = "开始时间：" + item.startTime
            tv_end_time.text = "结束时间：" + item.endTime
            tv_info.text = "计划描述：" + item.planRemark

            // The handler reads helper.layoutPosition when the dialog is confirmed, not when the
            // row was bound, so it removes whatever row is at that place then. The "yes" label
            // sits on the negative button, so confirming runs the removal, while the positive "no"
            // button only dismisses.
            tv_left.setOnClickListener {
                //删除
                AlertDialog.Builder(this@PlansMapActivity)
                    .setMessage("是否要删除此计划？")
                    .setNegativeButton("是") { dialog, which ->
                        entities!!.removeAt(helper.layoutPosition)
                        // The remaining list is saved after each removal, so deleting the last
                        // plan stores an empty JSON array, which init later parses back into an
                        // empty list and the empty view.
                        SPUtils.put(this@PlansMapActivity, "plans", Gson().toJson(entities))
                        adapter!!.notifyDataSetChanged()
                        Toast.makeText(this@PlansMapActivity, "删除成功", Toast.LENGTH_SHORT).show()
                        if (entities!!.size < 1) {
                            tv_no_plan!!.visibility = View.VISIBLE
                            recyclerViewMy!!.visibility = View.GONE
                        }
                    }
                    .setPositiveButton("否") { dialog, which ->
                        dialog.dismiss()
                    }.show()
            }
            tv_right.setOnClickListener {
                //编辑
                val intent = Intent(this@PlansMapActivity, AddPlanActivity::class.java)
                // The current item goes to AddPlanActivity as JSON under data, and the edited plan
                // comes back under resData.
                intent.putExtra("data", Gson().toJson(item))
                ActivityResult(this@PlansMapActivity).startForResult(intent) { resultCode, data ->
                    if (null != data && data.getStringExtra("resData") != null) {
                        val gson = Gson()
                        val plan =
                            gson.fromJson<PlanEntity>(data.getStringExtra("resData"), PlanEntity::class.java)
                        if (plan != null) {
                            // The eight fields are copied into the existing entry at
                            // layoutPosition, read when the result arrives, instead of replacing
                            // the object, so the entry keeps its place in the list; the list is
                            // then saved and redrawn.
                            entities!![helper.layoutPosition].dateLong = plan.dateLong
                            entities!![helper.layoutPosition].date = plan.date
                            entities!![helper.layoutPosition].startTime = plan.startTime
                            entities!![helper.layoutPosition].endTime = plan.endTime
                            entities!![helper.layoutPosition].status = plan.status
                            entities!![helper.layoutPosition].statusStr = plan.statusStr
                            entities!![helper.layoutPosition].planName = plan.planName
                            entities!![helper.layoutPosition].planRemark = plan.planRemark
                            SPUtils.put(
                                this@PlansMapActivity,
                                "plans",
                                Gson().toJson(entities)
                            )
                            adapter!!.notifyDataSetChanged()
                            Toast.makeText(this@PlansMapActivity, "更新成功", Toast.LENGTH_SHORT).show()
                        }
                    }

                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first Back press only shows a hint, and a second press within 2000 ms finishes
            // the activity. For example, a hint at t=0 followed by a press at 1500 exits, but a
            // press at 2500 shows the hint again and restarts the timer. Because backPressedTime
            // starts at 0, the very first press always shows the hint.
            if (System.currentTimeMillis() - backPressedTime > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
                backPressedTime = System.currentTimeMillis()
            } else {
                finish()
            }
            // Returning true consumes Back in both branches, so the default handling never closes
            // the activity on the first press.
            return true
        }
        // Every other key gets the default handling.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns the base context's Resources instead of whatever the AppCompat superclass would
     * supply.
     */
    override fun getResources(): Resources {
        return baseContext.resources
    }

}
