/*
 * Shows a queue of strings one at a time, one per run of an animation resource, and restarts that
 * animation until it is stopped. setTextItems fills a queue guarded by mTextItemsLock. Each time a
 * run starts, setNextVisibleTextItem takes the head of the queue and shows it. When a run ends, a
 * freshly loaded copy is started unless stopAnimation has set the stop flag, and the listener is
 * notified once the queue is empty.
 */
package com.britevan.eyetv.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.britevan.eyetv.R;

import java.util.Vector;

public class FadingTextView extends TextView
{
    public interface FadingTextListener
    {
        /** Called when an animation cycle has ended and no more texts are queued. */
        void OnTextFadingEnd();
    }

	protected Vector<String>	mTextItems = new Vector<String>();
	protected Object			mTextItemsLock = new Object();
	
	/**
	 * Resource id loaded for every cycle; the constructor sets it to the fade in/out animation,
	 * and setAnimationResource changes it for later loads.
	 */
	protected int				mAnimationResource = -1;
	protected boolean			mStopAnimation = false;
	protected FadingTextListener mFadingTextListener = null;
	
	public FadingTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// By default the animation is a fade in/out.
		mAnimationResource = R.anim.fadeinout;
	}

	protected void setNextVisibleTextItem()
	{
		// If the queue is empty the view is blanked; for example, with three queued items the
		// fourth cycle shows an empty string.
		String text = "";
		
		// Retrieving the text to show
		synchronized (this.mTextItemsLock)
		{
			if (this.mTextItems.size() > 0)
			{
				text = this.mTextItems.get(0);
				this.mTextItems.remove(0);
			}
		}
		
		// Showing the text
		setText(text);
	}
	
	public void setTextItems(String[] textItems)
	{
		synchronized (this.mTextItemsLock)
		{
			this.mTextItems.clear();
			if (textItems != null)
			{
				for (int i=0; i<textItems.length; ++i)
					this.mTextItems.add(textItems[i]);
			}
		}
	}
	
	public void setAnimationResource(int animationResource)
	{
		this.mAnimationResource = animationResource;
	}
	
	public void setFadingTextListener(FadingTextListener listener)
	{
		this.mFadingTextListener = listener;
	}
	
	public void stopAnimation()
	{
		this.setTextItems(null);
		this.mStopAnimation = true;
		setText("");
	}
	
	public void startAnimation()
	{
		this.setTextItems(null);
		setText("");
		this.mStopAnimation = false;
		Animation animation = AnimationUtils.loadAnimation(this.getContext(), this.mAnimationResource);
		
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{
				// Show the next text as soon as the animation starts.
				setNextVisibleTextItem();
			}

			public void onAnimationRepeat(Animation animation)
			{
			}

			public void onAnimationEnd(Animation animation)
			{
				if (FadingTextView.this.mStopAnimation == false)
				{
					// A new Animation is loaded for each cycle and given this same listener, so
					// the loop continues until mStopAnimation is set, without relying on the
					// animation's own repeat.
					Animation animation2 = AnimationUtils.loadAnimation(FadingTextView.this.getContext(), FadingTextView.this.mAnimationResource);
					animation2.setAnimationListener(this);
					FadingTextView.this.startAnimation(animation2);
					
					if (FadingTextView.this.mFadingTextListener != null && FadingTextView.this.mTextItems.size() == 0)
						FadingTextView.this.mFadingTextListener.OnTextFadingEnd();
				}
				else
					FadingTextView.this.setText("");

			}
		});

		startAnimation(animation);
	}
}
