/*
 * Builds WeChat share requests for three cases: an image sent to Moments, a music link sent to a
 * chat, and a mini program card sent to a chat. Each case is a task class whose suspend run() does
 * its download or bitmap work on Dispatchers.IO. It then fills a WXMediaMessage, wraps it in a
 * SendMessageToWX.Req and passes it to the given IWXAPI. Thumbnails come from the file-level
 * helpers, where an empty byte array means no thumbnail. The three error handler classes log the
 * exception and show it as a centered toast.
 */
package app.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.zenreren.libcommon.AppGlobals
import com.zenreren.libcommon.image.JkImageLoader
import com.zenreren.libcommon.utils.JkToastUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareWbWBUtils {

    /**
     * Coroutine exception handler whose context key is supplied by the constructor's caller. The
     * toast is posted to the main looper, so it is shown on the UI thread even when the exception
     * reaches the handler on a background thread.
     */
    class ImageShareErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            //打印异常日志
            Log.e("TAG", "分享失败 ${exception.message}")
            Handler(Looper.getMainLooper()).post { JkToastUtils.showCenterToast("分享失败! ${exception.message}") }

        }
    }

    /**
     * Behaves exactly like ImageShareErrorHandler: it logs the exception message and posts the
     * same toast to the main looper.
     */
    class MusicShareErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            //打印异常日志
            Log.e("TAG", "分享失败 ${exception.message}")
            Handler(Looper.getMainLooper()).post { JkToastUtils.showCenterToast("分享失败! ${exception.message}") }

        }
    }

    /**
     * Also identical to ImageShareErrorHandler. Only the class name differs.
     */
    class MiniProgramShareErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            //打印异常日志
            Log.e("TAG", "分享失败 ${exception.message}")
            Handler(Looper.getMainLooper()).post { JkToastUtils.showCenterToast("分享失败! ${exception.message}") }

        }
    }

    /**
     * 分享图片
     */
    class PyqImageShareTask(private val shareImageUrl: String, private val wxApi: IWXAPI) {

        /**
         * run only starts the image load. The share is sent later from the loader callback inside
         * a new GlobalScope coroutine. That coroutine is not a child of the caller's coroutine, so
         * its failures do not reach the caller's scope or exception handler.
         */
        suspend fun run() {
            withContext(Dispatchers.Main) {
                shareImageOnMain(this@PyqImageShareTask)
            }
        }

        /**
         * Loads the image, then shares the bitmap to Moments as PyqBitmapShareTask does.
         */
        private fun shareImageOnMain(task: PyqImageShareTask) {
            JkImageLoader.getInstance().loadImageToBitmap(task.shareImageUrl, object : JkImageLoader.IImageLoaderCallback {
                override fun onResourceReady(resource: Bitmap?) {
                    // A null bitmap ends here silently, without the toast that onLoadFailed shows.
                    if (resource != null) {
                        GlobalScope.launch(Dispatchers.Main) { PyqBitmapShareTask(resource, task.wxApi).run() }
                    }
                }

                override fun onLoadFailed(placeholder: Drawable?) {
                    JkToastUtils.showCenterToast("分享失败! 图片加载失败")
                }
            })
        }
    }

    class PyqBitmapShareTask(private val bitmap: Bitmap, private val wxApi: IWXAPI) {

        suspend fun run() {
            withContext(Dispatchers.Main) {
                // needRecycle is false here because the same bitmap is still needed afterwards for
                // WXImageObject.
                val thumbData = withContext(Dispatchers.IO) {
                    bitmapToByteArray(bitmap, false)
                }
                Log.i("TAG", "协程测试:themData=" + thumbData)
                // 初始化一个WXImageObject对象，填充Bitmap
                val imgObj = WXImageObject(bitmap)
                // 初始化WXMediaMessage对象
                val msg = WXMediaMessage()
                //test小于32KB
                //test小于32KB
                if (thumbData.size in 1..32767) {
                    // The thumbnail is attached only when it has 1 to 32767 bytes. An empty array
                    // or a 40000-byte JPEG leaves msg.thumbData unset.
                    msg.thumbData = thumbData;
                }
                msg.mediaObject = imgObj
                // 构造一个Req
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("img")
                // The bitmap is recycled only after the thumbnail and the WXImageObject have both
                // been built from it. Callers must not use the bitmap once run has executed.
                if (!bitmap.isRecycled) {
                    bitmap.recycle();
                }
                req.message = msg
                // WXSceneTimeline sends the request to Moments rather than to a single chat.
                req.scene = SendMessageToWX.Req.WXSceneTimeline
                // 调用api接口发送数据到微信
                wxApi.sendReq(req)
            }
        }


    }

    /**
     * 分享视频/音乐
     */
    class MusicShareTask(private val shareThumbUrl: String,
                          private val shareUrl: String, private val shareTitle: String
                          , private val shareContent: String, private val wxApi: IWXAPI) {

        suspend fun run() {
            withContext(Dispatchers.Main) {
                val thumbData = withContext(Dispatchers.IO) {
                    // downloadThumbnail returns an empty array on any failure, which sends the
                    // code below into the default-icon branch.
                    downloadThumbnail(shareThumbUrl);
                }
                val wxmusic = WXMusicObject()
                wxmusic.musicLowBandUrl = shareUrl
                val msg = WXMediaMessage(wxmusic)
                msg.title = shareTitle
                msg.description = shareContent
                if (thumbData.size in 1..32767) {  //test 小于32KB  1-32767
                    msg.thumbData = thumbData;
                } else {
                    //test 使用默认缩略图
                    try {
                        // Fallback thumbnail: the icon_music_remind drawable rendered at 150x150
                        // and encoded as PNG. The quality value 80 has no effect, because Android
                        // ignores it for the lossless PNG format. If the drawable cannot be
                        // loaded, the message goes out without a thumbnail.
                        var thumbnail = ResourcesCompat.getDrawable(AppGlobals.getApplication().resources, R.drawable.icon_music_remind, null)?.toBitmap(150, 150)
                        if (null != thumbnail) {
                            val output = ByteArrayOutputStream()
                            thumbnail.compress(Bitmap.CompressFormat.PNG, 80, output)
                            msg.thumbData = output.toByteArray();
                        }
                    } catch (e: IOException) {
                    }
                }
                val req = SendMessageToWX.Req()
                // transaction字段用于唯一标识一个请求
                // transaction字段用于唯一标识一个请求
                req.transaction = buildTransaction("video")
                req.message = msg
                // SendMessageToWX.Req.WXSceneSession是分享到好友会话
                // SendMessageToWX.Req.WXSceneTimeline是分享到朋友圈
                // SendMessageToWX.Req.WXSceneFavorite是分享到微信收藏
                // SendMessageToWX.Req.WXSceneTimeline是分享到朋友圈
                // SendMessageToWX.Req.WXSceneFavorite是分享到微信收藏
                req.scene = SendMessageToWX.Req.WXSceneSession
                wxApi.sendReq(req)
            }
        }
    }

    class MiniProgramShareTask(private val shareImageUrl: String,
                                private val shareUrl: String, private val miniProgramId: String
                                ,private val miniPath: String
                                ,private val shareTitle: String
                                ,private val shareContent: String, private val wxApi: IWXAPI) {
        /**
         * Unlike the other tasks, this run does not switch to Dispatchers.Main. Everything after
         * the download runs on whatever dispatcher the caller uses.
         */
        suspend fun run() {
            val thumbData = withContext(Dispatchers.IO) {
                downloadThumbnail(shareImageUrl)
            }
            val miniProgramObject = WXMiniProgramObject()
            miniProgramObject.webpageUrl = shareUrl
            // Always targets the release build of the mini program.
            miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE // 正式版:0，测试版:1，体验版:2
            // userName carries miniProgramId as given, and path is the page inside the mini
            // program to open.
            miniProgramObject.userName = miniProgramId
            miniProgramObject.path = miniPath
            val mediaMessage = WXMediaMessage(miniProgramObject)
            mediaMessage.title = shareTitle
            mediaMessage.description = shareContent
            // The same 1 to 32767 byte rule applies here, but there is no fallback. An empty or
            // oversized thumbnail simply leaves the card without one.
            if (thumbData.size in 1..32767) {
                mediaMessage.thumbData = thumbData;
            }
            val req = SendMessageToWX.Req()
            req.message = mediaMessage
            req.transaction = buildTransaction("miniProgram")
            req.scene = SendMessageToWX.Req.WXSceneSession
            wxApi.sendReq(req) //发送消息
        }
    }
}

