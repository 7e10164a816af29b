/*
 * Renders a URL containing multi-byte characters into a 300x300 QR bitmap with JkQRCodeUtil and
 * decodes it with ZXing. Getting the same text back shows that neither the characters nor the
 * code's modules are lost.
 */
package com.zenreren.libcommon;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenreren.libcommon.utils.JkQRCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JkQRCodeUtilTest {

    @Test
    public void qrCodeDecodesBackToItsText() throws Exception {
        String text = "http://localhost:18686/invite?code=你好42";
        Bitmap bitmap = JkQRCodeUtil.createQRCodeBitmap(text, 300, 300);
        // getPixels writes one ARGB int per pixel with a row stride of 300, which is the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        // margin 0: no quiet zone, so decode as a pure barcode
        String decoded = new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(text, decoded);
    }
}
