/*
 * ArrayAdapter over ListItem objects that draws each row through the item's own getView and
 * reorders its data when a DragSortListView drop ends. drop moves the item between positions and
 * then tells the AdapterListener about the move and the end of the drag.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class MotiveAdapter extends ArrayAdapter<ListItem> implements DragSortListView.DropListener {

	/// adapter listener
	public interface AdapterListener {
		void OnItemMoved(int from, int to);
		void OnStopDrag();
	}

	private final AdapterListener mListener;
	private LayoutInflater mInflater;

	public MotiveAdapter(Context context, ArrayList<ListItem> channels,
			AdapterListener listener) {
		// getView is overridden below, so rows come from each ListItem rather than from this
		// layout and text id.
		super(context, R.layout.listitem_tiled_motive_channel, R.id.title, channels);
		mListener = listener;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ListItem object = getItem(position);
		view = object.getView(mInflater, convertView, parent);
		return view;
    }

	@Override
	public void drop(int from, int to) {
        // Removing then inserting shifts later items: with [A, B, C], drop(0, 2) removes A giving
        // [B, C], then inserts it at 2 giving [B, C, A].
        if (from != to) {
            ListItem item = getItem(from);
            remove(item);
            insert(item, to);
        }
	    // Runs even when from equals to, so a drag that ends in place still reports OnItemMoved
	    // and OnStopDrag.
	    if(null != mListener) {
	        mListener.OnItemMoved(from, to);
	        mListener.OnStopDrag();
	    }
	}

}
