/*
 * Runs the diary's main screen: a bottom tab bar swaps fragments from FragmentUtil.fragmentUtil
 * into R.id.container, and the setting menu item saves the form in mvFragment as a DiaryNote. The
 * header title is shared state. The tab listener and ChangeDatas1 write it, and onResume reads it
 * back to pick the tab, so the title strings must match in both places. menuItem is null until
 * onCreateOptionsMenu runs. The back key needs two presses within 2000 ms to close the screen.
 */
package com.sdk.kotcode.androidsdk.diary

import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.sdk.kotcode.androidsdk.R
import com.sdk.kotcode.androidsdk.diary.beans.DiaryNote
import com.sdk.kotcode.androidsdk.diary.fragment.FragmentUtil
import com.sdk.kotcode.androidsdk.diary.fragment.HomeFragment
import com.sdk.kotcode.androidsdk.diary.fragment.YuedanFragment
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_main_diary.*

import org.jetbrains.anko.startActivity

class MainDiaryActivity : AppCompatActivity(), HomeFragment.OnChangeMainActivityDatas1 {

    /**
     * The save action from the options menu. Every write uses ?. because tab or callback code may
     * run before the menu exists. Only choosing tab_mv or ChangeDatas1 makes it visible.
     */
    private var menuItem: MenuItem? = null

    /**
     * Callback from HomeFragment that jumps to the tab_mv screen: it shows the save item, sets the
     * matching title, marks tab_mv as default and swaps in its fragment.
     */
    override fun ChangeDatas1() {
        menuItem?.isVisible=true

        welcome_title.text = "记录"
        bottomBar.setDefaultTab(R.id.tab_mv)
        val transaction = supportFragmentManager.beginTransaction()
        // The tag is the tab id as a string, the same scheme the tab listener uses.
        transaction.replace(R.id.container, FragmentUtil.fragmentUtil.getFragment(R.id.tab_mv), R.id.tab_mv.toString())
        transaction.commit()
    }

    /**
     * Set once, at the end of onCreate, from the home fragment's time.
     */
    var homeTime: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_diary)
        setSupportActionBar(toolbar)

        // The !! holds because setSupportActionBar has just installed the toolbar as the action
        // bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false);
        //内容延伸至状态栏下方，并设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Content is laid out under the status bar. Its colour can only be set from API 21 on,
            // hence the version check.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = ContextCompat.getColor(this, R.color.mainColor)
        }

        // Each tab sets the title that onResume later maps back to a tab, and shows the save item
        // only for tab_mv.
        bottomBar.setOnTabSelectListener {
            when (it) {
                R.id.tab_home -> {
                    welcome_title.text = "实时计划"
                    menuItem?.isVisible=false
                }
                R.id.tab_mv -> {
                    welcome_title.text = "记录"
                    menuItem?.isVisible=true
                }
                R.id.tab_vbang -> {
                    welcome_title.text = "查看"
                    menuItem?.isVisible=false
                }

                // This tab launches an activity instead of a fragment and leaves the title
                // unchanged.
                R.id.tab_yuedan -> {
                    menuItem?.isVisible=false
                    startActivity<YuedanFragment>()
                }
            }

            // Skipping the replace for tab_yuedan keeps the current fragment in the container
            // behind the launched activity.
            if (R.id.tab_yuedan != it) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.container, FragmentUtil.fragmentUtil.getFragment(it), it.toString())
                transaction.commit()
            }


        }


        homeTime = FragmentUtil.fragmentUtil.homeFragment.time

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // The item starts hidden, whatever tab is selected when the menu is built.
        menuItem = menu.findItem(R.id.setting)
        menuItem?.isVisible=false

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.setting) {
            // Precondition: mvFragment must already have a view, otherwise these !! calls throw.
            val title = FragmentUtil.fragmentUtil.mvFragment.view!!.findViewById<EditText>(R.id.et_title).text
            val content = FragmentUtil.fragmentUtil.mvFragment.view!!.findViewById<EditText>(R.id.et_content).text
            val diaryNote = DiaryNote()
            diaryNote.time = FragmentUtil.fragmentUtil.homeFragment.time
            diaryNote.title = title.toString()
            diaryNote.content = content.toString()

            // The fields are cleared only after a successful save.
            if (saveInDataBase(diaryNote)) {
                Toast.makeText(this, "已保存", Toast.LENGTH_SHORT).show()

                FragmentUtil.fragmentUtil.mvFragment.view!!.findViewById<EditText>(R.id.et_title).setText("")
                FragmentUtil.fragmentUtil.mvFragment.view!!.findViewById<EditText>(R.id.et_content).setText("")
            } else {
                // The form keeps what was written, so the user can save it again.
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
            }
        }

        // The super result is returned even after the setting item has been handled here.
        return super.onOptionsItemSelected(item)
    }


    /**
     * Exceptions are logged and never rethrown to the caller, which is told by the result whether
     * the note was stored.
     */
    private fun saveInDataBase(diaryNote: DiaryNote): Boolean {
        try {
            diaryNote.save()
            Log.d("diary", "save result is " + diaryNote + " , book id is " + diaryNote.id)
            return true
        } catch (e: Exception) {
            Log.e("diary", "出现ormlite事务异常," + e.localizedMessage)
            return false
        }
    }

    /**
     * Time of the last back press that showed the hint. Starting at 0 means the first press always
     * shows it.
     */
    private var firstTime: Long = 0

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            val secondTime = System.currentTimeMillis()
            // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500
            // gives 1500, which is at most 2000, so the screen finishes. A press at 12500 would
            // show the toast again.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                firstTime = secondTime// 更新firstTime
                return true
            } else {
                // After finish the method falls through to super.onKeyUp.
                finish()
            }
        }
        return super.onKeyUp(keyCode, event)
    }


    override fun onResume() {
        super.onResume()
        // Opens the analytics session that onPause closes.
        MobclickAgent.onResume(this);
        // Restores the tab from the title. For example, returning from the tab_yuedan activity
        // finds the previous tab's title and reselects that tab. A title matching none of the
        // three leaves the tab as it is.
        var s = welcome_title.text
        if (s == "实时计划") {
            bottomBar.setDefaultTab(R.id.tab_home)
        } else if (s == "记录") {
            bottomBar.setDefaultTab(R.id.tab_mv)
        } else if (s == "查看") {
            bottomBar.setDefaultTab(R.id.tab_vbang)
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this);
    }


    override fun onDestroy() {
        super.onDestroy()
    }

}
