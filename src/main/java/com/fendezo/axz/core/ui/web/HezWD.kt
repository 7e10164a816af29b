/*
 * Shows one article in a WebView under a toolbar with a favourite toggle and a row of share
 * buttons. onCreateAfter reads the article ids from the intent, closes at once if artId is null or
 * empty, and asks WebDetailViewModel for the detail; the artDetail observer then sets the
 * favourite icon, builds the share buttons and loads the page URL. A tap on a share button runs
 * through ShareClickListener, which may show ShareDownloadDialog before calling shareArticle.
 * shareArticle records sharePending and shareIndex, which onResume and the poster-merge event
 * handler read later. The page registers on the event bus in onCreateAfter and unregisters in
 * onDestroy.
 */
package com.fendezo.axz.core.ui.web

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.webkit.WebView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.share.dialog.ShareDialog
import app.share.dialog.ShareDownloadDialog
import com.fendezo.axz.R
import com.fendezo.axz.core.base.BaseActivity
import com.fendezo.axz.core.base.MyApplication
import com.fendezo.axz.core.model.event.EventHBMergeFinish
import com.fendezo.axz.core.net.AndroidJsUtils
import com.fendezo.axz.core.net.AppUrl
import com.fendezo.axz.core.net.NetActionHelper
import com.fendezo.axz.core.net.request.CollectArtRequest
import com.fendezo.axz.core.net.response.ArtDetailResponse
import com.fendezo.axz.core.net.response.CollectArtResponse
import com.zenreren.libcommon.image.JkImageLoader
import com.zenreren.libcommon.image.JkImageLoader.IImageLoaderCallback
import com.zenreren.libcommon.utils.JkEventBus
import com.zenreren.libcommon.utils.JkPixUtils
import com.zenreren.libcommon.utils.JkPackageUtils
import com.zenreren.libcommon.utils.JkToastUtils
import com.zenreren.libnetwork.callback.JkHttpCallback
import com.zenreren.libnetwork.convert.impl.JsonConvertImpl
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor
import support.app.common.base.log.LogUtils
import app.share.ShareHelper
import app.share.base.common.util.AccountUtils
import app.share.base.common.util.ArticleRouter
import app.share.base.common.util.RequestSigner
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.WeakHashMap

/**
 * 文章容器组件
 */
class HezWD : BaseActivity(), View.OnClickListener {

    private lateinit var navBackView: LinearLayout
    private lateinit var navTitleView: TextView
    private lateinit var titleRightIcon: ImageView

    /**
     * 文章状态
     */
    private var store = 0
    /**
     * Taken from the intent extras, each defaulting to 0, and sent unchanged with every collect
     * request.
     */
    private var artTypeId = 0
    /**
     * Copied from the detail response; only the value 1 shows and enables the favourite icon.
     */
    private var allowStore = 0
    private var artClassify = 0
    private lateinit var webDetailViewModel: WebDetailViewModel

    private lateinit var webView: WebView
    private lateinit var shareLayout: LinearLayout

    /**
     * 分享相关
     */
    private var shareIndex: Int = 0
    /**
     * Kept from the detail response so that hbMergeFinish can look up the model image for the
     * button at shareIndex.
     */
    private var shareModels: List<ArtDetailResponse.ShareModel>? = null
    /**
     * Set by shareArticle and cleared by the next onResume, so the package check runs once per
     * share.
     */
    private var sharePending: Boolean = false

    /**
     * Both lazy values are read once, on first use, and then reused for the life of this page.
     */
    private val localHasSharePkg by lazy { AccountUtils.localSharePkg() }
    private val sharePkg by lazy { AccountUtils.sharePkg() }

    /**
     * Replaced in onCreateAfter by the intent extra, which may be null; a null or empty id ends
     * the page.
     */
    private var artId: String? = "0"
    private var requestId: String? = ""
    private var ctxData: String? = ""

    override fun onLayoutView(): Int {
        return R.layout.p_module_activity_article_wd
    }

