/*
 * Collects online EPG account details either to create an account or to sign in, using one shared
 * layout. In create mode every field and a birthday picker are shown. In sign-in mode only the
 * account and password fields appear, filled in from NetEpgSharedPreference. verifyAccountInput
 * copies the trimmed fields into the popup's NetEpgAcount and returns the combined error text,
 * which the caller can test for emptiness before reading getNetEpgAcount.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.britevan.eyetv.R;
import com.evmero.netepg.util.MyLogUtils;
import com.evmero.sharedprefrence.NetEpgSharedPreference;
import com.evmero.util.GlobalUtils;
import com.evmero.utils.LogUtils;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetEpgAcountPopup extends BasePopup {
	boolean isCreateAccount;
	NetEpgAcount netEpgAcount;
	public static final String TAG = MyLogUtils.TAG;
	private EditText et_net_epg_create_account_name;
	private EditText et_net_epg_create_account_first_name;
	private EditText et_net_epg_create_account_last_name;
	private EditText et_net_epg_create_account_birthday;
	private Button et_net_epg_create_account_birthday_btn;
	private EditText et_net_epg_create_account_pwd;
	private EditText et_net_epg_create_account_verifypwd;

	public NetEpgAcountPopup(Activity activity, boolean iscreateAccount) {
		super(activity);
		this.isCreateAccount = iscreateAccount;
		netEpgAcount = new NetEpgAcount();
		mDialogBuilder.setTitle(activity.getString(iscreateAccount ? R.string.netepg_setting_account_createaccount
						: R.string.netepg_setting_inputAcount));
		View v = mLayoutInflater.inflate(R.layout.frag_settings_netepg_create_acount_flat, null);
		et_net_epg_create_account_name = (EditText) v.findViewById(R.id.et_net_epg_create_account_name);
		et_net_epg_create_account_first_name = (EditText) v.findViewById(R.id.et_net_epg_create_account_first_name);
		et_net_epg_create_account_last_name = (EditText) v.findViewById(R.id.et_net_epg_create_account_last_name);
		et_net_epg_create_account_birthday = (EditText) v.findViewById(R.id.et_net_epg_create_account_birthday);
		et_net_epg_create_account_birthday_btn = (Button) v.findViewById(R.id.et_net_epg_create_account_birthday_btn);
		et_net_epg_create_account_pwd = (EditText) v.findViewById(R.id.et_net_epg_create_account_pwd);
		et_net_epg_create_account_verifypwd = (EditText) v.findViewById(R.id.et_net_epg_create_account_verifypwd);
		
		LinearLayout epgVerifyPwdContainer = (LinearLayout)v.findViewById(R.id.epgVerifyPwdContainer);
		LinearLayout epgFirstNameContainer = (LinearLayout)v.findViewById(R.id.epgFirstNameContainer);
		LinearLayout epgLastNameContainer = (LinearLayout)v.findViewById(R.id.epgLastNameContainer);
		LinearLayout epgBirthdayContainer = (LinearLayout)v.findViewById(R.id.epgBirthdayContainer);
		
		
		// Only create mode wires the birthday button. Sign-in mode hides the verify-password, name
		// and birthday rows, so their EditTexts stay empty unless something else sets them.
		if (iscreateAccount) {
			et_net_epg_create_account_birthday_btn
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showDateSelector();
						}
					});
		} else {
			epgVerifyPwdContainer.setVisibility(View.GONE);
			epgFirstNameContainer.setVisibility(View.GONE);
			epgLastNameContainer.setVisibility(View.GONE);
			epgBirthdayContainer.setVisibility(View.GONE);
		}
		mDialogBuilder.setView(v);
		// In create mode the positive button reads createEpgAccount and the negative button reads
		// cancel. In sign-in mode the positive button reads MyEyeTVAccountOK and the negative
		// button carries the createEpgAccount label.
		int str_rid1 = R.string.MyEyeTVAccountOK;
		if (iscreateAccount)
			str_rid1 = R.string.createEpgAccount;
		else {
			NetEpgSharedPreference epgsp = NetEpgSharedPreference
					.getNetEpgSharedPrefrence(mActivity);
			// These stored values stay in netEpgAcount until verifyAccountInput overwrites them
			// with the field contents.
			netEpgAcount.account = epgsp.getNetEpgAcount();
			netEpgAcount.pwd = epgsp.getNetEpgPwd();
			et_net_epg_create_account_name.setText(netEpgAcount.account);
			et_net_epg_create_account_pwd.setText(netEpgAcount.pwd);
		}
		int str_rid2 = iscreateAccount ? R.string.cancel
				: R.string.createEpgAccount;
		mDialogBuilder.setPositiveButton(str_rid1, this);
		mDialogBuilder.setNegativeButton(str_rid2, this);
	}

	/**
	 * Both values must be non-empty and equal, and the comparison is case-sensitive, so two empty
	 * strings give false.
	 */
	private boolean checkPwdIsUniformity(String pwd, String verifyPwd) {
		if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(verifyPwd)
				&& pwd.equals(verifyPwd))
			return true;
		else
			return false;
	}

	// At least two of: a letter, a number, a special char.
	private boolean checkPwdIsVaild(String pwd) {
		// Examples: "abcdefg" fails because it has letters only, "abc1234" passes, and "abc 1234"
		// fails because a space is not an allowed character.
		String str = "((?=.*[a-zA-Z])(?=.*\\d)|(?=.*[a-zA-Z])(?=.*[#@.?!,\u2026:;~%^&*])|(?=.*\\d)(?=.*[#@.?!,\u2026:;~%^&*]))[a-zA-Z\\d#@.?!,\u2026:;~%^&*]{7,32}";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(pwd);
		boolean b = m.matches();
		if (b == true && pwd.length() >= 7 && pwd.length() <= 32)
			return true;
		else
			return false;

	}

	/**
	 * account must be an e-mail address.
	 */
	public boolean isVerifiedAccount(String account) {
		boolean result = false;
		if(isEmail(account))
			result = true;
		return result;
	}

	/**
	 * name alphabet number is fine.
	 */
	public boolean isVerifiedName(String name) {
		boolean result = true;
		char c[] = name.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (Character.isLetterOrDigit(c[i])) {
				result = true;
			} else {
				result = false;
				break;
			}
		}
		return result;
	}
	public boolean isEmail(String strEmail) {
	    // The local part may join word-character runs with single dots or hyphens but cannot start
	    // with them or repeat them. The domain needs at least one dot and allows no underscores.
	    String strPattern = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
	    Pattern p = Pattern.compile(strPattern);
	    Matcher m = p.matcher(strEmail);
	    return m.matches();
	}

	/**
	 * verify account name firstname lastname password
	 * 
	 * @return "" if ok; else return error content.
	 */
	public String verifyAccountInput() {
		StringBuilder errorStrBuilder = new StringBuilder();
		String account = et_net_epg_create_account_name.getText().toString()
				.trim();
		netEpgAcount.account = account;
		String firstName = et_net_epg_create_account_first_name.getText()
				.toString().trim();
		netEpgAcount.firstName = firstName;
		String lastName = et_net_epg_create_account_last_name.getText()
				.toString().trim();
		netEpgAcount.lastName = lastName;
		String birthday = et_net_epg_create_account_birthday.getText()
				.toString().trim();
		netEpgAcount.birthday = birthday;
		String pwd = et_net_epg_create_account_pwd.getText().toString().trim();
		netEpgAcount.pwd = pwd;
		String verifyPwd = et_net_epg_create_account_verifypwd.getText()
				.toString().trim();
		// All checks run in both modes. In sign-in mode the hidden name fields pass while they are
		// empty.
		boolean isVerifiedAccount = isVerifiedAccount(netEpgAcount.account);
		boolean isVerifiedFistName = isVerifiedName(netEpgAcount.firstName);
		boolean isVerifiedLastName = isVerifiedName(netEpgAcount.lastName);
		boolean pwdIsVaild = checkPwdIsVaild(netEpgAcount.pwd);
		MyLogUtils.debug(TAG,
				"tv_net_epg_create_account_createAcount--onClickListener--account="
						+ account);
		MyLogUtils
				.debug(TAG,
						"tv_net_epg_create_account_createAcount--onClickListener--netEpgAcount.account="
								+ netEpgAcount.account
								+ ",netEpgAcount.firstName="
								+ netEpgAcount.firstName
								+ ",netEpgAcount.lastName="
								+ netEpgAcount.lastName
								+ ",netEpgAcount.birthday="
								+ netEpgAcount.birthday);
		
		// The first error has no leading newline and later ones start with "\n", so when the
		// account is valid the result begins with a newline.
		if(!isVerifiedAccount){
			errorStrBuilder.append(mActivity.getString(R.string.invaild_email));
		}

		if (!isVerifiedFistName || !isVerifiedLastName)
			errorStrBuilder
					.append("\nNames can only contain numbers and letters");
		// The two password entries are compared only when the password format is valid, and only
		// in create mode.
		if(!pwdIsVaild)
			errorStrBuilder.append("\nThe password must be 7 to 32 characters long, must contain a mix of letters, numbers, and/or special characters and the password is case-sensitive");
		else if(isCreateAccount){
			boolean checkPwdIsUniformity = checkPwdIsUniformity(pwd,verifyPwd);
			if(!checkPwdIsUniformity)
				errorStrBuilder.append("\nSecond Input Password Error");
		}
		return errorStrBuilder.toString();
	}
	public NetEpgAcount getNetEpgAcount(){
		return netEpgAcount;
	}
	private void showDateSelector() {
		// The picker opens on today's date.
		Calendar calendar = Calendar.getInstance();

		DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						GlobalUtils.debug(LogUtils.TAG, TAG + "--"
								+ "showDateSelector  year= " + year
								+ ",month= " + monthOfYear + ",dayOfMonth= "
								+ dayOfMonth);
						StringBuilder dateStr = new StringBuilder();
						// DatePicker months start at zero, hence the +1. Picking 5 March 2000
						// shows "2000/3/5", with no zero padding.
						dateStr.append(year).append("/").append(monthOfYear + 1)
						.append("/").append(dayOfMonth);
						et_net_epg_create_account_birthday.setText(dateStr);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.setTitle(mActivity
				.getString(R.string.dialog_recording_date));
		datePickerDialog.show();
	}
	/**
	 * Rejects space and control characters, characters above '\177', and the listed punctuation.
	 * For example, 'a' gives true, while '$' and ' ' give false.
	 */
	private boolean IsValid(char package_name_char){
		if (package_name_char <= ' ')
            return false;
        if (package_name_char > '\177')
            return false;
        switch (package_name_char) {
	        case '"':
	        case '\'':
	        case '(':
	        case ')':
	        case ':':
	        case ';':
	        case '<':
	        case '>':
	        case '/':
	        case '\\':
	        case '[':
	        case ']':
	        case '|':
	        case '^':
	        case '{':
	        case '}':
	        case '&':
	        case '?':
	        case '*':
	        case '#':
	        case '%':
	        case '$':
	            return false;
	        default:
	            return true;
        }
	}
	/**
	 * A plain holder of strings filled by the sign-in prefill and by verifyAccountInput. birthday
	 * has the year/month/day form only when it was set through the picker.
	 */
	public class NetEpgAcount {
		public String account;
		public String firstName;
		public String lastName;
		public String birthday;
		public String pwd;
		@Override
		public String toString() {
			return "account=" + account + "firstName=" +firstName+"lastName="+lastName+"birthday="+birthday
					+ ",pwd=" + pwd;
		}

	}
}
