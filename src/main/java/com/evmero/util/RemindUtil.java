/*
 * Shows user feedback through one shared instance: a single reused Toast, a centered
 * semi-transparent progress dialog, and two kinds of hint dialogs. The send* methods only post a
 * Message carrying a Bundle to a caller-supplied Handler, and the matching show method reads those
 * same Bundle keys, so the dialog is built on the Handler's thread. Progress-dialog state lives in
 * one field, so each new progress dialog cancels the visible one first. A queued hide and a queued
 * show cancel each other: each new one removes the other's pending message. The static
 * isShowHintDialog flag stops further hint-dialog requests from being posted once one has been
 * sent.
 */
package com.evmero.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.R;
import com.evmero.nettv.route.RalinkClient;

public class RemindUtil {
	private static final String TAG = GlobalUtils.TAG;
	private static RemindUtil Remind;
	/**
	 * Message what codes that the receiving Handler must switch on; the show and hide progress
	 * codes are adjacent, 65536 and 65537.
	 */
	public static final int MSG_ShowToast = 629145;// 显示Toast的消息码
	public static final String toast_Content_Key = "toast_Content_Key";
	public static final int MSG_progressHintDialog = 64 * 1024;// 打开进度提示框
	public static final int MSG_hideProgressHintDialog = 64 * 1024 + 1;// 关闭进度提示框;
	public static final int MSG_SHOWHINTDIALOG = 119;// 显示提示框
	public static final int RequestCode_NOUSE = -1;
	private static final String hintText = "hintText";
	public static final int FinishWiFiSetup = 501;
	public static final int RequestCodeConnectRouteExec = 501;
	/**
	 * Static, so one Toast is shared by every caller and keeps the Context it was first created
	 * with until reset() clears it.
	 */
	public static Toast mToast;
	private Dialog progressHintDialog;
	public static boolean isShowHintDialog = false;
	/**
	 * The Activity from the first getInstanceRemind call, used by the back-key handler when the
	 * dialog's own context is not an Activity.
	 */
	Activity mActivity;
	/**
	 * The most recently built hint dialog; it is handed to ClickDialogButton callbacks, which must
	 * close it themselves because the button listeners do not.
	 */
	AlertDialog hintDialog;

	/**
	 * 用来封装对于AlertDialog相应的钮的点击事件的处理方法
	 * 
	 */
	public interface ClickDialogButton {
		void clickNoButton(AlertDialog Diologgot);

		void clickOkButton(AlertDialog Diologgot);
	}

	/**
	 * Jumps ahead of already queued messages, so a toast is shown before, for example, a pending
	 * progress-dialog message.
	 */
	public void sendToastMsg(String toastText, Handler mHandler) {
		Message msg = mHandler.obtainMessage(MSG_ShowToast);
		Bundle bundle = new Bundle();
		bundle.putString(toast_Content_Key, toastText);
		msg.setData(bundle);
		mHandler.sendMessageAtFrontOfQueue(msg);
	}

	/**
	 * 复用提示框的单例模式
	 * 
	 * @param context
	 * @param text
	 */
	public void showToast(Context context, String text) {
		// Double-checked creation with empty text; later calls only swap the text, so a new
		// message replaces the visible one instead of queuing behind it.
		if (mToast == null) {
			synchronized (RemindUtil.class) {
				if (mToast == null) {
					mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
				}
			}
		}
		mToast.setText(text);
		mToast.show();
	}

	/**
	 * 重置Toast
	 */
	public static void reset() {
		// After this the next showToast builds a fresh Toast from the Context it is given.
		if (mToast != null) {
			mToast = null;
		}
	}

