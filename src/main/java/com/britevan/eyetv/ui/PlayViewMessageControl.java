/*
 * Controls the message overlay of the play view: setText fills the message, and setUrl shows or
 * hides a more-info button with its label. Tapping that button asks for confirmation in a dialog,
 * and the positive answer opens the stored URL through Globals.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.SystemUtils;

public class PlayViewMessageControl extends PlayViewBaseViewControl implements View.OnClickListener 
{
	  static final String TAG = "HELP";

	  private String mMoreInfoUrl = "";

	  @SuppressWarnings("deprecation")
	private ImageButton mMoreInfoButton;
	  private TextView mMessage;
	  private TextView mMoreInfoText;

	  @SuppressWarnings("deprecation")
	public PlayViewMessageControl(PlayViewActivity activity, View parent)
	  {
	    super(activity, parent.findViewById(R.id.message_control));
	    
	    mMessage = (TextView)findViewById(R.id.message);
	    mMoreInfoText = (TextView)findViewById(R.id.more_info_text);
	    // The more-info label and button start hidden until setUrl receives a URL.
	    mMoreInfoText.setVisibility(View.GONE);
	    mMoreInfoButton = (ImageButton)findViewById(R.id.more_info_button);
	    mMoreInfoButton.setOnClickListener(this);
	    mMoreInfoButton.setVisibility(View.GONE);
	  }

	  public void onClick(View v)
	  {
	    // Nothing happens for a null or empty URL, so a visible button can still do nothing.
	    if ((null != mMoreInfoUrl) && (0 != mMoreInfoUrl.length()))
	    {
	      Log.w(TAG, "URL: " + mMoreInfoUrl);

	      String defaultBrowser = SystemUtils.getDefaultBrowserName();
	      
	      // Every browser name except the one tested here is wrapped in double quotes before it
	      // replaces the fixed browser name in the resource text.
	      if (!defaultBrowser.equals("Chrome"))
	            defaultBrowser = "\"" + defaultBrowser + "\"";
	      
	      String stringToDisplay = getString(R.string.more_info_alert_message).replace("Safari", defaultBrowser);
	      
	      
	      AlertDialog.Builder alertBuilder = new AlertDialog.Builder(v.getContext());
	      alertBuilder.setMessage(stringToDisplay);
	      alertBuilder.setPositiveButton(R.string.more_info_alert_button, new DialogInterface.OnClickListener()
	      {
	        public void onClick(DialogInterface dialog, int which)
	        {
	          // Uses the stored URL as it is when the dialog button is pressed, not when the
	          // dialog was built.
	          Globals.openBrowserWithInternet(mActivity, mMoreInfoUrl);
	          dialog.dismiss();
	        }
	      });

	      alertBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
	      {
	        public void onClick(DialogInterface dialog, int which)
	        {
	          dialog.dismiss();
	        }
	      });
	      
	      AlertDialog alertDialog = alertBuilder.create();
	      alertDialog.show();
	    }
	  }

	  public void setText(String text)
	  {
	    mMessage.setText(text);
	  }

	  public void setUrl(String url)
	  {
	    mMoreInfoUrl = url;

	    // Any non-null value, even an empty one, shows the button and label; null hides them.
	    boolean show = null != mMoreInfoUrl;

	    mMoreInfoButton.setVisibility(show ? View.VISIBLE : View.GONE);
	    mMoreInfoText.setVisibility(show ? View.VISIBLE : View.GONE);
	  }

}
