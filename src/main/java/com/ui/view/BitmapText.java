package com.ui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Draws texts and pictures onto a copy of a template bitmap (the business card). Each text or
 * picture is kept by its position, so drawing again at the same position replaces the earlier one,
 * and every call returns the template redrawn with all of them.
 */
public class BitmapText {

	private Bitmap baseBitmap;
	private Map<String, TextItem> texts = new LinkedHashMap<String, TextItem>();
	private Map<String, BitmapItem> bitmaps = new LinkedHashMap<String, BitmapItem>();

	public BitmapText(Bitmap baseBitmap) {
		this.baseBitmap = baseBitmap;
	}

	/**
	 * @param x         left of the text
	 * @param y         baseline of the text
	 * @param color     colour such as "#333333"; an unreadable colour draws black
	 * @param textSize  text size in px
	 * @param rotation  degrees, clockwise around (x, y)
	 */
	public Bitmap drawText(String text, int x, int y, String color, int textSize, double rotation) {
		TextItem item = new TextItem();
		item.text = text;
		item.x = x;
		item.y = y;
		item.textSize = textSize;
		item.rotation = rotation;
		try {
			item.color = Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			item.color = Color.BLACK;
		}
		texts.put(x + "," + y, item);
		return render();
	}

	/** Draws the picture with its top left at (x, y). */
	public Bitmap drawBitmap(Bitmap bitmap, int x, int y) {
		BitmapItem item = new BitmapItem();
		item.bitmap = bitmap;
		item.x = x;
		item.y = y;
		bitmaps.put(x + "," + y, item);
		return render();
	}

	private Bitmap render() {
		Bitmap dest = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(dest);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (BitmapItem item : bitmaps.values()) {
			if (item.bitmap != null) {
				canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			}
		}
		for (TextItem item : texts.values()) {
			paint.setColor(item.color);
			paint.setTextSize(item.textSize);
			canvas.save();
			canvas.rotate((float) item.rotation, item.x, item.y);
			canvas.drawText(item.text, item.x, item.y, paint);
			canvas.restore();
		}
		return dest;
	}

	private static class TextItem {
		String text;
		int x, y, color, textSize;
		double rotation;
	}

	private static class BitmapItem {
		Bitmap bitmap;
		int x, y;
	}
}
