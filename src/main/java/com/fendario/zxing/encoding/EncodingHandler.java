/*
 * Both methods build a BitMatrix with zxing and share toBitmap, which turns set modules into
 * opaque black pixels.
 */
package com.fendario.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 用zxing生成二维码和Code128条码图片: 黑色模块, 其余像素为0(透明), 打印时(像素为0不出点)和画到白底上都是白色
 */
public final class EncodingHandler {
    private EncodingHandler() {
    }

    /**
     * @param content 二维码内容(UTF-8)
     * @param size    图片边长(点)
     */
    public static Bitmap createQRCode(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // With no margin, zxing still centers the symbol when the size is not a multiple of the
        // module count: a 21-module code in 36 dots starts at offset 7.
        hints.put(EncodeHintType.MARGIN, 0);
        // A WriterException is passed on to the caller, unlike in createCode128.
        return toBitmap(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints));
    }

    /**
     * @return 条码图片,内容无法编码时返回null
     */
    public static Bitmap createCode128(int width, int height, String content) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.MARGIN, 0);
            return toBitmap(new Code128Writer().encode(content, BarcodeFormat.CODE_128, width, height, hints));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order: pixel (7, 7) of a 36-wide image lands at index 7 × 36 + 7 =
                // 259.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : 0;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
