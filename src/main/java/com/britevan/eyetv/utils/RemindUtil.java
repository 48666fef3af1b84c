/*
 * Shows toasts, a progress hint dialog and alert hint dialogs, and posts Handler messages asking
 * for them. The send methods only post a message whose Bundle carries the text or settings.
 * showProgressHintDialog reads the hintText key back from such a message, so sender and receiver
 * must agree on keys and message codes. Showing and hiding the progress dialog cancel each other's
 * pending messages, so the latest request wins. State is shared through a static toast, a static
 * singleton, a static flag for the hint dialog and the per-instance dialog fields.
 */
package com.britevan.eyetv.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.R;
import com.evmero.netepg.util.MyLogUtils;

public class RemindUtil {

	private static final String TAG = MyLogUtils.TAG;
	
	/**
	 * Singleton created by getInstanceRemind; it keeps the Context from the first call.
	 */
	private static RemindUtil Remind ;
	
	/**
	 * One toast is reused across calls so new text replaces the old message instead of queuing
	 * another toast.
	 */
	public static Toast mToast ;
	
	private Dialog progressHintDialog;
	
	AlertDialog hintDialog;
	
	Context mContext;
	/**
	 * Set by sendShowHintDialog; while true, further show requests post nothing until other code
	 * clears it.
	 */
	public static boolean isShowHintDialog = false;
	/********************************message*************************************/
	public static final String toast_Content_Key = "toast_Content_Key";
	/**
	 * Message codes are distinct so a single Handler can tell the requests apart; the request
	 * codes travel in the Bundle under the requestCode key.
	 */
	public static final int  MSG_ShowToast         = 629145;

	
	public static final int MSG_progressHintDialog       = 65536;
	public static final int MSG_hideProgressHintDialog   =  65537;
	public static final int RequestCodeConnectRouteExec = 501;
	public static final int RequestCodeNOUSE = 502;
	
	public static final int MSG_SHOWHINTDIALOG = 119;
	
	public RemindUtil(Context context){
		mContext = context;
	}
	
