/*
 * Fetches an article's share content from the server and hands it to WeChat, either directly or
 * through the system share chooser. share posts a signed request, and on success shareContent
 * picks a route: a target picker dialog that re-enters shareContent, a poster image, or a link,
 * mini program or image task. The image routes load a bitmap, write it on the IO dispatcher to one
 * fixed file, build a Uri for it on the main thread, and start an explicit WeChat activity; any
 * failure there falls back to the chooser. Each image share overwrites that same file.
 */
package app.share

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.FileProvider
import com.zenreren.libcommon.AppGlobals
import com.zenreren.libcommon.image.JkImageLoader
import com.zenreren.libcommon.utils.JkLogUtils
import com.zenreren.libcommon.utils.JkPackageUtils
import com.zenreren.libcommon.utils.JkToastUtils
import app.util.PathConstants
import app.share.base.common.util.AccountUtils
import app.share.base.common.util.RequestSigner
import com.fendezo.axz.core.base.MyApplication
import com.fendezo.axz.core.model.event.EventHBMergeFinish
import com.fendezo.axz.core.net.AppUrl
import com.fendezo.axz.core.net.NetActionHelper
import com.fendezo.axz.core.net.request.ArtShareRequest
import com.fendezo.axz.core.net.response.ShareContentResponse
import com.fendezo.axz.core.share.ui.ShareDialogWithCallback
import com.google.gson.Gson
import com.zenreren.libcommon.utils.JkClipboardUtils
import com.zenreren.libcommon.utils.JkEventBus
import com.zenreren.libnetwork.callback.JkHttpCallback
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.WeakHashMap

object ShareHelper {

    /**
     * Used as the package of every explicit WeChat component below and, in shareText, as the
     * package whose install state picks the direct or chooser path.
     */
    const val WECHAT_PACKAGE = "com.tencent.mm"

    /**
     * Share types and targets, as the server's share models name them.
     */
    fun articleLink() = "1"
    fun posterImage() = "2"
    fun wechatTarget() = "wx"
    fun momentsTarget() = "pyq"
    /**
     * Primary resolves to WeChat friends; secondary and fallback both resolve to Moments.
     */
    fun getPrimaryTarget() = wechatTarget()
    fun getSecondaryTarget() = momentsTarget()
    fun getFallbackTarget() = momentsTarget()

    /**
     * List shares take the server's share solution (article link or poster); a link by default.
     */
    fun getShareChannel(): String = AccountUtils.getShareSolution().ifEmpty { articleLink() }
    /**
     * getChannel and getShareSource return exactly what getShareChannel returns.
     */
    fun getChannel() = getShareChannel()
    fun getShareSource() = getShareChannel()

    /**
     * shareArticle and shareTo pass every argument unchanged to share.
     */
    fun shareArticle(activity: Activity, type: String, target: String, requestId: String?, ctxData: String?, artId: String) =
        share(activity, type, target, requestId, ctxData, artId)

    fun shareTo(activity: Activity, type: String, target: String, requestId: String?, ctxData: String?, artId: String) =
        share(activity, type, target, requestId, ctxData, artId)

