/*
 * Draws a ring progress indicator that onMeasure sizes and onDraw paints from the progress, the
 * max, the two texts and four paints. Each setter stores its value and schedules a redraw.
 * setWidth_heightHint changes the size instead, so it asks for a new layout.
 */
package com.evmero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: the finished part of the ring, the text in its middle (the given text, or
 * the percentage when none is given) and a line of text under it. A negative progress shows
 * an empty ring without percentage. The setters may be called from any thread.
 */
public class DonutProgress extends View {

	private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint innerBottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringRect = new RectF();

	/**
	 * Kept at most max by setProgress; a negative value is allowed.
	 */
	private int progress = 0;
	private int max = 100;
	private String text;
	private String innerBottomText;
	/**
	 * 0 means no hint, and onMeasure then uses 100 dp.
	 */
	private int diameterHint = 0;

	public DonutProgress(Context context) {
		this(context, null);
	}

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		finishedPaint.setStyle(Paint.Style.STROKE);
		finishedPaint.setColor(Color.rgb(66, 145, 241));
		unfinishedPaint.setStyle(Paint.Style.STROKE);
		unfinishedPaint.setColor(Color.rgb(204, 204, 204));
		textPaint.setColor(Color.rgb(66, 145, 241));
		textPaint.setTextAlign(Paint.Align.CENTER);
		innerBottomTextPaint.setColor(Color.rgb(66, 145, 241));
		innerBottomTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		// Caps against the max in force at the time of the call.
		this.progress = Math.min(progress, max);
		postInvalidate();
	}

	public int getProgress() {
		return progress;
	}

	public void setMax(int max) {
		// A max of 0 or less is ignored, which keeps the divisions in onDraw away from zero.
		if (max > 0) {
			this.max = max;
			postInvalidate();
		}
	}

	public void setText(String text) {
		this.text = text;
		postInvalidate();
	}

	public void setTextColor(int textColor) {
		textPaint.setColor(textColor);
		postInvalidate();
	}

	public void setInnerBottomText(String innerBottomText) {
		this.innerBottomText = innerBottomText;
		postInvalidate();
	}

	public void setInnerBottomTextColor(int innerBottomTextColor) {
		innerBottomTextPaint.setColor(innerBottomTextColor);
		postInvalidate();
	}

	public void setFinishedStrokeColor(int finishedStrokeColor) {
		finishedPaint.setColor(finishedStrokeColor);
		postInvalidate();
	}

	public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
		unfinishedPaint.setColor(unfinishedStrokeColor);
		postInvalidate();
	}

	/**
	 * Sizes the ring from the measured size of the screen part that holds it: half of its
	 * smaller side.
	 */
	public void setWidth_heightHint(int width, int height) {
		// A 600 by 400 area gives a 200 px diameter.
		int diameter = Math.min(width, height) / 2;
		// Asking for layout only when the diameter changes means repeated calls with the same size
		// cost nothing.
		if (diameter > 0 && diameter != diameterHint) {
			diameterHint = diameter;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultSize = diameterHint > 0 ? diameterHint
				: (int) (100 * getResources().getDisplayMetrics().density);
		// Keeps the view square using the smaller resolved side. With a hint of 200, an exact
		// width of 150 and at most 300 in height, both sides become 150.
		int size = Math.min(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The stroke is a twentieth of the size, and the rectangle is inset by half of it so the
		// stroke stays inside the view. A size of 200 gives a stroke of 10 and a rectangle from 5
		// to 195.
		float strokeWidth = size / 20f;
		finishedPaint.setStrokeWidth(strokeWidth);
		unfinishedPaint.setStrokeWidth(strokeWidth);
		ringRect.set(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2);

		// Angles start at -90, the top of the ring. A progress of 25 of 100 gives a 90 degree blue
		// arc and a grey arc covering the remaining 270 degrees; progress of 0 or below leaves the
		// whole ring grey.
		float sweep = progress > 0 ? 360f * progress / max : 0f;
		canvas.drawArc(ringRect, -90f + sweep, 360f - sweep, false, unfinishedPaint);
		canvas.drawArc(ringRect, -90f, sweep, false, finishedPaint);

		// Integer division truncates, so 2 of 3 shows "66%".
		String centerText = text != null ? text : (progress >= 0 ? (progress * 100 / max) + "%" : null);
		if (centerText != null) {
			textPaint.setTextSize(size / 5f);
			// The ascent is negative and the descent positive, so subtracting half their sum
			// centres the glyphs vertically on the middle.
			float textY = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(centerText, size / 2, textY, textPaint);
		}
		if (innerBottomText != null) {
			innerBottomTextPaint.setTextSize(size / 12f);
			// The bottom text's baseline sits at three quarters of the ring's height, below the
			// centre text.
			canvas.drawText(innerBottomText, size / 2, size * 0.75f, innerBottomTextPaint);
		}
	}
}