    override fun onCreateAfter(savedInstanceState: Bundle?) {
        initStatusBar(android.R.color.transparent)
        JkEventBus.get().registerEvent(this)
        artId = intent.getStringExtra("artId")
        requestId = intent.getStringExtra("requestId")
        ctxData = intent.getStringExtra("ctxData")
        artTypeId = intent.getIntExtra("artTypeId", 0)
        artClassify = intent.getIntExtra("artClassify", 0)
        if (artId.isNullOrEmpty()) {
            finish()
            return
        }
        val artDetailViewModelFactory = WebDetailViewModel.WebDetailViewModelFactory(
            this,
            artId!!,
            artTypeId,
            artClassify,
            requestId,
            ctxData
        )
        // The factory carries the intent values, so the view model is built for this article.
        webDetailViewModel = ViewModelProvider(this, artDetailViewModelFactory)
            .get(WebDetailViewModel::class.java)
        // A view model kept over a rotation answers to this page, not the destroyed one.
        webDetailViewModel.activity = this
        // The request starts before the views are looked up; its result is only handled later, by
        // the observer added at the end of this method.
        webDetailViewModel.requestArtDetail()
        /**
         * 顶部导航
         */
        navBackView = findViewById(R.id.ll_backLayout)
        navTitleView = findViewById(R.id.tv_tool_bar_title)
        navBackView.visibility = View.VISIBLE
        navTitleView.text = "精彩文章"
        titleRightIcon = findViewById(R.id.image_tool_bar_menu2)
        /**
         * webView 组件
         */
        webView = findViewById(R.id.web_detail_content)
        /**
         * 分享布局
         */
        shareLayout = findViewById(R.id.web_detail_share_layout)

        navBackView.setOnClickListener(this)
        // The observer is bound to this activity's lifecycle, so it only runs while the page is
        // active.
        webDetailViewModel.artDetail.observe(this, object : Observer<ArtDetailResponse> {

            override fun onChanged(artDetailResponse: ArtDetailResponse?) {
                val openUrl = artDetailResponse!!.openUrl
                // The response's ctxData replaces the intent value, so later collect and share
                // calls use the server's copy.
                ctxData = artDetailResponse.ctxData
                allowStore = artDetailResponse.allowStore
                store = artDetailResponse.store
                // With allowStore other than 1, the icon is given no click listener here and stays
                // in its layout state.
                if (allowStore == 1) {
                    titleRightIcon.setOnClickListener(this@HezWD)
                    titleRightIcon.visibility = View.VISIBLE
                    // The same store-to-icon mapping is repeated in collectArt's success branch.
                    if (store == 1) {
                        titleRightIcon.setImageResource(R.mipmap.p_module_basic_task_collect_nor_icon)
                    } else {
                        titleRightIcon.setImageResource(R.mipmap.p_module_basic_task_collect_sel_icon)
                    }
                }
                // Buttons are appended to shareLayout each time this observer runs; a null or
                // empty list adds none.
                if (artDetailResponse.shareModels != null && artDetailResponse.shareModels.size > 0) {
                    shareModels = artDetailResponse.shareModels
                    addShareButtons(shareModels!!)
                }
                // An empty openUrl leaves the WebView without content.
                if ("" != openUrl) {
                    loadWebContent(openUrl, artDetailResponse.sppId)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        JkEventBus.get().unRegisterEvent(this)
        // Not set when the page finished at once for want of an article id.
        if (::webView.isInitialized) webView.destroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_backLayout -> finish()

            // The current store value goes to the server, and the reply's store value then
            // replaces it.
            R.id.image_tool_bar_menu2 -> collectArt(store)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebContent(webUrl: String, sppId: String) {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // Exposes an AndroidJsUtils object to the page's scripts under the name "android"; it is
        // registered before loadUrl so the page can reach it.
        webView.addJavascriptInterface(
            AndroidJsUtils(this, this, false),
            "android"
        )
        webView.loadUrl(webUrl)
    }

    override fun onResume() {
        super.onResume()
        if (sharePending) {
            sharePending = false
            if (localHasSharePkg.isEmpty()) {
                showShareDownloadDialog()
            }
        }
    }

    private fun collectArt(store: Int) {
        //发请求收藏文章
        val request = CollectArtRequest()
        request.artId = artId
        request.artTypeId = artTypeId
        request.artClassify = artClassify
        request.store = store
        request.ctxData = ctxData
        val jsonRequest = JsonConvertImpl<CollectArtRequest>().toJson(request)
        Log.e("collectArt", "collectArt: =============$jsonRequest")
        // The signature of the request travels in the "sppid" header.
        val sign = RequestSigner.sign(request)
        val headers = WeakHashMap<String, String?>()
        headers["sppid"] = sign
        val params = WeakHashMap<String, String?>()
        // The whole JSON request goes into the params map as a single entry.
        params[""] = jsonRequest
        JkHttpProcessor.getInstance().post(
            "${AppUrl.getHOST()}/article/store",
            headers,
            params,
            object : JkHttpCallback<CollectArtResponse?>() {
                override fun onReqSuc(response: CollectArtResponse?) {
                    // A null response changes nothing; ret_code "1" applies the new store value
                    // and icon, and any other code is handed to NetActionHelper.
                    if (response != null) {
                        //业务处理
                        if ("1" == response.ret_code) {
                            this@HezWD.store = response.store
                            if (1 == this@HezWD.store) {
                                titleRightIcon.setImageResource(R.mipmap.p_module_basic_task_collect_nor_icon)
                            } else {
                                titleRightIcon.setImageResource(R.mipmap.p_module_basic_task_collect_sel_icon)
                            }
                        } else {
                            NetActionHelper.getInstance().action(this@HezWD, response)
                        }
                    }
                }

                override fun onReqFail(errorDes: String?) {
                    // A failed request is only logged, so the icon and store keep their previous
                    // values.
                    LogUtils.d(this@HezWD, "TAG", "收藏失败: $errorDes")
                }
            })
    }

    /**
     * 添加分享按钮图
     */
    private fun addShareButtons(data: List<ArtDetailResponse.ShareModel>) {
        // Each button's tag is its position in the list, for example 0, 1 and 2 for three models;
        // hbMergeFinish finds a button again with findViewWithTag(shareIndex).
        var index = 0
        for (value in data) {
            val imageView = ImageView(this)
            val layoutParams = LinearLayout.LayoutParams(JkPixUtils.dp2px(128), JkPixUtils.dp2px(64))
            imageView.layoutParams = layoutParams
            imageView.tag = index
            // The image arrives asynchronously; until then, or if loading fails, the button has no
            // image.
            JkImageLoader.getInstance()
                .loadImageToBitmap(value.modelImg, object : IImageLoaderCallback {
                    override fun onResourceReady(bitmap: Bitmap?) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap)
                        }
                    }

                    override fun onLoadFailed(resource: Drawable?) {}

                })
            // The listener keeps its own index and model, so each button shares with its own type
            // and target.
            imageView.setOnClickListener(ShareClickListener(this, index, value))
            shareLayout.addView(imageView)
            index++
        }
    }

    /**
     * A nested, not inner, class, so it reaches the page only through the shareActivity it is
     * given.
     */
    class ShareClickListener(
        private val shareActivity: HezWD,
        private val index: Int,
        private val value: ArtDetailResponse.ShareModel
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // With no mShareDownloadDialogBean the share starts at once.
            if (MyApplication.mShareDownloadDialogBean != null) {
                // The share also starts at once when is_constraint is null or not 1 and the user
                // is logged out. When is_constraint is 1, or the user is logged in, the app named
                // in the bean must pass checkWlAppValid. For example, is_constraint 1 with a valid
                // app shares directly, and with an invalid app it shows the download dialog first.
                if ((MyApplication.mShareDownloadDialogBean!!.is_constraint == null ||
                            MyApplication.mShareDownloadDialogBean!!.is_constraint!! != 1) &&
                    !AccountUtils.isLoggedIn()
                ) { //未登录
                    shareActivity.shareArticle(
                        view as ImageView,
                        index,
                        value.shareType,
                        value.shareTarget
                    )
                } else {
                    if (JkPackageUtils.checkWlAppValid(
                            MyApplication.mShareDownloadDialogBean!!.app_package_name,
                            MyApplication.mShareDownloadDialogBean!!.app_versioncode
                        )
                    ) {
                        shareActivity.shareArticle(
                            view as ImageView,
                            index,
                            value.shareType,
                            value.shareTarget
                        )
                    } else {
                        // The callback receives the tapped view so that it can still share from
                        // that button afterwards.
                        ShareDownloadDialog(shareActivity, ShareDownloadCallback(view)).show()
                    }
                }
            } else {
                shareActivity.shareArticle(
                    view as ImageView,
                    index,
                    value.shareType,
                    value.shareTarget
                )
            }
        }

        /**
         * An inner class, so it reads index and value from the listener that created it.
         */
        inner class ShareDownloadCallback(private val view: View?) :
            ShareDownloadDialog.DialogActionListener {
            /**
             * Type 1 or an empty btnUrl shares the article; any other type with a non-empty btnUrl
             * opens that URL in place of sharing.
             */
            override fun onPrimaryAction(type: Int, btnUrl: String) {
                if (1 == type) {
                    shareActivity.shareArticle(
                        view as ImageView,
                        index,
                        value.shareType,
                        value.shareTarget
                    )
                } else {
                    if ("" == btnUrl) {
                        shareActivity.shareArticle(
                            view as ImageView,
                            index,
                            value.shareType,
                            value.shareTarget
                        )
                    } else {
                        ArticleRouter.getInstance().openUrl(shareActivity, btnUrl)
                    }
                }
            }

            /**
             * Follows the same rules as onPrimaryAction.
             */
            override fun onSecondaryAction(type: Int, btnUrl: String) {
                if (1 == type) {
                    shareActivity.shareArticle(
                        view as ImageView,
                        index,
                        value.shareType,
                        value.shareTarget
                    )
                } else {
                    if ("" == btnUrl) {
                        shareActivity.shareArticle(
                            view as ImageView,
                            index,
                            value.shareType,
                            value.shareTarget
                        )
                    } else {
                        ArticleRouter.getInstance().openUrl(shareActivity, btnUrl)
                    }
                }
            }

            /**
             * Cancelling the dialog still starts the share.
             */
            override fun onCancel() {
                shareActivity.shareArticle(
                    view as ImageView,
                    index,
                    value.shareType,
                    value.shareTarget
                )
            }

        }
    }

    /**
     * type picks poster or article link, and target picks moments or WeChat; a target matching
     * neither sends nothing, although sharePending and shareIndex are still set.
     */
    fun shareArticle(view: ImageView, index: Int, type: String, target: String) {
        LogUtils.d(this, "TAG", "shareArticle--> $index , type = $type , target : $target")
        // Set before the share app takes over, so the next onResume can check for the share
        // package.
        sharePending = true
        shareIndex = index
        val shareHelper = ShareHelper
        if (shareHelper.posterImage() == type) { //分享海报
            // The button shows a default image while the poster is made; hbMergeFinish puts the
            // model image back.
            view.setImageDrawable(resources.getDrawable(R.mipmap.p_module_ui_share_image_default))
            if (shareHelper.momentsTarget() == target) { //分享朋友圈
                LogUtils.d(this, "TAG", "分享朋友圈海报啊..")
                shareHelper.shareTo(
                    this,
                    shareHelper.posterImage(),
                    shareHelper.momentsTarget(),
                    null,
                    ctxData,
                    artId!!
                )
            } else if (shareHelper.wechatTarget() == target) { //分享微信
                LogUtils.d(this, "TAG", "分享微信海报啊..")
                shareHelper.shareTo(
                    this,
                    shareHelper.posterImage(),
                    shareHelper.wechatTarget(),
                    null,
                    ctxData,
                    artId!!
                )
            }
        } else { //分享文章
            if (shareHelper.momentsTarget() == target) { //分享朋友圈
                LogUtils.d(this, "TAG", "分享朋友圈文章链接啊..")
                shareHelper.shareTo(
                    this,
                    shareHelper.articleLink(),
                    shareHelper.momentsTarget(),
                    null,
                    ctxData,
                    artId!!
                )
            } else if (shareHelper.wechatTarget() == target) { //分享微信
                LogUtils.d(this, "TAG", "分享微信文章链接啊..")
                shareHelper.shareTo(
                    this,
                    shareHelper.articleLink(),
                    shareHelper.wechatTarget(),
                    null,
                    ctxData,
                    artId!!
                )
            }
        }
    }

    /**
     * App分享下载Dialog
     */
    private fun showShareDownloadDialog() {
        // An error from building or showing the dialog is printed and not passed on, so onResume
        // carries on.
        try {
            val shareDialog = ShareDialog(this, sharePkg)
            shareDialog.show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 合成海报完成回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hbMergeFinish(eventHBMergeFinish: EventHBMergeFinish) {
        // Only type 1 restores the button image; every other type shows the failure toast.
        if (1 == eventHBMergeFinish.type) {
            // The size check keeps shareIndex inside the list before it is used as an index.
            if (shareModels != null && shareModels!!.size > shareIndex) {
                val shareImageView = shareLayout.findViewWithTag<ImageView>(shareIndex)
                // The button is found by the tag set in addShareButtons; if none matches, nothing
                // is reloaded.
                if (shareImageView != null) {
                    JkImageLoader.getInstance().loadImageToBitmap(
                        shareModels!![shareIndex].modelImg.toString(),
                        object : IImageLoaderCallback {
                            override fun onResourceReady(bitmap: Bitmap?) {
                                if (bitmap != null) {
                                    shareImageView.setImageBitmap(bitmap)
                                }
                            }

                            override fun onLoadFailed(resource: Drawable?) {}

                        })
                }
            }
        } else {
            JkToastUtils.showCenterToast("合成海报失败，请尝试其他分享方法!")
        }
    }
}