    /**
     * Asks the server for the article's share content, then shares it as type (link or poster) to
     * target (WeChat friends or Moments); any other target lets the user choose.
     */
    fun share(activity: Activity, type: String, target: String, requestId: String?, ctxData: String?, artId: String) {
        // The request carries every input, including type and target, so the server can build
        // content for that exact combination.
        val request = ArtShareRequest(artId, ctxData, requestId, type, target)
        val headers = WeakHashMap<String, String>()
        // The sppid header is the signature of the same request object that is serialized into the
        // body below; the request is a val and is not changed between the two steps.
        headers["sppid"] = RequestSigner.sign(request)
        val params = WeakHashMap<String, String>()
        params[""] = Gson().toJson(request)
        // Runs asynchronously; the result arrives through the callback and is not returned to the
        // caller.
        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/article/share", headers, params,
            object : JkHttpCallback<ShareContentResponse>() {
                override fun onReqSuc(content: ShareContentResponse?) {
                    // Only ret_code "1" leads to sharing. Any other code passes the response to
                    // NetActionHelper, and a null response does nothing at all, with no toast.
                    if (content != null && "1" == content.ret_code) {
                        shareContent(activity, type, target, content)
                    } else if (content != null) {
                        NetActionHelper.getInstance().action(activity, content)
                    }
                }

                // Transport failures only show a toast with the library's message; nothing is
                // retried.
                override fun onReqFail(msg: String?) {
                    JkToastUtils.showCenterToast("分享失败! $msg")
                }
            })
    }

    /**
     * Decides how the server's content is shared. The target must already be wx or pyq for
     * anything to be sent; other targets go through the dialog first.
     */
    private fun shareContent(activity: Activity, type: String, target: String, content: ShareContentResponse) {
        // Any target other than wx or pyq, for example an empty string, shows the picker. Its
        // callbacks re-enter with a concrete target, so the recursion goes only one level deep.
        // The QQ choice does nothing.
        if (target != wechatTarget() && target != momentsTarget()) {
            ShareDialogWithCallback(activity, false, object : ShareDialogWithCallback.ShareCallback {
                override fun onShareQQ() {}
                override fun onShareWeChat() = shareContent(activity, type, wechatTarget(), content)
                override fun onShareCircle() = shareContent(activity, type, momentsTarget(), content)
            }).show()
            return
        }
        // Only when the flag is exactly 1 is the title copied and the toast shown, before any
        // sharing starts.
        if (1 == MyApplication.shareCopyTitleFuncEnable) {
            JkClipboardUtils.get().copyStrToClipboard(content.title)
            JkToastUtils.showCenterToast("标题已复制")
        }
        val wxApi = MyApplication.getWxApi()
        // Branch order matters. A poster wins whatever the target or mini program is; a Moments
        // link is sent as an image task from imgUrl; otherwise an empty or null miniProgramId
        // picks the music task. Example: type "1", target "wx", miniProgramId "" gives
        // MusicShareTask.
        when {
            type == posterImage() -> {
                if (target == momentsTarget()) shareImagePyqFromUrl(activity, content.imgUrl)
                else shareImageFromUrl(activity, content.imgUrl)
                // Posted as soon as the poster share call returns, whether or not the image later
                // loads or the launch succeeds.
                JkEventBus.get().postEvent(EventHBMergeFinish(1))
            }
            // Each task is launched on the main dispatcher and its run() is called there.
            target == momentsTarget() -> GlobalScope.launch(Dispatchers.Main) {
                ShareWbWBUtils.PyqImageShareTask(content.imgUrl, wxApi).run()
            }
            content.miniProgramId.isNullOrEmpty() -> GlobalScope.launch(Dispatchers.Main) {
                ShareWbWBUtils.MusicShareTask(content.thumbUrl, content.shareUrl, content.title, content.desc, wxApi).run()
            }
            else -> GlobalScope.launch(Dispatchers.Main) {
                ShareWbWBUtils.MiniProgramShareTask(content.thumbUrl, content.shareUrl, content.miniProgramId,
                    content.miniPath, content.title, content.desc, wxApi).run()
            }
        }
    }

    /**
     * Writes the bitmap as JPEG to shareImg.jpg under PathConstants.FILE_PATH. The name is fixed,
     * so each call replaces the previous image. Returns the file on success; on failure it throws
     * rather than returning null.
     */
    private fun saveBitmap(bitmap: Bitmap): File? {
        var data: File? = null
        try {
            val filePath = PathConstants.FILE_PATH
            Log.i("TAG", "filePath = $filePath")

            val file = File(filePath)
            if (!file.exists()) {
                // The result of mkdirs is not checked. If the directory cannot be created, opening
                // the FileOutputStream throws, and that exception goes on to the caller.
                file.mkdirs()
            }
            data = File(file, "shareImg.jpg")
            // use closes the stream also when writing fails.
            BufferedOutputStream(FileOutputStream(data)).use { bos ->
                val format = Bitmap.CompressFormat.JPEG
                val quality = 100 //压缩的, 100表示不压缩
                bitmap.compress(format, quality, bos)
                bos.flush()
            }
        } catch (e: Exception) {
            // Handed on to the caller's coroutine handler, which tells the user the share failed.
            throw e
        }
        return data
    }

    /**
     * Shares an already built bitmap to WeChat friends; a null bitmap does nothing. The outer try
     * only covers work done before the coroutine starts. Errors inside it reach the
     * CoroutineExceptionHandler instead.
     */
    fun shareImage(activity: Activity, bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                // The handler can run on whichever thread threw, such as an IO worker, so the
                // toast is posted to the main looper.
                val handler = CoroutineExceptionHandler { _, exception ->
                    Log.e("TAG", "分享失败 ${exception.message}")
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post {
                        JkToastUtils.showCenterToast("分享失败! ${exception.message}")
                    }
                }
                GlobalScope.launch(handler) {
                    // Outer context is Main so the Uri and startActivity run on the main thread,
                    // while only the file write moves to IO and its result is awaited.
                    withContext(Dispatchers.Main) {
                        val data = withContext(Dispatchers.IO) {
                            saveBitmap(bitmap)
                        }
                        Log.i("TAG", "data = ${data?.path}")
                        if (data != null) {
                            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileProvider.getUriForFile(
                                    AppGlobals.application,
                                    "com.fendezo.axz.core.ykkd_file_provider",
                                    data
                                )
                            } else {
                                Uri.fromFile(data)
                            }
                            Log.d("AA", "协程测试 开始执行，线程：" + Thread.currentThread().name)

                            try {
                                // This uri exists only inside the try; the catch below uses the
                                // one built above it.
                                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    FileProvider.getUriForFile(
                                        AppGlobals.application,
                                        "com.fendezo.axz.core.ykkd_file_provider",
                                        data
                                    )
                                } else {
                                    Uri.fromFile(data)
                                }
                                JkLogUtils.i("TAG", "uri = $uri")
                                val intent = Intent().apply {
                                    type = "image/*"
                                    // An explicit component on WeChat's image share screen. If
                                    // WeChat is missing or the activity cannot be started,
                                    // startActivity throws and the catch falls back to the
                                    // chooser.
                                    component = ComponentName(
                                        WECHAT_PACKAGE,
                                        "com.tencent.mm.ui.tools.ShareImgUI"
                                    )
                                    action = Intent.ACTION_SEND
                                    putExtra(Intent.EXTRA_STREAM, uri)
                                }
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                JkLogUtils.i("TAG", "error : ${e.message}")
                                val intent = Intent(Intent.ACTION_SEND)
                                intent.setType("image/*")
                                intent.putExtra(Intent.EXTRA_STREAM, uri)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                activity.startActivity(Intent.createChooser(intent, "分享"))
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Reports exceptions thrown while setting up the handler or launching the coroutine.
            JkToastUtils.showCenterToast("分享失败!${e.message}")
        }
    }

    /**
     * Same flow as shareImage, but the bitmap first comes from the image loader's callback, so the
     * save and launch happen only once the image is ready.
     */
    fun shareImageFromUrl(activity: Activity, shareImageUrl: String) {
        JkImageLoader.getInstance().loadImageToBitmap(shareImageUrl, object: JkImageLoader.IImageLoaderCallback {
            override fun onResourceReady(resource: Bitmap?) {
                val handler = CoroutineExceptionHandler { _, exception ->
                    Log.e("TAG", "分享失败 ${exception.message}")
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post {
                        JkToastUtils.showCenterToast("分享失败! ${exception.message}")
                    }
                }
                GlobalScope.launch(handler) {
                    withContext(Dispatchers.Main) {
                        val data = withContext(Dispatchers.IO) {
                            // A null resource throws here; the exception reaches the handler,
                            // which shows the failure toast.
                            saveBitmap(resource!!)
                        }
                        Log.i("TAG", "data = ${data?.path}")
                        if (data != null) {
                            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileProvider.getUriForFile(
                                    AppGlobals.application,
                                    "com.fendezo.axz.core.ykkd_file_provider",
                                    data
                                )
                            } else {
                                Uri.fromFile(data)
                            }
                            // The Uri is built before the try, so the explicit launch and the
                            // chooser fallback share the same one.
                            Log.d("AA", "协程测试 开始执行，线程：" + Thread.currentThread().name)

                            try {
                                val intent = Intent().apply {
                                    type = "image/*"
                                    component = ComponentName(
                                        WECHAT_PACKAGE,
                                        "com.tencent.mm.ui.tools.ShareImgUI"
                                    )
                                    action = Intent.ACTION_SEND
                                    putExtra(Intent.EXTRA_STREAM, uri)
                                }
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                val intent = Intent(Intent.ACTION_SEND)
                                intent.setType("image/*")
                                intent.putExtra(Intent.EXTRA_STREAM, uri)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                activity.startActivity(Intent.createChooser(intent, "分享"))
                            }
                        }
                    }
                }
            }

            // A failed load ends silently: no toast and no share.
            override fun onLoadFailed(placeholder: Drawable?) {
            }
        })
    }

    /**
     * Same as shareImage but targets the WeChat Moments screen. The read permission flag lets that
     * app open the content Uri.
     */
    fun shareImagePyq(activity: Activity, bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                val handler = CoroutineExceptionHandler { _, exception ->
                    Log.e("TAG", "分享失败 ${exception.message}")
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post {
                        JkToastUtils.showCenterToast("分享失败! ${exception.message}")
                    }
                }
                GlobalScope.launch(handler) {
                    withContext(Dispatchers.Main) {
                        val data = withContext(Dispatchers.IO) {
                            saveBitmap(bitmap)
                        }
                        Log.i("TAG", "data = ${data?.path}")
                        if (data != null) {
                            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileProvider.getUriForFile(
                                    AppGlobals.application,
                                    "com.fendezo.axz.core.ykkd_file_provider",
                                    data
                                )
                            } else {
                                Uri.fromFile(data)
                            }
                            Log.d("AA", "协程测试 开始执行，线程：" + Thread.currentThread().name)
                            // This uri exists only inside the try; the catch below uses the one
                            // built above it.
                            try {
                                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    FileProvider.getUriForFile(
                                        AppGlobals.application,
                                        "com.fendezo.axz.core.ykkd_file_provider",
                                        data
                                    )
                                } else {
                                    Uri.fromFile(data)
                                }
                                JkLogUtils.i("TAG", "uri = $uri")
                                val intent = Intent().apply {
                                    component = ComponentName(
                                        WECHAT_PACKAGE,
                                        "com.tencent.mm.ui.tools.ShareToTimeLineUI"
                                    )
                                    action = Intent.ACTION_SEND
                                    type = "image/*"
                                    // Assigning flags replaces any earlier flags. Read permission
                                    // is needed so the receiver can read the FileProvider Uri;
                                    // NEW_TASK is set on this launch as well.
                                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                                // Added after apply, before startActivity; the order of extras and
                                // flags does not change the launch.
                                intent.putExtra(Intent.EXTRA_STREAM, uri)
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                JkLogUtils.i("TAG", "error : ${e.message}")
                                val intent = Intent(Intent.ACTION_SEND)
                                intent.type = "image/*"
                                intent.putExtra(Intent.EXTRA_STREAM, uri)
                                // Unlike the direct launch, this chooser fallback sets only
                                // NEW_TASK and no read permission flag.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                activity.startActivity(Intent.createChooser(intent, "分享"))
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            JkToastUtils.showCenterToast("分享失败!${e.message}")
        }
    }

    /**
     * Loads the image by URL, then follows shareImagePyq's Moments path with the loaded bitmap; a
     * null resource throws and is reported by the handler.
     */
    fun shareImagePyqFromUrl(activity: Activity, shareImageUrl: String) {
        JkImageLoader.getInstance().loadImageToBitmap(shareImageUrl, object: JkImageLoader.IImageLoaderCallback {
            override fun onResourceReady(resource: Bitmap?) {
                val handler = CoroutineExceptionHandler { _, exception ->
                    Log.e("TAG", "分享失败 ${exception.message}")
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post {
                        JkToastUtils.showCenterToast("分享失败! ${exception.message}")
                    }
                }
                GlobalScope.launch(handler) {
                    withContext(Dispatchers.Main) {
                        val data = withContext(Dispatchers.IO) {
                            // Runs on the IO dispatcher; the launch below waits for this write to
                            // finish.
                            saveBitmap(resource!!)
                        }
                        Log.i("TAG", "data = ${data?.path}")
                        if (data != null) {
                            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileProvider.getUriForFile(
                                    AppGlobals.application,
                                    "com.fendezo.axz.core.ykkd_file_provider",
                                    data
                                )
                            } else {
                                Uri.fromFile(data)
                            }
                            Log.d("AA", "协程测试 开始执行，线程：" + Thread.currentThread().name)
                            try {
                                val intent = Intent().apply {
                                    component = ComponentName(
                                        WECHAT_PACKAGE,
                                        "com.tencent.mm.ui.tools.ShareToTimeLineUI"
                                    )
                                    action = Intent.ACTION_SEND
                                    type = "image/*"
                                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                                intent.putExtra(Intent.EXTRA_STREAM, uri)
                                // On failure, the catch rebuilds a plain ACTION_SEND intent with
                                // the same uri and opens the chooser.
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                val intent = Intent(Intent.ACTION_SEND)
                                intent.type = "image/*"
                                intent.putExtra(Intent.EXTRA_STREAM, uri)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                activity.startActivity(Intent.createChooser(intent, "分享"))
                            }
                        }
                    }
                }
            }

            // A failed load ends silently here too, with no toast and no share.
            override fun onLoadFailed(placeholder: Drawable?) {
            }
        })
    }

    /**
     * Shares plain text. When the WeChat package is installed, the text goes straight to its share
     * screen; otherwise the system chooser opens. No image or file is involved.
     */
    fun shareText(activity: Activity, shareContent: String) {
        try {
            if (JkPackageUtils.checkApkExists(WECHAT_PACKAGE)) {
                try {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.setType("text/plain")
                    // The text is sent to the same explicit component that the image shares use,
                    // with text/plain as its type.
                    intent.setComponent(ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"))
                    intent.setAction(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_TEXT, shareContent)
                    activity.startActivity(intent)
                } catch (e: java.lang.Exception) {
                    // A failed direct launch does not fall back to the chooser; the user is told.
                    e.printStackTrace()
                    JkToastUtils.showCenterToast("分享失败!${e.message}")
                }
            }
            else {
                try {
                    // Chosen only when checkApkExists reports WeChat missing, so the user picks
                    // another app from the chooser.
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.setType("text/plain")
                    intent.putExtra(Intent.EXTRA_TEXT, shareContent)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(Intent.createChooser(intent, "分享"))
                } catch (e: java.lang.Exception) {
                    // A chooser failure is only printed; the user sees no toast on this path.
                    e.printStackTrace()
                }
            }
        } catch (e: java.lang.Exception) {
            // Catches anything thrown outside the inner blocks, such as by checkApkExists, and
            // only prints it.
            e.printStackTrace()
        }
    }

}
