/*
 * Shows a full-screen dialog for the router user name and password, pre-filled from the "config"
 * shared preferences under "user_name" and "user_pwd" (empty when absent). OK hands the two
 * fields' Editables to the registered RalinkInputPasswordListener, and Cancel calls onCancel. The
 * dialog neither dismisses itself nor saves the entered values, and with no listener set both
 * buttons do nothing.
 */
package com.evmero.nettv.route;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.evmero.util.GlobalUtils;

@SuppressLint("NewApi")
public class RalinkInputPasswordDialog extends DialogFragment {
	/**
	 * Read only at click time, so it can be set any time before a button is pressed.
	 */
	RalinkInputPasswordListener ralinkInputPasswordInterface;

	public void setRalinkInputPasswordInterface(RalinkInputPasswordListener ralinkInputPasswordInterface) {
		this.ralinkInputPasswordInterface = ralinkInputPasswordInterface;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Window dialogWindow = getDialog().getWindow();
		SharedPreferences sp = getActivity().getSharedPreferences(SHARE_FILE, 0);
		String default_username = sp.getString(SHARE_USER_NAME, "");
		String default_userpwd = sp.getString(SHARE_USER_PWD, "");
		final View view = inflater.inflate(R.layout.ralink_authinfo, container);
		// Relies on getDialog(), so the fragment must be shown as a dialog; embedded as a plain
		// fragment, getDialog() returns null.
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		final EditText ralink_username = (EditText) view.findViewById(R.id.ralink_username);
		final EditText ralink_password = (EditText) view.findViewById(R.id.ralink_password);
		ralink_username.setText(default_username);
		ralink_password.setText(default_userpwd);

		TextView btnOK = (TextView) view.findViewById(R.id.ralink_auth_ok);
		TextView btnCANCEL = (TextView) view.findViewById(R.id.ralink_auth_cancel);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Editable username = ralink_username.getText();
				Editable password = ralink_password.getText();
				GlobalUtils.debug(RalinkClient.TAG, "RalinkUpgradeActivity showinputRoutePasswordDialog= username:" + username);
				if (ralinkInputPasswordInterface != null) {
					// The fields' own Editable objects are passed, not String copies.
					ralinkInputPasswordInterface.onOK(username, password);
				}
			}
		});

		btnCANCEL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ralinkInputPasswordInterface != null) {
					ralinkInputPasswordInterface.onCancel();
				}
			}

		});
		return view;
	}

	/**
	 * These are instance field initializers, so they are set at construction and are ready when
	 * onCreateView runs, even though they are declared after it.
	 */
	private final String SHARE_USER_NAME = "user_name";
	private final String SHARE_USER_PWD = "user_pwd";
	private final String SHARE_FILE = "config";

	/**
	 * 输入路由器用户名和密码的回调接口
	 */
	interface RalinkInputPasswordListener {
		/**
		 * 点击确定
		 * @param username
		 * @param password
		 */
		void onOK(Editable username, Editable password);
		/**
		 * 点击取消
		 */
		void onCancel();
	}
}
