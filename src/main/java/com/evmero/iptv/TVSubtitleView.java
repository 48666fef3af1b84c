package com.evmero.iptv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Closed-caption area of the play view. The player draws the captions; this view holds the caption
 * settings, tracks whether captions are active and running, and shows or hides the area.
 */
public class TVSubtitleView extends View
{
	/**
	 * Number of caption sessions started since the play view last reset it.
	 */
	public static int init_count = 0;

	/**
	 * Digital TV closed-caption settings: service, colours and opacities, font style and size.
	 */
	public static class DTVCCParams
	{
		public int captionMode;
		public int fgColor;
		public int fgOpacity;
		public int bgColor;
		public int bgOpacity;
		public int fontStyle;
		public int fontSize;

		public DTVCCParams(int captionMode, int fgColor, int fgOpacity, int bgColor, int bgOpacity, int fontStyle, int fontSize)
		{
			this.captionMode = captionMode;
			this.fgColor = fgColor;
			this.fgOpacity = fgOpacity;
			this.bgColor = bgColor;
			this.bgOpacity = bgOpacity;
			this.fontStyle = fontStyle;
			this.fontSize = fontSize;
		}
	}

	private DTVCCParams mParams;
	private boolean mActive = false;
	private boolean mStarted = false;

	public TVSubtitleView(Context context)
	{
		super(context);
	}

	public TVSubtitleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setSubParams(DTVCCParams params)
	{
		mParams = params;
	}

	public void setActive(boolean active)
	{
		mActive = active;
	}

	/**
	 * Starts a caption session; needs the view to be active and to have its settings.
	 */
	public void startSub()
	{
		if (!mActive || null == mParams || mStarted)
			return;
		mStarted = true;
		init_count++;
	}

	public void show()
	{
		if (mActive)
			setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		setVisibility(View.GONE);
	}

	public void stop()
	{
		mStarted = false;
	}

	/**
	 * Ends captions for good: stops the session, drops the active state and hides the area.
	 */
	public void stopClosedCaption()
	{
		stop();
		setActive(false);
		hide();
	}
}
