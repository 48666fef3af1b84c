/*
 * showPinDialog builds a fresh AlertDialogEx that reports back to OnAlert, where the typed text is
 * compared with the stored passcode setting. mDialog links the two calls, so only the dialog shown
 * most recently gets an answer.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;

import com.britevan.eyetv.settings.Settings;

/**
 * Asks for the parental-control passcode and tells the listener whether the entered PIN matches
 * the stored one. Cancelling tells the listener nothing.
 */
public class ParentalControlPinDialog implements AlertDialogEx.AlertListener
{
	public interface PinEnteredListener
	{
		public void OnPinEntered(boolean rightPin);
	}

	protected Activity mActivity;
	protected PinEnteredListener mListener;
	private AlertDialogEx mDialog;

	public ParentalControlPinDialog(Activity activity, PinEnteredListener listener)
	{
		mActivity = activity;
		mListener = listener;
	}

	public void showPinDialog(String caption)
	{
		mDialog = new AlertDialogEx(mActivity, this, true);
		mDialog.setCaption(caption);
		mDialog.setOkButton(mActivity.getString(android.R.string.ok));
		mDialog.setCancelButton(mActivity.getString(android.R.string.cancel));
		// Digits only, shown masked; with the four-character limit below, the field takes at most
		// four digits.
		mDialog.setTextInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		mDialog.setMaxTextLength(4);
		mDialog.setFlagHandleEnterAsOk(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	@Override
	public void OnAlert(Dialog dialog, String pin, boolean ok)
	{
		// Replies from an older dialog that a later showPinDialog replaced fail the identity check
		// and are dropped.
		if ((dialog == mDialog) && ok && (null != mListener))
		{
			// A match needs exact string equality, so "0123" does not match a stored "123".
			mListener.OnPinEntered(Settings.Global.ParentalControlPasscode.getValue().equals(pin));
		}
	}
}
