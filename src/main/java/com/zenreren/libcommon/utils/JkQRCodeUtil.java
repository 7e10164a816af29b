/*
 * Renders text as a QR code Bitmap using ZXing. Encoding hints come from the charset,
 * error-correction and margin strings. QRCodeWriter produces a BitMatrix at the requested size,
 * and each cell is mapped to onColor or offColor in a row-major int array that is copied into an
 * ARGB_8888 bitmap. The logo variant overwrites a centred square with a scaled logo and defaults
 * to error-correction level H so the covered cells can still be read. Empty content, a negative
 * size or an encoding failure returns null.
 */
package com.zenreren.libcommon.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class JkQRCodeUtil {

    /**
     * 生成普通二维码，支持中文
     *
     * @param content   内容
     * @param widthPix  宽
     * @param heightPix 高
     * @return Bitmap
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix) {
        // Defaults are UTF-8, the lowest error-correction level "L" and no quiet margin, with
        // black cells on a white background.
        return createQRCodeBitmap(content, widthPix, heightPix, "UTF-8", "L", "0", Color.BLACK, Color.WHITE);
    }

    /**
     * 生成带logo的二维码，支持中文
     *
     * @param content   内容
     * @param widthPix  宽
     * @param heightPix 高
     * @param logoBmp   logo
     * @return Bitmap
     */
    @Nullable
    public static Bitmap createQRCodeBitmapWithLogo(String content, int widthPix, int heightPix, Bitmap logoBmp) {
        // Defaults to level "H", the highest, because the logo hides the centre cells, and a
        // margin of "2".
        return createQRCodeBitmapWithLogo(content, widthPix, heightPix, logoBmp, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    /**
     * 生成二维码,并自定义相关参数
     *
     * @param content              内容，文本
     * @param widthPix             二维码宽度
     * @param heightPix            二维码高度
     * @param charset              设置字符转码格式,支持中文
     * @param errorCorrectionLevel 设置容错率
     * @param margin               设置白边大小,可控制二维码边缘的大小
     * @param onColor              二维码码块的颜色
     * @param offColor             二维码背景颜色
     * @return Bitmap
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix, @Nullable String charset, @Nullable String
            errorCorrectionLevel, @Nullable String margin, @ColorInt int onColor, @ColorInt int offColor) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // 宽高不能为负
        if (widthPix < 0 || heightPix < 0) {
            return null;
        }
        try {
            // 配置参数
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            // Empty hint strings are not added, so ZXing falls back to its own default for that
            // hint.
            if (!TextUtils.isEmpty(charset)) {
                hst.put(EncodeHintType.CHARACTER_SET, charset);
            }
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                // 容错级别
                hst.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }
            if (!TextUtils.isEmpty(margin)) {
                // 设置空白边距的宽度
                hst.put(EncodeHintType.MARGIN, margin);
            }
            // Only WriterException is caught. Other runtime exceptions propagate to the caller.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = onColor;
                    } else {
                        pixels[y * widthPix + x] = offColor;
                    }
                }
            }
            // 生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // A stride of widthPix matches the row-major packing of the pixels array.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成二维码带图片
     *
     * @param content              内容，文本
     * @param widthPix             二维码宽度
     * @param heightPix            二维码高度
     * @param logoBitmap           二维码中心的logo
     * @param charset              设置字符转码格式,支持中文
     * @param errorCorrectionLevel 设置容错率
     * @param margin               设置白边大小,可控制二维码边缘的大小
     * @param onColor              二维码码块的颜色
     * @param offColor             二维码背景颜色
     * @return Bitmap
     */
    @Nullable
    public static Bitmap createQRCodeBitmapWithLogo(String content, int widthPix, int heightPix, Bitmap logoBitmap, @Nullable String charset,
                                                    @Nullable String errorCorrectionLevel, @Nullable String margin, @ColorInt int onColor,
                                                    @ColorInt int offColor) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // 宽高不能为负
        if (widthPix < 0 || heightPix < 0) {
            return null;
        }
        try {
            // 配置参数
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            if (!TextUtils.isEmpty(charset)) {
                hst.put(EncodeHintType.CHARACTER_SET, charset);
            }
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                // 容错级别
                hst.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }
            if (!TextUtils.isEmpty(margin)) {
                // 设置空白边距的宽度
                hst.put(EncodeHintType.MARGIN, margin);
            }
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
            // 二维矩阵的尺寸
            int matrixWidth = matrix.getWidth();
            int matrixHeight = matrix.getHeight();
            //数组中间添加logo
            int halfW = matrixWidth / 2;
            int halfH = matrixHeight / 2;
            // logoWidth is half of the logo's side. For widthPix 500, logoWidth is 100 and the
            // logo fills a 200 by 200 square at the centre.
            int logoWidth = widthPix / 5;
            Matrix m = new Matrix();
            // Both scale factors map the logo to 2 * logoWidth, so a non-square logo is stretched
            // rather than kept in proportion.
            float sx = logoWidth * 2.0F / logoBitmap.getWidth();
            float sy = logoWidth * 2.0F / logoBitmap.getHeight();
            m.setScale(sx, sy);//设置缩放信息
            //将logo图片按martix设置的信息缩放
            logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), m, false);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // The bounds are strict. With halfW 250 and logoWidth 100, x runs from 151 to
                    // 349, which maps to logo column 1 through 199, so the logo's edge row and
                    // column are never drawn.
                    if (x > halfW - logoWidth && x < halfW + logoWidth && y > halfH - logoWidth && y < halfH + logoWidth) {
                        pixels[y * widthPix + x] = logoBitmap.getPixel(x - halfW + logoWidth, y - halfH + logoWidth);
                    } else {
                        // Outside the logo square, cells are coloured exactly as in
                        // createQRCodeBitmap.
                        if (matrix.get(x, y)) {
                            pixels[y * widthPix + x] = onColor;
                        } else {
                            pixels[y * widthPix + x] = offColor;
                        }
                    }
                }
            }
            // 生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;

    }
}
