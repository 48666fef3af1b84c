/*
 * Static UI helpers that choose an API-level-appropriate call, dim a window, format an autoscan
 * result, build a spinner adapter and limit text input to dotted-quad IPv4 form.
 */
package com.britevan.eyetv.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.PopupMenu;

import com.britevan.eyetv.R;

public class UIUtils {

    @SuppressLint("NewApi") //setBackground needs API 16; older versions fall back to setBackgroundDrawable
  public static void setBackground(View view, Drawable drawable) {
    if (ApiLevel.isBelow(Build.VERSION_CODES.JELLY_BEAN)) {
      view.setBackgroundDrawable(drawable);
    } else {
      view.setBackground(drawable);
    }
  }

  /**
   * Does nothing if the window or its attributes are null. The dim amount only takes effect with
   * FLAG_DIM_BEHIND, which is added after the attributes are applied.
   */
  public static void dimBackground(Window window, float dimAmount) {
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      if ( params != null ) {
        params.dimAmount=dimAmount;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      }
    }
  }

  public static String getAutoscanResultForChannelsCount(Context context, int newChannels) {
    // Exactly one channel uses one format string; every other count, including 0, uses the other.
    if (1 == newChannels) {
      return String.format(
                context.getString(R.string.first_run_autotune_success_2),
                newChannels);
    }
    return String.format(context.getString(R.string.first_run_autotune_success_3),
                newChannels);
  }

  public static InputFilter[] getIpAddressInputFilter() {
    // Set up an input filter to make sure only valid IP addresses can be input
    return new InputFilter[] { new InputFilter() {
      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
          int dstart, int dend) {
        // Deletions, where end equals start, are always allowed; insertions are judged on the
        // whole text as it would read after the edit.
        if (end > start) {
          String destTxt = dest.toString();
          String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
          // Accepts any prefix of a dotted quad made of one-to-three-digit parts, so "192.168."
          // passes while "1..2" and "1.2.3.4.5" do not.
          if (!resultingTxt.matches ("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
              return "";
          } else {
              // split drops trailing empty strings, so "192.168." yields two parts. Each part has
              // at most three digits, so valueOf cannot overflow, and a part such as "256" refuses
              // the edit.
              String[] splits = resultingTxt.split("\\.");
              for (int i=0; i<splits.length; i++) {
                  if (Integer.valueOf(splits[i]) > 255) {
                      return "";
                  }
              }
          }
        }
        // Null tells the framework to accept the input unchanged.
        return null;
      }
    } };
  }

  public static ArrayAdapter<String> getSpinnerAdapter(Context context) {
    final ArrayAdapter<String> result = new ArrayAdapter<String>(context,
        android.R.layout.simple_spinner_item);
    result.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    return result;
  }

  @SuppressLint("NewApi")
  public static PopupMenu getPopupMenu(Context context, View anchor, int gravity) {
    // The gravity argument is only used from KitKat on; older versions ignore it.
    if (ApiLevel.isEqualOrAbove(Build.VERSION_CODES.KITKAT)) {
      return new PopupMenu(context, anchor, gravity);
    }
    return new PopupMenu(context, anchor);
  }

  public static int getPixelsFromDensity(double dp, double density) {
    // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input, e.g. 11 dp
    // at density 1.5 gives 16.5 + 0.5 = 17.
    return (int) (dp * density + 0.5);
  }
}