	public void sendToastMsg(String toastContent,Handler mHandler ){
		Message msg = mHandler.obtainMessage(MSG_ShowToast);
		Bundle bundle = new Bundle();
		bundle.putString(toast_Content_Key, toastContent);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * The toast is created on first use with the Context passed then; later calls only change its
	 * text and show it again.
	 */
	public static void  showToast(Context mContext,String str){
		if (mToast == null) {
			// Double-checked creation under the class lock, so concurrent first calls build only
			// one toast.
			synchronized (RemindUtil.class) {
				if(mToast == null){
					mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
				}
			}
		}
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * A context passed after the first call is ignored, because the existing instance is returned.
	 */
	public static RemindUtil getInstanceRemind(Context context){
		if (Remind == null) {
			synchronized(RemindUtil.class)  {
				if (Remind == null) {
					Remind = new RemindUtil(context);
				}
			}
		}
		return Remind;
	}
	

/*******************hint Dialog***********************/
	
	public void sendShowProgressHintDialog(Handler mHandler ,String hintText){
		MyLogUtils.debug(TAG, "Remind--sendShowProgressHintDialog");
		Message msg = mHandler.obtainMessage(MSG_progressHintDialog);
		Bundle bundle = new Bundle();
		bundle.putString("hintText", hintText);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	} 
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showProgressHintDialog(Context context,Handler mHandler, Message msg) {
		MyLogUtils.debug(TAG, "Remind--showProgressHintDialog");
		if (null != progressHintDialog && progressHintDialog.isShowing()) {
            progressHintDialog.cancel();
        }
		
		if(mHandler.hasMessages(MSG_hideProgressHintDialog)){
			mHandler.removeMessages(MSG_hideProgressHintDialog);
		}
		String hintText = msg.getData().getString("hintText");
		MyLogUtils.debug(TAG, "Util--showProgressHintDialog hintText="+hintText);
		View v = LayoutInflater.from(context).inflate(R.layout.progress_diagog, null);
		TextView tv = (TextView)v.findViewById(R.id.hint_title);
		tv.setText(hintText);
		
		
		// The dialog cannot be dismissed by the user; it closes only through
		// hideProgressHintDialog or a later show call. Its window is centered, sized to its
		// content and 70% opaque.
		progressHintDialog = new Dialog(context);
		progressHintDialog.setCancelable(false);
		Window dialogWindow = progressHintDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.x = 0;
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = 0.7f;
		dialogWindow.setAttributes(lp);
		
		// The title feature must be requested before setContentView, because Android rejects
		// feature requests once content is added.
		progressHintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressHintDialog.setContentView(v);
		progressHintDialog.show();
	}
	
	/**
	 * Pending show messages are removed first, so a show that has not run yet cannot reopen the
	 * dialog after this hide.
	 */
	public void sendHideProgressHintDialog(Handler mHandler,int delayMillis){
		MyLogUtils.debug(TAG, "Remind--sendHideProgressHintDialog");
		if(mHandler.hasMessages(MSG_progressHintDialog)){
			mHandler.removeMessages(MSG_progressHintDialog);
		}
		mHandler.sendEmptyMessageDelayed(MSG_hideProgressHintDialog, delayMillis);
	}
	
	/**
	 * Closes the dialog only if it exists and is showing, so calling it with no dialog is
	 * harmless; the context argument is not used.
	 */
	public void hideProgressHintDialog(Context context) {
		MyLogUtils.debug(TAG, "Remind--hideProgressHintDialog");
		if (null != progressHintDialog && progressHintDialog.isShowing()) {
			progressHintDialog.cancel();
        }
	}
	/**
	 * The OK callback is attached to the negative button and the cancel callback to the positive
	 * button. The cancel button appears only when isShowCancel is true; a null Boolean would throw
	 * when unboxed. The dialog is kept in hintDialog.
	 */
	public void showHintDialog(Activity activity,int hintMsg,Boolean isShowCancel,
			DialogInterface.OnClickListener onclickOK1,DialogInterface.OnClickListener onclickOK2){
		/**
		 * @param onclickOK1  is ok  
		 * @param onclickOK2  is cancel
		 *
		 */

		MyLogUtils.debug(TAG, "RemindUtil--showHintDialog hintMsg"+hintMsg+",isShowCancel="+isShowCancel);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		//setCancelable() sets whether this dialog is cancelable or not.  Default is true.
		alertDialog.setCancelable(false);
		alertDialog.setTitle(hintMsg);
		alertDialog.setNegativeButton(R.string.ok, onclickOK1); 
		
		if(isShowCancel == true)
			alertDialog.setPositiveButton(R.string.cancel, onclickOK2) ;
		
		hintDialog = alertDialog.show();
	
		
	}
	
	/**
	 * Same button layout as the resource-title version, but with a separate title and message
	 * text; the created dialog is not stored in hintDialog.
	 */
	public void showHintDialog(Activity activity,String title,String hintMsg,Boolean isShowCancel,
			DialogInterface.OnClickListener onclickOK1,DialogInterface.OnClickListener onclickOK2){
		/**
		 * @param onclickOK1  is ok  
		 * @param onclickOK2  is cancel
		 *
		 */

		MyLogUtils.debug(TAG, "RemindUtil--showHintDialog hintMsg"+hintMsg+",isShowCancel="+isShowCancel);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		//setCancelable() sets whether this dialog is cancelable or not.  Default is true.
		alertDialog.setCancelable(false);
		alertDialog.setTitle(title);
		alertDialog.setMessage(hintMsg);
		alertDialog.setNegativeButton(R.string.ok, onclickOK1); 
		
		if(isShowCancel == true)
			alertDialog.setPositiveButton(R.string.cancel, onclickOK2) ;
		
		AlertDialog a = alertDialog.create();
		a.show();
	
		
	}

	
	/**
	 * The message carries the hint resource, the cancel-button choice and the request code, and
	 * the flag is set right after posting.
	 */
	public void sendShowHintDialog(int RequestCode,int hintMsg,boolean isShowCancel,Handler mHandler){
		if(!isShowHintDialog){
			Message msg = mHandler.obtainMessage(MSG_SHOWHINTDIALOG);
			Bundle b = new Bundle();
			b.putInt("hintMsg", hintMsg);
			b.putBoolean("isShowCancel", isShowCancel);
			b.putInt("requestCode", RequestCode);
			msg.setData(b);
			mHandler.sendMessage(msg);
			isShowHintDialog = true;
		}
		
	}
}
