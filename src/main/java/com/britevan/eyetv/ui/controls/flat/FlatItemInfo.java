/*
 * FlatItem for information rows with no widget. usePhoneView chooses preference_child_holo,
 * otherwise preference_information_holo, and the widget layout id is 0.
 */
package com.britevan.eyetv.ui.controls.flat;

import com.britevan.eyetv.R;

/** Special implementation of a FlatItem to handle info entries.
 */
public class FlatItemInfo extends FlatItem
{
    public FlatItemInfo(long id, String title, String summery, int iconId, String iconText, boolean enabled, boolean usePhoneView)
    {
        super(usePhoneView ? R.layout.preference_child_holo : R.layout.preference_information_holo, 
                id, title, summery, iconId, iconText, enabled, 0);
    }
}
