/*
 * Shows a modal message dialog with optional caption, PIN or text field, OK and Cancel buttons, a
 * progress bar and an auto-dismiss countdown. Callers set options through the setters before the
 * dialog is first shown, because onCreate reads the stored fields once to build the views. Every
 * way of closing it by user action (OK, Cancel, Back, and the editor action when enabled) goes
 * through callButtonHandlerAndDismiss, which reports the entered text and the choice to
 * AlertListener. The countdown Timer is created by setWaitTimer, restarted in show() and stopped
 * in dismiss().
 */
package com.britevan.eyetv.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.Timer;
import com.britevan.eyetv.utils.UIUtils;

public class AlertDialogEx extends Dialog {

    private Context mContext;
    private TextView mAlertDescription;
    private Button mAlertOk;
    private Button mAlertCancel;
    /**
     * Protected so subclasses can read or adjust the entry field after onCreate; it stays null
     * until then, which is why show() checks it.
     */
    protected EditText mAlertPin;
    protected TextView mCaption;
    private ProgressBar mProgress;
    private String mAlertDescriptionStr;
    private String mAlertOkStr;
    private String mAlertCancelStr;
    private boolean mNeedPin;
    private boolean mEnterAsOk;
    private boolean mShowOkButton = true;
    private boolean mShowCancelButton = true;
    private boolean mShowProgressBar = false;
    /**
     * -1 means the value was never set and the layout's own setting is kept; onCreate tests for
     * this sentinel.
     */
    private int mTextInputType = -1;
    private int mMaxTextLength = -1;
    /**
     * Size limits in pixels applied to the root layout's params; any value of 0 or above replaces
     * the layout's size, -1 leaves it.
     */
    private int mMaxWidth = -1;
    private int mMaxHeight = -1;
    private String mCaptionStr;
    private AlertListener mListener;
    private Timer mWaitTimer = null;
    /**
     * Seconds left in the countdown; mInitialWaitTime keeps the start value so show() can restart
     * from the full count.
     */
    private int mWaitTime = 0;
    private int mInitialWaitTime = 0;
    private boolean mDimBackground = true;
    protected View mCaptionLayout;
    protected View mAlertPinLayout;

    public interface AlertListener {
        /**
         * Called once per user close, with the field text (empty when no PIN field is shown) and
         * true only for the OK path.
         */
        public void OnAlert(Dialog dlg, String pin, boolean ok);
    }

    public AlertDialogEx(Context context, AlertListener listener, boolean needPin) {
        // Theme id 0 lets the platform pick its default dialog theme under the flat UI; otherwise
        // the app's alert style is used.
        super(context, Config.isFlatUiEnabled() ? 0 : R.style.AlertTheme);
        mContext = context;
        mListener = listener;
        mNeedPin = needPin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Config.isFlatUiEnabled() ? R.layout.alert_dialog_ex_flat : R.layout.alert_dialog_ex);

