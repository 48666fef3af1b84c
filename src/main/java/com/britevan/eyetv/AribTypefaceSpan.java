package com.britevan.eyetv;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import java.io.File;

/**
 * Draws text in the ARIB font (heiseikakuarib.ttf in the app's resources folder), which holds the
 * ARIB symbols of Japanese EPG text. getInstance returns null while the font cannot be loaded.
 */
public class AribTypefaceSpan extends TypefaceSpan {
	private static final String TAG = "AribTypefaceSpan";
	private static AribTypefaceSpan mInstance;

	private final Typeface mTypeface;

	private AribTypefaceSpan(Typeface typeface) {
		super("arib");
		mTypeface = typeface;
	}

	public static synchronized TypefaceSpan getInstance() {
		if (mInstance == null) {
			try {
				String filePath = Config.getAppResourcesPath() + File.separator + Config.HEISEI_KAKU_ARIB_FONT;
				mInstance = new AribTypefaceSpan(Typeface.createFromFile(filePath));
			} catch (Exception e) {
				Log.exception(TAG, e);
			}
		}
		return mInstance;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		apply(paint);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		apply(paint);
	}

	private void apply(Paint paint) {
		paint.setTypeface(mTypeface);
	}
}
