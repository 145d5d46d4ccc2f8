/*
 * Builds ticket code images with zxing: encode turns text into a bit matrix and paints it pixel by
 * pixel into a bitmap, and the public methods pick QR or Code 128 and can add the code text below
 * the bars.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR and bar code images of a ticket code (zxing).
 */
public class BarcodeUtil {

	private static Bitmap encode(String content, BarcodeFormat format, int width, int height) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// MARGIN 1 narrows the blank border the writer adds around the code.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
		// Sizes come from the matrix, not the request, because the writer may return a larger
		// matrix than asked for when the size is small.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major index: pixel (x, y) sits at y * w + x, so x 3 on row 2 of a 100-wide
				// matrix lands at 203.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The stride w matches the row length used to fill the array.
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	public static Bitmap createQrCode(String content, int width, int height) throws WriterException {
		return encode(content, BarcodeFormat.QR_CODE, width, height);
	}

	public static Bitmap createQrBitmap(String content, int width, int height) throws WriterException {
		return createQrCode(content, width, height);
	}

	/**
	 * A Code 128 bar code; with displayCode the code is written under the bars.
	 */
	public static Bitmap createCodeBitmap(Context context, String content, int width, int height,
			boolean displayCode) throws WriterException {
		Bitmap bars = encode(content, BarcodeFormat.CODE_128, width, height);
		if (!displayCode) {
			return bars;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(AppUtils.dpToPx(context, 14));
		paint.setTextAlign(Paint.Align.CENTER);
		// Text height is descent minus ascent; ascent is negative, so the two parts add up to the
		// full line height.
		int textHeight = (int) (paint.descent() - paint.ascent());
		Bitmap result = Bitmap.createBitmap(bars.getWidth(), bars.getHeight() + textHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bars, 0, 0, null);
		// The baseline sits at the bar height minus ascent, so the tops of the glyphs start right
		// under the bars; x is the center because the paint is centered.
		canvas.drawText(content, bars.getWidth() / 2f, bars.getHeight() - paint.ascent(), paint);
		return result;
	}

	public static Bitmap createBarcode(Context context, String content, int width, int height,
			boolean displayCode) throws WriterException {
		return createCodeBitmap(context, content, width, height, displayCode);
	}
}
