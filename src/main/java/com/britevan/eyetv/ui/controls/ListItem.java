package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class for list rows. Each subclass chooses the layout and binds its data in getView().
 */
public abstract class ListItem
{
	/**
	 * Meant as the id of an item that triggers no action. Ids are longs, so compare against -1L.
	 */
	public static final int ID_NO_ACTION = -1;

	protected long		mId                  = 0L;
	protected int		mLayoutId            = 0;
	private String		mCaption			 = null;
	private boolean		mEnabled			 = true;
	private Object		mExtraObj			 = null;
	private boolean		mDirty				 = false;
	protected int		mItemViewType		 = 0;

	/**
	 * Create a list item.
	 * 
	 * @param layoutId The layout resource of the list item.
	 * @param id The id of the list item. ID_NO_ACTION to disable the action on this list item.
	 * @param caption The caption of the list item. null if not needed.
	 * @param itemViewType The view type of the list item.
	 */
	public ListItem(int layoutId, long id, String caption, int itemViewType)
	{
		this.mLayoutId = layoutId;
		this.mId = id;
		this.mCaption = caption;
		mItemViewType = itemViewType;
	}
	
	public int getLayoutId()
	{
		return this.mLayoutId;
	}

	public long getId()
	{
		return this.mId;
	}

	public String getCaption()
	{
		return this.mCaption;
	}

	public int getItemViewType()
	{
	    return mItemViewType;
	}

	public void setItemViewType(int itemViewType)
	{
	    mItemViewType = itemViewType;
	}

	public void setEnabled(boolean isEnabled)
	{
	    mEnabled = isEnabled;
	}

	public boolean isEnabled()
	{
		return mEnabled;
	}

	public void setExtraObject(Object object)
	{
	    mExtraObj = object;
	}

	public Object getExtraObject()
	{
		return mExtraObj;
	}

	public void setDirty(boolean dirty)
	{
	    mDirty = dirty;
	}

	public boolean isDirty()
	{
		return mDirty;
	}
	
	public interface OnButtonClickListener
	{
		/**
		 * The button has been clicked.
		 *
		 * @param item the list item
		 * @param button The clicked button.
		 */
		void OnButtonClick(ListItem item, View button);
	}
	
	/**
	 * Returns a new row view when convertView is null, otherwise refills convertView. The
	 * subclasses cast convertView's tag to their own holder, so a convertView must come from an
	 * item of the same class.
	 */
	abstract public View getView(LayoutInflater inflater, View convertView, ViewGroup parent);
}
