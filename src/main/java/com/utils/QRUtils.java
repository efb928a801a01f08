/*
 * Renders text as a QR code bitmap with ZXing. The encoder yields a bit matrix of the requested
 * size, which is copied into an ARGB pixel array and then into a new Bitmap.
 */
package com.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRUtils {

	/** A black-on-white QR code of the text, width × height px; null for empty text or a failure. */
	public static Bitmap createQRImage(String content, int width, int height) {
		if (!StringUtil.checkStr(content) || width <= 0 || height <= 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// The UTF-8 character set lets non-ASCII text be encoded, and a margin of 1 module
			// keeps the white border around the code narrow.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			// The array is row-major: pixel (x, y) sits at y * width + x, which matches setPixels
			// with a stride of width.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Set modules become opaque black and unset ones opaque white.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			LogUtil.d("QRUtils", "createQRImage==" + e.getMessage());
			return null;
		}
	}
}