        if (true == mDimBackground) {
            UIUtils.dimBackground(getWindow(), 0.65f);
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (mMaxHeight > -1) {
            params.height = mMaxHeight;
        }
        if (mMaxWidth > -1) {
            params.width = mMaxWidth;
        }
        layout.setLayoutParams(params);
        mCaption = (TextView) findViewById(R.id.caption);
        mCaptionLayout = findViewById(R.id.caption_panel);

        if (mCaptionStr != null) {
            mCaption.setVisibility(View.VISIBLE);
            mCaption.setText(mCaptionStr);
        }
        mAlertDescription = (TextView) findViewById(R.id.description);
        // Null strings become empty text, so an unset label shows an empty button or description
        // rather than failing.
        mAlertDescription.setText(mAlertDescriptionStr == null ? "" : mAlertDescriptionStr);
        mOkListener = new OkListener();
        mAlertOk = (Button) findViewById(R.id.btn_ok);
        mAlertOk.setOnClickListener(mOkListener);
        mAlertOk.setText(mAlertOkStr == null ? "" : mAlertOkStr);
        mAlertOk.setVisibility(mShowOkButton ? View.VISIBLE : View.GONE);
        mAlertCancel = (Button) findViewById(R.id.btn_cancel);
        mAlertCancel.setOnClickListener(new CancelListener());
        mAlertCancel.setText(mAlertCancelStr == null ? "" : mAlertCancelStr);
        mAlertCancel.setVisibility(mShowCancelButton ? View.VISIBLE : View.GONE);
        View buttonPanel = findViewById(R.id.buttonPanel);
        if (buttonPanel != null) {
            // The whole button row is hidden only when both buttons are hidden, so no empty strip
            // is left.
            buttonPanel.setVisibility(mShowCancelButton || mShowOkButton ? View.VISIBLE : View.GONE);
        }
        mAlertPinLayout = findViewById(R.id.text_pin_layout);
        mAlertPin = (EditText) findViewById(R.id.text_pin);
        // Starts the field empty on each build of the views; show() also clears it on later
        // showings.
        mAlertPin.setText("");

        mAlertPin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Forces the soft keyboard open and resizes the window so the field is not
                    // covered by the keyboard.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });
        mProgress = (ProgressBar) findViewById(R.id.progressbar);
        mProgress.setVisibility(mShowProgressBar ? View.VISIBLE : View.GONE);
        if (mTextInputType != -1) {
            mAlertPin.setInputType(mTextInputType);
        }
        if (mMaxTextLength != -1) {
            // A single LengthFilter replaces any filters from the layout, capping typed input at
            // mMaxTextLength characters.
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(mMaxTextLength);
            mAlertPin.setFilters(FilterArray);
        }

        if (mEnterAsOk) {
            mAlertPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Any editor action, not only Enter, is treated as pressing OK; returning
                    // false leaves the event unconsumed.
                    mOkListener.onClick(textView);
                    return false;
                }
            });
        }
        if (mNeedPin == false) {
            mAlertPinLayout.setVisibility(View.GONE);
        }
    }

    public void setCaption(String caption) {
        mCaptionStr = caption;
    }

    public void setDescription(String description) {
        mAlertDescriptionStr = description;
    }

    public void setOkButton(String caption) {
        mAlertOkStr = caption;
    }

    public void setCancelButton(String caption) {
        mAlertCancelStr = caption;
    }

    public void showCancelButton(boolean show) {
        mShowCancelButton = show;
    }

    public void showOkButton(boolean show) {
        mShowOkButton = show;
    }

    public void showProgressBar(boolean show) {
        mShowProgressBar = show;
    }

    public void dimBackground(boolean dim) {
        mDimBackground = dim;
    }

    /**
     * Safe to call before onCreate: the call is ignored while the bar does not exist yet.
     */
    public void setProgressBarProgress(int progress) {
        if (mProgress != null) {
            mProgress.setProgress(progress);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAlertPin.getWindowToken(), 0);
    }

    protected void setTextInputType(int type) {
        mTextInputType = type;
    }

    public void setMaxTextLength(int len) {
        mMaxTextLength = len;
    }

    public void setMaxWidth(int w) {
        mMaxWidth = w;
    }

    public void setMaxHeight(int h) {
        mMaxHeight = h;
    }

    public void setFlagHandleEnterAsOk(boolean enabled) {
        mEnterAsOk = enabled;
    }

    // Counts down once per second and dismisses the dialog when the wait time has elapsed.
    public void setWaitTimer(final int waitTime, final boolean progress) {
        // A waitTime of zero or less leaves any existing timer unchanged.
        if (waitTime > 0) {
            if (null != mWaitTimer) {
                mWaitTimer.stopTimer();
            }
            mWaitTime = waitTime;
            mInitialWaitTime = waitTime;
            mWaitTimer = new Timer(new Timer.TimerCallback() {
                @Override
                public boolean OnTimer(Timer timer) {
                    // Ticks from a replaced timer are ignored, since only the current mWaitTimer
                    // may drive the countdown.
                    if (timer == mWaitTimer) {
                        if (true == progress) {
                            // Progress rises as the count falls: with waitTime 10, mWaitTime 10
                            // gives 0, 5 gives 50 and 0 gives 100 just before dismissal.
                            setProgressBarProgress(100 - (mWaitTime * 100 / waitTime));
                        }
                        if (mWaitTime == 0) {
                            dismiss();
                            mWaitTimer.stopTimer();
                            return false;
                        }
                        mWaitTime--;
                    }
                    return true;
                }
            }, 1000);
        }
    }

    /**
     * Kept as a field so the editor-action handler can trigger the same OK path as the button.
     */
    View.OnClickListener mOkListener;

    private class CancelListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            callButtonHandlerAndDismiss(false);
        }
    }

    private class OkListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            callButtonHandlerAndDismiss(true);
        }
    }

    private void callButtonHandlerAndDismiss(boolean isOk) {
        if (null != mListener) {
            // The listener runs before dismiss, so it still sees the field's current text.
            mListener.OnAlert(this, String.valueOf(mAlertPin.getText()), isOk);
        }
        this.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != mWaitTimer) {
            // Stops the countdown so a closed dialog is not dismissed again by a later tick.
            mWaitTimer.stopTimer();
        }
    }

    @Override
    public void show() {
        if (null != mAlertPin) {
            mAlertPin.setText("");
        }
        if (null != mWaitTimer) {
            // Each showing restarts the countdown from its full length.
            mWaitTime = mInitialWaitTime;
            mWaitTimer.startTimer();
        }
        super.show();
    }

    @Override
    public void onBackPressed() {
        // Back is reported as Cancel, so the listener gets false instead of a silent close.
        callButtonHandlerAndDismiss(false);
    }
}
