/*
 * Builds a label/value list row. createItem returns a flat-UI FlatItemInfo when Config enables the
 * flat UI, and otherwise a tiled two-text item whose image defaults to the chevron drawable. Label
 * and value go into the label and value view ids of the tiled layout.
 */
package com.britevan.eyetv.ui.controls;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.flat.FlatItemInfo;

public class ItemWithExtraInfo extends DoubleTextItemTiled
{
    public ItemWithExtraInfo(long id, String label, String value, boolean selectable)
    {
        this(id, label, value, selectable, R.drawable.chevron);
    }
    
    public ItemWithExtraInfo(long id, String label, String value, boolean selectable, int imageId)
    {
        super(id, imageId, R.id.label, R.id.value, label, value, selectable);
    }

    public static ListItem createItem(long id, String label, String value, boolean selectable, boolean dirty)
    {
        if (Config.isFlatUiEnabled())
        {
            return new FlatItemInfo(id, label, value, 0, "", selectable, dirty);
        }
        else
        {
            return new ItemWithExtraInfo(id, label, value, selectable);
        }
    }

    /**
     * In flat-UI mode imageId is not passed on, so this builds the same FlatItemInfo as the
     * overload without an image; dirty reaches only the flat item.
     */
    public static ListItem createItem(long id, String label, String value, boolean selectable, int imageId, boolean dirty)
    {
        if (Config.isFlatUiEnabled())
        {
            return new FlatItemInfo(id, label, value, 0, "", selectable, dirty);
        }
        else
        {
            return new ItemWithExtraInfo(id, label, value, selectable, imageId);
        }
    }
}
