/*
 * Hosts a four-tab bottom bar and shows one fragment per tab. It also keeps the tab choice across
 * recreation and deep-link intents, runs a chain of startup popups and uploads a single location
 * fix. Each tab switch goes through switchFragment, which reuses fragments by their class-name
 * tag, followed by updateTabStyle. That pair uses the shared currentIndex (0 ZFFragment, 1
 * ShouTuFragment, 2 MineJavaFragment, 3 SearchFragment). Popups start from requestTaskPopups,
 * which fills activeList and popupCount and shows entry 1. Each later entry comes through
 * MainViewModel's popupIndex LiveData into showTaskPopup. Location runs as
 * checkLocationPermission, then startLocating, then uploadLocation, with LocationUploadCallback
 * reporting changes.
 */
package com.fendezo.axz.core

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.fendezo.axz.core.base.BaseActivity
import com.fendezo.axz.core.base.MyApplication
import com.fendezo.axz.core.dialog.TaskUserPopDialog
import com.fendezo.axz.core.fragment.ZFFragment
import com.fendezo.axz.core.model.event.EventCancelGuideShow
import com.fendezo.axz.core.model.event.EventChangeBenDiArtType
import com.fendezo.axz.core.model.event.EventGuideShow
import com.fendezo.axz.core.model.event.EventRefreshBottomBar
import com.fendezo.axz.core.net.AppUrl
import com.fendezo.axz.core.net.NetActionHelper
import com.fendezo.axz.core.net.request.BaseRequestData
import com.fendezo.axz.core.net.request.LocationUploadRequest
import com.fendezo.axz.core.net.response.LocationUploadResponse
import com.fendezo.axz.core.net.response.MineInfoResponse
import com.fendezo.axz.core.net.response.TaskUserPopResponse
import com.fendezo.axz.core.ui.mine.MineJavaFragment
import com.fendezo.axz.core.ui.search.SearchFragment
import com.fendezo.axz.core.ui.shoutu.ShouTuFragment
import com.zenreren.libcommon.model.JkAddress
import com.zenreren.libcommon.permission.JkCheckPermissionUtil
import com.zenreren.libcommon.permission.callback.IJkPermissionCallback
import com.zenreren.libcommon.utils.JkEventBus
import com.zenreren.libcommon.utils.JkLogUtils
import com.zenreren.libcommon.utils.JkPackageUtils
import com.zenreren.libcommon.utils.JkToastUtils
import com.zenreren.libcommon.utils.location.XzLocationManager
import com.zenreren.libnetwork.callback.JkHttpCallback
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor
import support.app.common.base.listener.ThrottledClickListener
import support.app.common.base.log.LogUtils
import app.share.base.common.util.AccountUtils
import app.share.base.common.util.CryptoUtils
import app.share.base.common.util.RequestSigner
import java.util.WeakHashMap

class HezMain : BaseActivity(), View.OnClickListener {
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * never exits.
     */
    private var lastBackPressTime: Long = 0

    private lateinit var tab1Layout: LinearLayout
    private lateinit var tab2Layout: LinearLayout
    private lateinit var tab3Layout: LinearLayout
    private lateinit var tab4Layout: LinearLayout
    private lateinit var tab1Image: ImageView
    private lateinit var tab3Image: ImageView
    private lateinit var tab4Image: ImageView
    private lateinit var tab1Text: TextView
    private lateinit var tab2Text: TextView
    private lateinit var tab3Text: TextView
    private lateinit var tab4Text: TextView

    /**
     * Fragment currently shown in main_container; switchFragment hides it before showing another
     * and replaces it on every switch.
     */
    private var currentFragment: Fragment? = null
    /**
     * Selected tab: 0 ZFFragment, 1 ShouTuFragment, 2 MineJavaFragment, 3 SearchFragment; saved as
     * "curIndex" and used by updateTabStyle.
     */
    private var currentIndex = 0