/**
 * A 150x150 JPEG thumbnail of bitmap; the source is recycled when asked.
 */
private fun bitmapToByteArray(bitmap: Bitmap, needRecycle: Boolean): ByteArray {
    // The source is scaled to exactly 150x150 whatever its aspect ratio, so a 300x150 image is
    // squeezed horizontally.
    val thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
    val output = ByteArrayOutputStream()
    // JPEG at quality 85 keeps a 150x150 thumbnail small. Its size is not bounded, though, which
    // is why the callers still check it against 32767 bytes.
    thumb.compress(Bitmap.CompressFormat.JPEG, 85, output)
    // Only the source bitmap is recycled here. The scaled thumb is left for the garbage collector.
    if (needRecycle) {
        bitmap.recycle()
    }
    return output.toByteArray()
}

/**
 * A unique transaction id for a WeChat request.
 */
private fun buildTransaction(type: String) = type + System.currentTimeMillis()

/**
 * The thumbnail of the image at url, or no bytes when it cannot be had.
 */
private fun downloadThumbnail(url: String): ByteArray = try {
    // use closes the stream even when decoding throws. A stream that BitmapFactory cannot decode
    // gives null and so an empty array. The decoded bitmap is recycled once its thumbnail exists,
    // because nothing else holds it.
    URL(url).openStream().use { input ->
        BitmapFactory.decodeStream(input)?.let { bitmapToByteArray(it, true) } ?: ByteArray(0)
    }
} catch (e: Exception) {
    // Any failure, including a malformed URL or a network error, yields the same empty array
    // rather than an exception.
    ByteArray(0)
}