	private RemindUtil(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Only the first call's Activity is kept. Later calls get that same instance; the back key
	 * handler finishes the Activity that the progress dialog was shown in.
	 */
	public static RemindUtil getInstanceRemind(Activity activity) {
		if (Remind == null) {
			synchronized (RemindUtil.class) {
				if (Remind == null) {
					Remind = new RemindUtil(activity);
				}
			}
		}
		return Remind;
	}

	/**
	 * Posted at the back of the queue, unlike toasts; isOnkey travels in the Bundle so the show
	 * step knows whether to install the back-key handler.
	 */
	public void sendShowProgressHintDialog(Handler handler,String hintTextToShow,boolean isOnkey){
		GlobalUtils.debug(TAG, "Remind--sendShowProgressHintDialog");
		Message msg = handler.obtainMessage(MSG_progressHintDialog);
		Bundle b = new Bundle();
		b.putString(hintText, hintTextToShow);
		b.putBoolean("isOnkey", isOnkey);
		msg.setData(b);
		handler.sendMessage(msg);		
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showProgressHintDialog(Context context,
			Handler handler,Message msg) {
		GlobalUtils.debug(TAG, "Remind--showProgressHintDialog");
		if (progressHintDialog != null && progressHintDialog.isShowing())
			progressHintDialog.cancel();
		// Dropping a queued hide keeps an earlier delayed hide from closing this new dialog: with
		// a hide queued for 2000 ms and a show arriving at 500 ms, the new dialog would otherwise
		// close at 2000 ms.
		if (handler.hasMessages(MSG_hideProgressHintDialog))
			handler.removeMessages(MSG_hideProgressHintDialog);

		// Keys match sendShowProgressHintDialog; a message without them gives null text and
		// isOnkey false, so no key listener is added.
		Bundle b = msg.getData();
		String hintTextToShow = b.getString(hintText);
		boolean isOnkey=b.getBoolean("isOnkey");

		GlobalUtils.debug(TAG, "Util--showProgressHintDialog hintText="
				+ hintTextToShow);
		View progressDialog = LayoutInflater.from(context).inflate(
				R.layout.progress_diagog, null);
		TextView hintTextview = (TextView) progressDialog
				.findViewById(R.id.hint_title);
		hintTextview.setText(hintTextToShow);

		progressHintDialog = new Dialog(context);
		// Not cancelable, so back and outside touches do not close it; back is only handled
		// through onKeyListener when isOnkey is true.
		progressHintDialog.setCancelable(false);
		Window window = progressHintDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		// The alpha applies to the whole window, content included.
		lp.alpha = 0.7f; // 透明度
		window.setAttributes(lp);

		// Must run before setContentView, since Android rejects window feature requests once
		// content has been added.
		progressHintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressHintDialog.setContentView(progressDialog);
		progressHintDialog.show();
		if (isOnkey) {
			progressHintDialog.setOnKeyListener(onKeyListener);
		}
	}

	/**
	 * Same dialog built directly on the calling thread; it does not remove a queued hide message,
	 * so an earlier sendHideProgressHintDialog can still close it.
	 */
	public void showProgressHintDialogOne(Context context,
			String hintTextToShow,boolean isOnkey) {
		GlobalUtils.debug(TAG, "Remind--showProgressHintDialogOne");
		if (progressHintDialog != null && progressHintDialog.isShowing())
			progressHintDialog.cancel();

		View progressDialog = LayoutInflater.from(context).inflate(
				R.layout.progress_diagog, null);
		TextView hintTextview = (TextView) progressDialog
				.findViewById(R.id.hint_title);
		hintTextview.setText(hintTextToShow);

		progressHintDialog = new Dialog(context);
		progressHintDialog.setCancelable(false);
		Window window = progressHintDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		lp.alpha = 0.7f; // 透明度
		window.setAttributes(lp);

		progressHintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressHintDialog.setContentView(progressDialog);
		progressHintDialog.show();
		if (isOnkey) {
			progressHintDialog.setOnKeyListener(onKeyListener);
		}
	}

	// 按返回键时关闭进度框并结束Activity
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			GlobalUtils.debug(
					TAG,
					"Remind--sendHideProgressHintDialog onKeyListener--keyCode="
							+ keyCode);
			// Only the down event acts, so one press of back dismisses and finishes once rather
			// than again on key up.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
				// The cast relies on the platform Dialog wrapping the given context;
				// getBaseContext returns the context the dialog was created with.
				Context context = ((ContextWrapper) ((Dialog) dialog).getContext()).getBaseContext();
				if (context instanceof Activity) {
					((Activity) context).finish();
				} else {
					mActivity.finish();
				}
			}
			// Returning false leaves the key event unconsumed.
			return false;
		}
	};

	/**
	 * 关闭正在显示的进度提示框
	 */
	public void dismissDialog() {
		// Does nothing when no progress dialog exists or it is hidden; the field keeps the dialog
		// either way.
		if (progressHintDialog != null && progressHintDialog.isShowing()) {
			progressHintDialog.dismiss();
		}
	}

	public void sendHideProgressHintDialog(Handler handler,int timeNum) {
		GlobalUtils.debug(TAG, "Remind--sendHideProgressHintDialog");
		// Removes a show still in the queue so it cannot reopen the dialog after this hide;
		// timeNum is the delay in milliseconds, and 0 hides on the next loop pass.
		if (handler.hasMessages(MSG_progressHintDialog))
			handler.removeMessages(MSG_progressHintDialog);
		handler.sendEmptyMessageDelayed(MSG_hideProgressHintDialog, timeNum);
	}

	public void hideProgressHintDialog(Context context) {
		GlobalUtils.debug(TAG, "Remind--hideProgressHintDialog");
		if (progressHintDialog != null) {
			progressHintDialog.cancel();
		}
	}

	/**
	 * 检测是否可以dismiss该Dialog
	 * 
	 * @param dialog
	 */
	public void dismissWithCheck(Dialog dialog) {
		// Skips dismissing when the owning Activity is finishing or destroyed, since its window
		// may be gone; isDestroyed exists only from API 17, hence the version branch.
		if (dialog != null && dialog.isShowing()) {
			Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
			if (context instanceof Activity) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (!((Activity) context).isFinishing()
							&& !((Activity) context).isDestroyed()) {
						dismissWithTryCatch(dialog);
					}
				} else {
					if (!((Activity) context).isFinishing()) {
						dismissWithTryCatch(dialog);
					}
				}
			} else {
				// Non-Activity contexts have no lifecycle to check, so the dialog is dismissed
				// directly.
				dismissWithTryCatch(dialog);
			}
		}
	}

	/**
	 * dismiss该Dialog，忽略dismiss时的异常
	 * 
	 * @param dialog
	 *            要dismiss的Dialog
	 */
	public void dismissWithTryCatch(Dialog dialog) {
		// Any exception from dismiss is swallowed, so callers never see a failure here.
		try {
			dialog.dismiss();
		} catch (Exception e) {
			// Do nothing.
		}
	}

	public void showHintDialog(Activity activity,final String hintMsg,
			Boolean isShowCancel,DialogInterface.OnClickListener yesListener,DialogInterface.OnClickListener noListener
			) {
		GlobalUtils.debug(RalinkClient.TAG,
				"RemindUtil--showHintDialog hintMsg" + hintMsg
						+ ",isShowCancel=" + isShowCancel);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false);
		builder.setMessage(hintMsg);
		builder.setNegativeButton(R.string.ok, yesListener);
		// The second button is added only when isShowCancel is true.
		if (isShowCancel)
			builder.setPositiveButton(R.string.cancel, noListener);
		// builder.show() both creates and shows the dialog, and the result replaces hintDialog.
		hintDialog = builder.show();
	}

	public void sendShowHintDialog(int requestCode, String hintMsg,
			boolean isShowCancel, Handler mHandler) {
		// While the flag is set, further requests are dropped without any message being posted.
		if (!isShowHintDialog) {
			Message msg = mHandler.obtainMessage(MSG_SHOWHINTDIALOG);
			Bundle b = new Bundle();
			b.putString("hintMsg", hintMsg);
			b.putBoolean("isShowCancel", isShowCancel);
			b.putInt("requestCode", requestCode);
			msg.setData(b);
			mHandler.sendMessage(msg);
			isShowHintDialog = true;
		}
	}
	public void sendShowHintDialog(int requestCode, String hintTitle,String hintMsg,String yesStr,String noStr,final ClickDialogButton clickDialogButton,
			Handler mHandler) {
		if (!isShowHintDialog) {
			Message msg = mHandler.obtainMessage(MSG_SHOWHINTDIALOG);
			// The callback travels in msg.obj; the title is stored under "hintMsg" and the body
			// under "content", so a handler reading "hintMsg" gets the title in this form.
			msg.obj=clickDialogButton;
			Bundle b = new Bundle();
			b.putInt("requestCode", requestCode);
			b.putString("hintMsg", hintTitle);
			b.putString("content", hintMsg);
			b.putString("yes", yesStr);
			b.putString("no", noStr);
			msg.setData(b);
			mHandler.sendMessage(msg);
			isShowHintDialog = true;
		}
	}
	public void showHintDialog(Context context, String hintTitle,String hintMsg,String yesStr,String noStr,final ClickDialogButton clickDialogButton) {

		GlobalUtils.debug(TAG, "Remind--showHintDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);

		View alertDialog = View.inflate(context,
				R.layout.aliertdialog, null);
		TextView title=(TextView) alertDialog.findViewById(R.id.tv_title);
		View splitView=alertDialog.findViewById(R.id.yes_no_split);
		// An empty string hides the matching part: title, message or button.
		if(!hintTitle.equals("")){
			title.setVisibility(View.VISIBLE);
			title.setText(hintTitle);
		}else{
			title.setVisibility(View.GONE);
		}
		TextView alert_hint = (TextView) alertDialog
				.findViewById(R.id.alert_hint);
		alert_hint.setFocusable(true);
		alert_hint.requestFocus();
		if(!hintMsg.equals("")){
			alert_hint.setVisibility(View.VISIBLE);
			alert_hint.setText(hintMsg);
			
			// A message containing both the characters '1' and '2' is left-aligned, as in "1.
			// Reset\n2. Retry"; "Error 1" stays centered.
			if (hintMsg.contains("1")&&hintMsg.contains("2"))
				alert_hint.setGravity(Gravity.LEFT);
			else
				alert_hint.setGravity(Gravity.CENTER);
		}else{
			alert_hint.setVisibility(View.GONE);
		}
		
		
		TextView alert_No = (TextView) alertDialog
				.findViewById(R.id.tv_alert_No);

		if (!noStr.equals("")) {
			alert_No.setText(noStr);
			alert_No.setVisibility(View.VISIBLE);
			alert_No.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clickDialogButton.clickNoButton(hintDialog);
				}
			});
		}else{
			// Hiding either button also hides the divider between them.
			splitView.setVisibility(View.GONE);
			alert_No.setVisibility(View.GONE);
		}

		TextView alert_Yes = (TextView) alertDialog
				.findViewById(R.id.tv_alert_Yes);
		
		if (!yesStr.equals("")) {
			alert_Yes.setVisibility(View.VISIBLE);
			alert_Yes.setText(yesStr);
			alert_Yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clickDialogButton.clickOkButton(hintDialog);
				}
			});
		}else{
			alert_Yes.setVisibility(View.GONE);
			splitView.setVisibility(View.GONE);			
		}
		
		builder.setCancelable(false);
		hintDialog = builder.create();
		// The custom view is set after show so it replaces the content the AlertDialog installs
		// when first shown, and the builder's default layout is not used.
		hintDialog.show();
		hintDialog.setContentView(alertDialog);
	}
	/**
	 * Applies the same centered, wrap-content, 0.7-alpha window settings that the progress-dialog
	 * methods set inline.
	 */
	private void setDialogShowAttr(Dialog dialog) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		lp.alpha = 0.7f; // 透明度
		window.setAttributes(lp);
	}
}
