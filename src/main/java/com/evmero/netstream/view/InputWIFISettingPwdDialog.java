/*
 * Builds the Wi-Fi password dialog in code instead of from a layout file. initArgs must run before
 * the dialog is shown, because onCreateView reads the title, SSID, flags and callback that it
 * stores. The view is a column holding the SSID text, a password field and a Cancel/OK row. OK
 * passes the typed text and both flags to the callback and leaves the dialog open.
 */
package com.evmero.netstream.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for the password of the home Wi-Fi network the box shall join. The password field is
 * shown only for a secured network. OK hands the text to the caller, which checks it and
 * dismisses the dialog itself.
 */
public class InputWIFISettingPwdDialog extends DialogFragment {

	/**
	 * These fields are set only by initArgs and are not kept in the fragment's arguments, so a
	 * fragment rebuilt by the system has them unset.
	 */
	private Context mContext;
	private String title;
	private String ssid;
	private boolean hasWifiSecurity;
	private boolean containsWep;
	private ClickDialogButton clickDialogButton;

	public interface ClickDialogButton {
		/**
		 * showWep receives the containsWep value given to initArgs.
		 */
		void clickDialogOK(String pwd, boolean hasWifiSecurity, boolean showWep);

		void clickDialogNo();
	}

	public void initArgs(Context context, String title, String ssid, boolean hasWifiSecurity,
			boolean containsWep, ClickDialogButton clickDialogButton) {
		this.mContext = context;
		this.title = title;
		this.ssid = ssid;
		this.hasWifiSecurity = hasWifiSecurity;
		this.containsWep = containsWep;
		this.clickDialogButton = clickDialogButton;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null mContext falls back to the inflater's context, so the views can still be built.
		Context context = mContext != null ? mContext : inflater.getContext();
		if (getDialog() != null) {
			getDialog().setTitle(title);
		}
		// Converts 16 dp to pixels; at a density of 2.0 this gives 32 px on each side.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		TextView ssidView = new TextView(context);
		ssidView.setText(ssid);
		layout.addView(ssidView);

		final EditText pwdEdit = new EditText(context);
		pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwdEdit.setSingleLine(true);
		// GONE takes no space, so an open network shows only its SSID, and OK then passes "" as
		// the password.
		pwdEdit.setVisibility(hasWifiSecurity ? View.VISIBLE : View.GONE);
		layout.addView(pwdEdit);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button btnNo = new Button(context);
		btnNo.setText(android.R.string.cancel);
		Button btnOK = new Button(context);
		btnOK.setText(android.R.string.ok);
		// A width of 0 with weight 1 splits the row evenly between the two buttons; the second
		// button gets a copy so each button owns its own params.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(btnNo, buttonParams);
		buttons.addView(btnOK, new LinearLayout.LayoutParams(buttonParams));
		layout.addView(buttons);

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback set, OK does nothing and the dialog stays open.
				if (clickDialogButton != null) {
					clickDialogButton.clickDialogOK(pwdEdit.getText().toString(), hasWifiSecurity, containsWep);
				}
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickDialogButton != null) {
					clickDialogButton.clickDialogNo();
				} else {
					// Cancel dismisses the dialog itself only when no callback is there to do it.
					dismiss();
				}
			}
		});
		return layout;
	}
}