    private lateinit var mainViewModel: MainViewModel
    /**
     * Set only when the popup request succeeds with a non-empty list; while it is 0 the dismiss
     * listener never asks for another popup.
     */
    private var popupCount = 0  // 弹框总数
    /**
     * Popups are addressed 1-based, so popup n is activeList[n - 1]; while this stays null
     * showTaskPopup does nothing.
     */
    private var activeList: List<MineInfoResponse.ActiveBean>? = null  // 弹框列表

    override fun onLayoutView(): Int = R.layout.activity_main

    /**
     * The views must be found before any switchFragment or updateTabStyle call, because both touch
     * the lateinit tab fields and would throw if those were still unset.
     */
    override fun onCreateAfter(savedInstanceState: Bundle?) {
        // 1. 初始化状态栏
        initStatusBar(android.R.color.transparent)

        // 2. 初始化ViewModel
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        // Registering the ViewModel as a lifecycle observer lets it receive this activity's
        // lifecycle callbacks.
        lifecycle.addObserver(mainViewModel)

        // 3. 查找视图
        tab1Layout = findViewById(R.id.main_ll_tab1)
        tab2Layout = findViewById(R.id.main_ll_tab2)
        tab3Layout = findViewById(R.id.main_ll_tab3)
        tab4Layout = findViewById(R.id.main_ll_tab4)

        tab1Image = findViewById(R.id.main_image_tab1)
        // Kept local because updateTabStyle never changes this image; only tab2Text marks tab 2 as
        // selected.
        val tab2Image: ImageView = findViewById(R.id.main_image_tab2)
        tab3Image = findViewById(R.id.main_image_tab3)
        tab4Image = findViewById(R.id.main_image_tab4)

        tab1Text = findViewById(R.id.main_text_tab1)
        tab2Text = findViewById(R.id.main_text_tab2)
        tab3Text = findViewById(R.id.main_text_tab3)
        tab4Text = findViewById(R.id.main_text_tab4)

        // 4. 设置底部导航点击事件
        tab1Layout.setOnClickListener(object : ThrottledClickListener() {
            // The first layout opens MineJavaFragment, so it maps to index 2 and not 0; tapping
            // the tab already selected posts a refresh event instead of switching.
            override fun onThrottledClick(v: View?) {
                if (currentIndex != 2) {
                    currentIndex = 2
                    switchFragment(MineJavaFragment::class.java.name)
                    updateTabStyle(currentIndex)

                    // When the article-list guide is on, leaving ZFFragment cancels it; only the
                    // ZFFragment tab posts EventGuideShow(2).
                    if (1 == MyApplication.showArticleListGuide) {
                        JkEventBus.get().postEvent(EventCancelGuideShow())
                    }
                } else {
                    // The event carries the fragment's class name, the same string used as its
                    // fragment tag.
                    JkEventBus.get().postEvent(EventRefreshBottomBar(MineJavaFragment::class.java.name))
                }
            }
        })

        // The second layout is the ZFFragment tab, index 0, which is also the tab selected on a
        // fresh start.
        tab2Layout.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                if (currentIndex != 0) {
                    currentIndex = 0
                    switchFragment(ZFFragment::class.java.name)
                    updateTabStyle(currentIndex)

                    if (1 == MyApplication.showArticleListGuide) {
                        // Switching back to ZFFragment shows the guide again when
                        // showArticleListGuide is 1.
                        JkEventBus.get().postEvent(EventGuideShow(2))
                    }
                } else {
                    JkEventBus.get().postEvent(EventRefreshBottomBar(ZFFragment::class.java.name))
                }
            }
        })

        // The third layout opens ShouTuFragment at index 1.
        tab3Layout.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                if (currentIndex != 1) {
                    currentIndex = 1
                    switchFragment(ShouTuFragment::class.java.name)
                    updateTabStyle(currentIndex)

                    if (1 == MyApplication.showArticleListGuide) {
                        JkEventBus.get().postEvent(EventCancelGuideShow())
                    }
                } else {
                    JkEventBus.get().postEvent(EventRefreshBottomBar(ShouTuFragment::class.java.name))
                }
            }
        })

        // The fourth layout opens SearchFragment at index 3.
        tab4Layout.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                if (currentIndex != 3) {
                    currentIndex = 3
                    switchFragment(SearchFragment::class.java.name)
                    updateTabStyle(currentIndex)

                    if (1 == MyApplication.showArticleListGuide) {
                        JkEventBus.get().postEvent(EventCancelGuideShow())
                    }
                } else {
                    JkEventBus.get().postEvent(EventRefreshBottomBar(SearchFragment::class.java.name))
                }
            }
        })

        // 5. 页面跳转恢复状态
        if (savedInstanceState != null) {
            // The restored fragments keep their class-name tags, so switchFragment finds them by
            // tag and does not create duplicates.
            currentIndex = savedInstanceState.getInt("curIndex")
            // Index 2 and any value not matched here, including a missing key read as 0 only when
            // absent, fall to MineJavaFragment; for example a stored 2 restores MineJavaFragment.
            when (currentIndex) {
                0 -> switchFragment(ZFFragment::class.java.name)
                1 -> switchFragment(ShouTuFragment::class.java.name)
                3 -> switchFragment(SearchFragment::class.java.name)
                else -> switchFragment(MineJavaFragment::class.java.name)
            }
            updateTabStyle(currentIndex)
        } else {
            // Without saved state the app always opens on ZFFragment.
            currentIndex = 0
            switchFragment(ZFFragment::class.java.name)
            updateTabStyle(currentIndex)
        }

        // 6. 在应用启动时调用，过滤出设备上存在的分享包名
        filterSharePackages()

        // 7. 观察ViewModel事件
        mainViewModel.popupIndex().observe(this, Observer<Int> { index ->
            LogUtils.d(this@HezMain, "TAG", "当前显示的是第" + index + " 个弹框，总共" + popupCount + " 个")
            // Each index the ViewModel emits is passed straight to showTaskPopup, which ignores
            // indexes outside 1..popupCount.
            showTaskPopup(index)
        })

        // 8. 初始化数据
        requestTaskPopups()
        // The observer above is registered before these calls, so a popup index emitted while they
        // run is still delivered.
        mainViewModel.initData()

        // 9. 检查定位权限
        checkLocationPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Two presses within 2000 ms end the whole process through System.exit, not just this
     * activity.
     */
    override fun onBackPressed() {
        val currentTimeMillis: Long = System.currentTimeMillis()
        // Example: a press at 10000 ms shows the toast; a press at 11500 gives a gap of 1500 ≤
        // 2000 and exits, while a press at 12500 gives 2500 and shows the toast again, restarting
        // the window.
        if (currentTimeMillis - this.lastBackPressTime <= 2000) {
            System.exit(0)
        } else {
            JkToastUtils.showCenterToast("再按一次退出程序")
            this.lastBackPressTime = currentTimeMillis
        }
    }

    /**
     * Deep links arrive through the "tabName" string extra; any value not matched below is
     * ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent maps to "", which fails the isEmpty check, so nothing changes.
        val tabName: String? = if (intent != null) {
            intent.getStringExtra("tabName")
        } else {
            ""
        }
        if (!TextUtils.isEmpty(tabName)) {
            when (tabName) {
                "main/tabs/zhuanfa" -> {
                    // switchFragment has just made currentFragment the ZFFragment, so the cast
                    // relies on that lookup or creation succeeding; page 1 is then selected inside
                    // it.
                    this.currentIndex = 0
                    switchFragment(ZFFragment::class.java.name)
                    (currentFragment as ZFFragment).switchPage(1)
                    updateTabStyle(currentIndex)

                    if (1 == MyApplication.showArticleListGuide) {
                        JkEventBus.get().postEvent(EventGuideShow(2))
                    }
                }
                "main/tabs/shoutu" -> {
                    this.currentIndex = 1
                    switchFragment(ShouTuFragment::class.java.name)
                    updateTabStyle(currentIndex)
                }
                "main/tabs/mine" -> {
                    this.currentIndex = 2
                    switchFragment(MineJavaFragment::class.java.name)
                    updateTabStyle(currentIndex)
                }
                "main/sc" -> {
                    // When ZFFragment is already showing, "main/sc" only changes its inner page to
                    // 4; otherwise it switches tabs first. The bar is restyled either way because
                    // currentIndex is set to 0.
                    this.currentIndex = 0
                    val fragment = currentFragment
                    if (fragment is ZFFragment) {
                        fragment.switchPage(4)
                    } else {
                        switchFragment(ZFFragment::class.java.name)
                        (currentFragment as ZFFragment).switchPage(4)
                    }
                    // sc 和 zf 都会跳转到zf这个tab
                    updateTabStyle(currentIndex)
                }
                "main/zf" -> {
                    // Same as "main/sc", but it selects inner page 3 of ZFFragment.
                    this.currentIndex = 0
                    val fragment = currentFragment
                    if (fragment is ZFFragment) {
                        fragment.switchPage(3)
                    } else {
                        switchFragment(ZFFragment::class.java.name)
                        (currentFragment as ZFFragment).switchPage(3)
                    }

                    // sc 和 zf 都会跳转到zf这个tab
                    updateTabStyle(currentIndex)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreateAfter to pick which fragment to show after recreation.
        outState.putInt("curIndex", currentIndex)
    }

    override fun onClick(v: View?) {
    }

    /**
     * Only the selected tab's text gets #333333 and the rest #999999; the images change only for
     * tabs 1, 3 and 4, and an index outside 0..3 changes nothing.
     */
    private fun updateTabStyle(index: Int) {
        when (index) {
            0 -> {
                tab1Image.setImageResource(R.drawable.home)
                tab3Image.setImageResource(R.drawable.icon_share)
                tab4Image.setImageResource(R.drawable.icon_search)

                tab1Text.setTextColor(Color.parseColor("#999999"))
                tab2Text.setTextColor(Color.parseColor("#333333"))
                tab3Text.setTextColor(Color.parseColor("#999999"))
                tab4Text.setTextColor(Color.parseColor("#999999"))
            }
            1 -> {
                tab1Image.setImageResource(R.drawable.home)
                tab4Image.setImageResource(R.drawable.icon_search)
                tab3Image.setImageResource(R.drawable.icon_share_selected)

                tab1Text.setTextColor(Color.parseColor("#999999"))
                tab2Text.setTextColor(Color.parseColor("#999999"))
                tab3Text.setTextColor(Color.parseColor("#333333"))
                tab4Text.setTextColor(Color.parseColor("#999999"))
            }
            2 -> {
                tab1Image.setImageResource(R.drawable.home_selected)
                tab3Image.setImageResource(R.drawable.icon_share)
                tab4Image.setImageResource(R.drawable.icon_search)

                tab1Text.setTextColor(Color.parseColor("#333333"))
                tab2Text.setTextColor(Color.parseColor("#999999"))
                tab3Text.setTextColor(Color.parseColor("#999999"))
                tab4Text.setTextColor(Color.parseColor("#999999"))
            }
            3 -> {
                tab4Image.setImageResource(R.drawable.home_search)
                tab3Image.setImageResource(R.drawable.icon_share)
                tab1Image.setImageResource(R.drawable.home)

                tab4Text.setTextColor(Color.parseColor("#333333"))
                tab1Text.setTextColor(Color.parseColor("#999999"))
                tab2Text.setTextColor(Color.parseColor("#999999"))
                tab3Text.setTextColor(Color.parseColor("#999999"))
            }
        }
    }


    /**
     * The fragment tag is the class name, so each tab fragment is created once and then hidden or
     * shown; all steps are batched into one transaction.
     */
    private fun switchFragment(name: String) {
        try {
            val beginTransaction = supportFragmentManager.beginTransaction()
            val fragment = currentFragment
            if (fragment != null) {
                // Hiding first means at most one tab fragment is visible once the transaction
                // commits.
                beginTransaction.hide(fragment)
            }
            // Finding the same fragment that was just hidden, as on a repeated deep link, makes
            // the transaction show it again.
            currentFragment = supportFragmentManager.findFragmentByTag(name)
            if (currentFragment != null) {
                beginTransaction.show(currentFragment!!)
                // Restyles with the index the caller already set; the callers also call
                // updateTabStyle afterwards.
                updateTabStyle(this.currentIndex)
                beginTransaction.commitAllowingStateLoss()
            } else {
                // Reflection needs a public no-argument constructor; a class that is not a
                // Fragment gives null through as?, leads to the toast and leaves currentFragment
                // null.
                currentFragment = Class.forName(name).newInstance() as? Fragment
                val newFragment = currentFragment
                if (newFragment != null) {
                    // The class name is the tag, so later calls with the same name find this
                    // instance.
                    beginTransaction.add(R.id.main_container, newFragment, name)
                } else {
                    JkToastUtils.showCenterToast("获取页面失败...请重新打开app")
                }
                // commitAllowingStateLoss lets the switch run even after the state is saved, as
                // when onNewIntent comes in late, but such a change may not survive recreation.
                beginTransaction.commitAllowingStateLoss()
            }

        } catch (e: Exception) {
            // Any failure, such as an unknown class name, is only printed, and the bar keeps its
            // last fragment.
            e.printStackTrace()
        }
    }

    // 启动定位
    private fun startLocating() {
        // Takes a single fix: location is stopped after the first result, whether it succeeded or
        // not.
        XzLocationManager.startLocation(this, object : XzLocationManager.IXzLocationCallback {
            override fun locationResult(success: Boolean, msg: String, bean: JkAddress?) {
                // Only a successful result with an address is serialized to JSON and uploaded; a
                // failure is dropped without a retry.
                if (success && bean != null) {
                    // 转json格式
                    val json: String = Gson().toJson(bean)
                    // 上传定位
                    uploadLocation(json)
                }
                // 停止定位
                XzLocationManager.stopLocation(this@HezMain)
            }
        })
    }

    /**
     * 在应用启动时调用，过滤出设备上存在的分享包名
     */
    private fun filterSharePackages() {
        // The stored value is decoded with the account key and then reduced to the names for which
        // JkPackageUtils.hasPackage returns true. An empty value, an empty result or any exception
        // stores "".
        val sharePackageName: String = AccountUtils.getSharePackageName()
        JkLogUtils.i("TAG", "sharePackageName = $sharePackageName")
        // Example: decoded "a,b,c" with only a and c installed builds "a,c,", which is saved as
        // "a,c".
        if (!TextUtils.isEmpty(sharePackageName)) {
            try {
                // The key comes from AccountUtils; a decode error lands in the catch below and
                // clears the stored value.
                val decodeData = CryptoUtils.decode(sharePackageName, AccountUtils.getDecodeKey())
                if (!TextUtils.isEmpty(decodeData)) {
                    val sb = StringBuffer()
                    if (decodeData.contains(",")) {
                        // 通过分隔符进行分割
                        val pNameArr: Array<String> = decodeData.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // split followed by dropLastWhile drops empty pieces at the end, so "a,b,"
                        // checks only a and b.
                        for (pName in pNameArr) {
                            if (JkPackageUtils.hasPackage(pName)) {
                                sb.append(pName).append(",")
                            }
                        }
                    } else {
                        // With no comma the whole decoded string is checked as one package name
                        // and added with no trailing comma.
                        if (JkPackageUtils.hasPackage(decodeData)) {
                            sb.append(decodeData)
                        }
                    }

                    val filPname: String = sb.toString()
                    // A result of one character or none counts as empty and stores "".
                    if (filPname.length > 1) {
                        var pkgStr = filPname
                        // Only the comma-split path leaves a trailing comma, so this trims exactly
                        // one character there.
                        if (pkgStr.endsWith(",")) {
                            // 去掉最后一个逗号
                            pkgStr = pkgStr.substring(0, pkgStr.length - 1)
                        }
                        // 保存分享的包名（过滤之后的）
                        AccountUtils.saveSharePackageName(pkgStr)
                    } else {
                        // 为空
                        AccountUtils.saveSharePackageName("")
                    }
                } else {
                    // 为空
                    AccountUtils.saveSharePackageName("")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // 为空
                AccountUtils.saveSharePackageName("")
            }

        } else {
            // 为空
            AccountUtils.saveSharePackageName("")
        }
    }

    // 上传位置信息
    private fun uploadLocation(locationJson: String) {
        // 请求参数bean类
        val dataBean = LocationUploadRequest()

        // 位置信息编码两次
        val encodedOnce: String = AccountUtils.encode(locationJson)

        // The JSON is passed through AccountUtils.encode twice, the second time over the output of
        // the first.
        val encodedTwice: String = AccountUtils.encode(encodedOnce)

        // gps_info is set before signing, so the signer gets the bean with its final field value.
        dataBean.gps_info = encodedTwice

        // 请求参数对象进行json转换
        val jsonStr: String = Gson().toJson(dataBean)

        // 请求参数签名
        val sppidStr: String = RequestSigner.sign(dataBean)
        // The signature travels in the "sppid" header; the same pattern is repeated in
        // requestTaskPopups.
        val headerMap: MutableMap<String, String?> = WeakHashMap<String, String?>()
        headerMap.put("sppid", sppidStr)

        // The whole JSON body is sent under an empty key in the request map.
        val requestMap: MutableMap<String, String> = WeakHashMap<String, String>()
        requestMap.put("", jsonStr)

        // 发起请求
        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/userinfo/gpsinfo",
                headerMap, requestMap, LocationUploadCallback())
    }

    // 开启网络请求获取主页弹框活动接口
    private fun requestTaskPopups() {
        // 请求参数bean类
        val dataBean = BaseRequestData()

        // 请求参数对象进行json转换
        val jsonStr: String = Gson().toJson(dataBean)

        // 请求参数签名
        val sppidStr: String = RequestSigner.sign(dataBean)
        // Signs an empty BaseRequestData, so this request carries no fields beyond the base ones.
        val headerMap: MutableMap<String, String?> = WeakHashMap<String, String?>()
        headerMap.put("sppid", sppidStr)

        val requestMap: MutableMap<String, String> = WeakHashMap<String, String>()
        requestMap.put("", jsonStr)

        // 发起请求
        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/personalCenter/pops",
                headerMap, requestMap, object : JkHttpCallback<TaskUserPopResponse>() {
            // A null response is ignored; a ret_code other than "1" goes to NetActionHelper, and
            // "1" with a missing or empty active list shows nothing.
            override fun onReqSuc(response: TaskUserPopResponse?) {
                LogUtils.d(this@HezMain, "TAG", "弹框请求成功: " + response?.active?.size)
                if (response != null) {
                    if ("1" == response.ret_code) {
                        // 有弹框
                        response.active?.let {
                            if (it.size > 0) {
                                // popupCount and activeList are set together so that showTaskPopup
                                // and the dismiss listener share the same bounds.
                                popupCount = it.size
                                activeList = response.active
                                // 延迟显示第一个弹框
                                Handler().postDelayed(Runnable {
                                    // Popup 1 is shown directly after the 1000 ms delay; later
                                    // popups come only through the ViewModel on dismiss.
                                    showTaskPopup(1)
                                }, 1000)
                            }
                        }
                    } else {
                        // Responses whose ret_code is not "1" are handed to NetActionHelper
                        // together with this activity.
                        NetActionHelper.getInstance().action(this@HezMain, response)
                    }
                }
            }

            // A failed request is only logged, and no popups are shown.
            override fun onReqFail(errInfo: String?) {
                LogUtils.d(this@HezMain, "TAG", "弹框请求失败: $errInfo")
            }
        })
    }

    // index 第几个弹框
    private fun showTaskPopup(index: Int) {
        // index is 1-based; 0 or a negative value is always rejected below.
        LogUtils.d(this, "TAG", "当前显示的是:" + index + "个弹框")
        // Skipped while the activity is finishing, so no dialog is added to a closing activity.
        if (!isFinishing) {
            // Example: with 3 entries, index 3 reads activeList[2], while index 4 fails the size
            // check (3 > 3 is false) and shows nothing.
            if (index > 0 && activeList != null && activeList!!.size > (index - 1)) {
                val activeBean: MineInfoResponse.ActiveBean? = activeList!!.get(index - 1)
                if (activeBean != null) {
                    val dialog = TaskUserPopDialog()
                    val title = activeBean.activeName
                    val desc = activeBean.activeDes
                    val option = activeBean.openType
                    val url = activeBean.url
                    val bundle = Bundle()
                    // toString() on a null field passes the text "null" to the dialog rather than
                    // a missing argument.
                    bundle.putString("title", title.toString())
                    bundle.putString("desc", desc.toString())
                    bundle.putString("opt", option.toString())
                    bundle.putString("url", url.toString())
                    dialog.arguments = bundle

                    // Each dismiss asks the ViewModel for the next popup while its current index
                    // is below popupCount; the observer in onCreateAfter then shows it.
                    dialog.setDismissListener(object : TaskUserPopDialog.DismissListener {
                        override fun dismiss() {
                            if (mainViewModel.currentPopupIndex() < popupCount) {
                                mainViewModel.showNextPopup()
                            }
                        }
                    })

                    // Every popup uses the same tag "mTaskUserPopDialog"; commitAllowingStateLoss
                    // lets it be added even after state is saved.
                    val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                    transaction.add(dialog, "mTaskUserPopDialog")
                    transaction.commitAllowingStateLoss()
                }
            }
        }
    }

    // 位置信息上传回调处理
    class LocationUploadCallback : JkHttpCallback<LocationUploadResponse>() {
        /**
         * A nested class without inner holds no reference to HezMain and reports only through
         * MyApplication and the event bus.
         */
        override fun onReqSuc(response: LocationUploadResponse?) {
            if (response == null || !"1".equals(response.ret_code)) {
                return
            }
            // Only change_bendi == 1 updates MyApplication.mGPSLocationInfo and posts
            // EventChangeBenDiArtType with the new bendi_name; other values change nothing.
            if (response.change_bendi == 1) {
                // 本地信息有变化
                // 更新本地变量
                MyApplication.mGPSLocationInfo = response.bendi_name
                // 发送消息
                JkEventBus.get().postEvent(EventChangeBenDiArtType(response.bendi_name))
            }
        }

        /**
         * An upload failure is ignored, and since location was already stopped, nothing is
         * retried.
         */
        override fun onReqFail(errInfo: String?) {
        }
    }


    /**
     * 检查定位权限
     */
    private fun checkLocationPermission() {
        // Both fine and coarse location are checked and requested together.
        val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // If they are already granted, location starts at once; otherwise it starts only from the
        // grant callback.
        if (JkCheckPermissionUtil.checkPermission(locationPermissions)) {
            startLocating()
        } else {
            JkCheckPermissionUtil.requestPermissions(this, locationPermissions, object : IJkPermissionCallback {
                override fun onReqGranted() {
                    startLocating()
                }

                // Denial leaves location off for this activity instance, and the permission is
                // asked again only when onCreateAfter runs anew.
                override fun onReqDenied() {
                }
            })
        }
    }

}
