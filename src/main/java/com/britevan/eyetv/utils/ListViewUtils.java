package com.britevan.eyetv.utils;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItem;
import com.britevan.eyetv.ui.controls.ToggleTextItemTiled;
import com.britevan.eyetv.ui.controls.flat.FlatItemRadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the lists: view types for recycling, check marks, tiled backgrounds and
 * list heights.
 */
public class ListViewUtils
{
	/**
	 * Gives each kind of item (class and layout) its own view type, so a recycled row always comes
	 * from an item of the same kind. Returns the number of view types.
	 */
	public static int updateViewTypes(List<? extends ListItem> items)
	{
		List<String> kinds = new ArrayList<String>();
		for (ListItem item : items)
		{
			String kind = item.getClass().getName() + ":" + item.getLayoutId();
			int type = kinds.indexOf(kind);
			if (type < 0)
			{
				type = kinds.size();
				kinds.add(kind);
			}
			item.setItemViewType(type);
		}
		return kinds.size();
	}

	/**
	 * Puts the check mark on the given item and takes it off all others.
	 */
	public static void updateCheckMarks(List<? extends ListItem> items, ListItem checkedItem)
	{
		for (ListItem item : items)
		{
			boolean checked = (item == checkedItem);
			if (item instanceof ToggleTextItemTiled)
			{
				((ToggleTextItemTiled) item).setChecked(checked);
			}
			else if (item instanceof SimpleTextItem)
			{
				((SimpleTextItem) item).changeRightIcon(checked ? R.drawable.tablecheckmark_sel : 0);
			}
			else if (item instanceof FlatItemRadioButton)
			{
				((FlatItemRadioButton) item).setChecked(checked);
			}
		}
	}

	/**
	 * A bitmap background inflated from XML may lose its repeat mode; this sets it again.
	 */
	public static <T extends View> T fixBackgroundTiledMode(T view)
	{
		if (null == view)
			return null;

		Drawable background = view.getBackground();
		if (background instanceof BitmapDrawable)
		{
			BitmapDrawable bitmapDrawable = (BitmapDrawable) background;
			bitmapDrawable.mutate();
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
		return view;
	}

	/**
	 * Sets the list's height to the height of all its rows, so a list inside a scrolling screen
	 * shows every row. With includeDividers the dividers between rows are added.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, boolean includeDividers)
	{
		if (null == listView)
			return;

		ListAdapter adapter = listView.getAdapter();
		if (null == adapter)
			return;

		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
		View row = null;
		for (int i = 0; i < adapter.getCount(); i++)
		{
			row = adapter.getView(i, null, listView);
			if (null == row.getLayoutParams())
			{
				row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += row.getMeasuredHeight();
		}
		if (includeDividers && adapter.getCount() > 1)
		{
			totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (null == params)
		{
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
		}
		else
		{
			params.height = totalHeight;
		}
		listView.setLayoutParams(params);
	}

	/**
	 * Switches off the over-scroll glow; returns the view for chaining.
	 */
	public static <T extends View> T updateOverScrollMode(T view)
	{
		if (null != view)
			view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		return view;
	}
}
