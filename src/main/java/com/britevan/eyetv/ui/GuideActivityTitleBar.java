/*
 * Drives the guide's date navigation from the title bar. `initialize` looks up the classic buttons
 * and the optional flat-UI ones, and wires each to `updateDate`. `updateDate` turns an anchor plus
 * a day offset into a target day and checks it against a window that starts at `mInitialDate`.
 * When the target is accepted, it refreshes the date captions and asks the fragment to reload its
 * EPG. `setInitialDate` sets the anchor and must run after `initialize`, because it fills the day
 * labels and the popup list that `initialize` created.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.popups.RadioItemsPopup;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class GuideActivityTitleBar {
	/**
	 * Number of entries built for the date popup; it also sets the upper bound of the range that
	 * `updateDate` accepts.
	 */
	protected static final int mMaxDays = 7;
    
    protected GuideActivity.Fragment mFragment;
    
    protected LinearLayout mTitleBar;
    
    protected ImageButton mButtonDatePrevious;
    protected ImageButton mButtonDateNext;
    protected Button mButtonDatePopup;
    protected Button mButtonDateNow;
    protected ImageButton mButtonDatePreviousFlat;
    protected ImageButton mButtonDateNextFlat;
    protected TextView mButtonDateNowFlat;
    protected TextView mButtonDateTonightFlat;
    protected Button mButtonDateToday;
    protected Button mButtonDateTomorrow;
    protected Button mButtonDateDay3;
    protected Button mButtonDateDay4;
    
    protected TextView mButtonDatePopupFlat;
    
    protected StdListPopup mDatePopup;
    protected List<SimpleTextItem> mDatePopupItems = new ArrayList<SimpleTextItem>();
    
    /**
     * Times in seconds since the epoch, not milliseconds. `mCurrentDate` only ever moves by whole
     * multiples of 86400 seconds from `mInitialDate`.
     */
    protected long mInitialDate;
    protected long mCurrentDate;
    
    
    public void initialize(GuideActivity.Fragment _fragment) {
        mFragment = _fragment;
        
        Activity activity = _fragment.getActivity();
        
        mTitleBar = (LinearLayout)activity.findViewById(R.id.titlebar);

        // The classic views are used without null checks, so the layout must contain them. The
        // flat variants below are optional and are only wired when `findViewById` finds them.
        mButtonDatePrevious = (ImageButton)activity.findViewById(R.id.btn_date_previous);
        mButtonDatePrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Steps back one day from the shown day. On the first day the target falls below
                // `mInitialDate`, so `updateDate` rejects it and nothing happens.
                updateDate(mCurrentDate, -1, -1);
            }
        });
        
        mButtonDatePreviousFlat = (ImageButton)activity.findViewById(R.id.titlebar_guide_button_prev);
        if (mButtonDatePreviousFlat != null)
            mButtonDatePreviousFlat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    updateDate(mCurrentDate, -1, -1);
                }
            });
        
        mButtonDatePopup = (Button)activity.findViewById(R.id.btn_date_popup);
        mButtonDatePopup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Preselects the popup row whose stored date equals the shown day; it stays -1
                // when no row matches.
                int selection = -1;
                for (int i = 0; i < mDatePopupItems.size(); i++) {
                    ListItem item = mDatePopupItems.get(i);
                    if (item != null) {
                        // The extra object was stored as a boxed `long` in
                        // `updateDatePopupEntries` and is unboxed here.
                        long epgDate = (Long)item.getExtraObject();
                        if (mCurrentDate == epgDate) {
                            selection = i;
                            break;
                        }
                    }
                }
                
                mDatePopup.setSelected(selection);
                mDatePopup.show(mButtonDatePopup, 0, 0);
            }
        });

        mButtonDatePopupFlat = (TextView)activity.findViewById(R.id.titlebar_guide_button_date);
        if (mButtonDatePopupFlat != null)
            mButtonDatePopupFlat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Builds a caption list for a radio dialog. This loop does not break, so if
                    // several rows matched, the last matching index would win.
                    Vector<String> vector = new Vector<String>();
                    int selection = -1;
                    for (int i = 0; i < mDatePopupItems.size(); i++) {
                        ListItem item = mDatePopupItems.get(i);
                        if (item != null) {
                            vector.add(item.getCaption());
                            long epgDate = (Long)item.getExtraObject();
                            if (mCurrentDate == epgDate) {
                                selection = i;
                            }
                        }
                    }

                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface _dialog, int _button) {
                            // Negative values are dialog buttons, not list positions. Row i sits i
                            // days after `mInitialDate`, because the entries were built one day
                            // apart starting from it, so the position doubles as the offset.
                            if (_button >= 0) {
                                updateDate(mInitialDate, _button, -1);
                                _dialog.dismiss();
                            }
                        }
                    };

                    RadioItemsPopup p = new RadioItemsPopup(mFragment.getActivity(), "", vector, selection);
                    p.setOnClickListener(listener);
                    p.show();
                }
            });

        
        // Created here, after the listener above was registered; that listener reads `mDatePopup`
        // only on click, by which time the popup exists. `updateDatePopupEntries` also relies on
        // it.
        mDatePopup = new StdListPopup(activity, mButtonDatePopup);
        
        mButtonDateNext = (ImageButton)activity.findViewById(R.id.btn_date_next);
        mButtonDateNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateDate(mCurrentDate, 1, -1);
            }
        });
        
        mButtonDateNextFlat = (ImageButton)activity.findViewById(R.id.titlebar_guide_button_next);
        if (mButtonDateNextFlat != null)
            mButtonDateNextFlat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    updateDate(mCurrentDate, 1, -1);
                }
            });

        
        mButtonDateNow = (Button)activity.findViewById(R.id.btn_date_now);
        mButtonDateNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns to the initial day and scrolls to the initial time. If that day is
                // already shown, `updateDate` returns false and reloads nothing, so the scroll is
                // done directly.
                if (!updateDate(mInitialDate, 0, mInitialDate))
                    mFragment.scrollToTime(mInitialDate);
            }
        });

        mButtonDateNowFlat = (TextView)activity.findViewById(R.id.titlebar_guide_button_now);
        if (mButtonDateNowFlat != null)
            mButtonDateNowFlat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!updateDate(mInitialDate, 0, mInitialDate))
                        mFragment.scrollToTime(mInitialDate);
                }
            });
        
        mButtonDateTonightFlat = (TextView)activity.findViewById(R.id.titlebar_guide_button_tonight);
        if (mButtonDateTonightFlat != null)
            mButtonDateTonightFlat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Seeks to 20:30:00 local time on the day of `mInitialDate`, in seconds; for
                    // example, an initial time of 09:15 gives 20:30 on the same day. On a reload
                    // the time is passed as the scroll target, otherwise the view scrolls
                    // directly.
                    Calendar endCal = Calendar.getInstance();
                    Date nowDate = new Date(mInitialDate * 1000);
                    endCal.setTime(nowDate);
                    endCal.set(Calendar.HOUR_OF_DAY, 20);
                    endCal.set(Calendar.MINUTE, 30);
                    endCal.set(Calendar.SECOND, 0);
                    endCal.set(Calendar.MILLISECOND, 0);
                    long timeToSeek = endCal.getTimeInMillis() / 1000;
                    if (!updateDate(mInitialDate, 0, timeToSeek))
                        mFragment.scrollToTime(timeToSeek);
                }
            });
        
        mButtonDateToday = (Button)activity.findViewById(R.id.btn_date_today);
        mButtonDateToday.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The fixed-day buttons count from `mInitialDate`, not from the shown day. Offsets
                // 2 and 3 for Day3 and Day4 match the labels set in `updateDateButtons`.
                updateDate(mInitialDate, 0, -1);
            }
        });

        mButtonDateTomorrow = (Button)activity.findViewById(R.id.btn_date_tomorrow);
        mButtonDateTomorrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateDate(mInitialDate, 1, -1);
            }
        });
        
        mButtonDateDay3 = (Button)activity.findViewById(R.id.btn_date_day3);
        mButtonDateDay3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateDate(mInitialDate, 2, -1);
            }
        });
        
        mButtonDateDay4 = (Button)activity.findViewById(R.id.btn_date_day4);
        mButtonDateDay4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateDate(mInitialDate, 3, -1);
            }
        });
    }

    /**
     * Target = anchor + offset × 86400. It is accepted only if it differs from the shown day and
     * lies in [`mInitialDate`, `mInitialDate` + 7 × 86400], both ends included. Example: with
     * initial T and the shown day at T+6d, Next gives T+7d and is accepted; Next again gives T+8d
     * and returns false. The fragment receives the new day, whether the offset was zero, and the
     * scroll time (-1 from most callers).
     */
    protected boolean updateDate(long _anchor, int _offset, long _scrollToTime) {
        // The `24L` forces long arithmetic before the multiplication.
        long date = _anchor + (_offset * 24L * 60 * 60);
        
        if (date != mCurrentDate && date >= mInitialDate && date <= mInitialDate + (mMaxDays * 24 * 60 * 60)) {
            mCurrentDate = date;

            updateDatePopupButton(mCurrentDate);
            
            mFragment.updateEpgWithTime(mCurrentDate, _offset == 0, _scrollToTime);
            
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Labels the third and fourth day buttons: +2 days and +3 days from the initial date, each as
     * a full weekday name in the default locale.
     */
    protected void updateDateButtons(long _initialDate) {
        long date3 = _initialDate;
        date3 += 24 * 60 * 60;
        date3 += 24 * 60 * 60;
        mButtonDateDay3.setText(new SimpleDateFormat("EEEE").format(new Date(date3 * 1000)));
        date3 += 24 * 60 * 60;
        mButtonDateDay4.setText(new SimpleDateFormat("EEEE").format(new Date(date3 * 1000)));
    }
    
    protected void updateDatePopupButton(long _time) {
        Date d = new Date(_time * 1000);
        // Short weekday plus the locale's short date form. The same text goes to both the classic
        // and the flat popup trigger.
        String dateText = new SimpleDateFormat("EEE").format(d) + ", " + DateFormat.getDateInstance(DateFormat.SHORT).format(d);
        mButtonDatePopup.setText(dateText);
        
        if (mButtonDatePopupFlat != null)
            mButtonDatePopupFlat.setText(dateText);
    }

    protected void updateDatePopupEntries(long _initialDate) {
        long date = _initialDate;
        
        // Cleared so that a repeated `setInitialDate` rebuilds the list instead of appending to
        // it.
        mDatePopupItems.clear();
        
        for (int i = 0; i < mMaxDays; i++, date += 24 * 60 * 60) {
            Date d = new Date(date * 1000);
            String dateText = new SimpleDateFormat("EEEE").format(d) + ", " + DateFormat.getDateInstance(DateFormat.LONG).format(d);
            // The item id i is also the day offset that the click handler passes back to
            // `updateDate`; the extra holds the date, used to match `mCurrentDate`.
            SimpleTextItem item = new SimpleTextItemTiled(i, dateText);
            item.setExtraObject(date);
            mDatePopupItems.add(item);
        }
        
        mDatePopup.setupList(mDatePopupItems, new StdList.OnClickListener() {
            @Override
            public void onItemClicked(final ListItem _item, View _view) {
                // Dismisses the popup before the possible EPG reload starts.
                mDatePopup.dismiss();
                
                updateDate(mInitialDate, (int)_item.getId(), -1);
            }

            @Override
            public boolean onItemLongClick(ListItem _item, View _view, int _position, long _id) {
                return false;
            }
        }, 1);
    }
    

    /**
     * Resets the shown day to the new anchor, so later Previous/Next steps start from it. It
     * touches the views and `mDatePopup`, so `initialize` must already have run.
     */
    public void setInitialDate(long _date) {
        mCurrentDate = mInitialDate = _date;
        
        updateDatePopupButton(_date);
        updateDatePopupEntries(_date);
        updateDateButtons(_date);
    }
}
