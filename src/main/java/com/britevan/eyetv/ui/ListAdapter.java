package com.britevan.eyetv.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.britevan.eyetv.ui.controls.ListItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * standard list adapter for list items which inflate their own views
 * and can be filtered by caption.
 */
public class ListAdapter extends BaseAdapter implements Filterable {
    /** array of items to show */
    public ListItem[] mItems = null;
    /** count of different views that can be inflated */
    protected int mNumViewTypes = 0;
    /**
     * Inflater handed to every ListItem.getView, so items never create their own.
     */
    protected LayoutInflater mInflater = null;
    /** array of filtered items to show (only if filtering is active) */
    protected ArrayList<ListItem> mFilteredItems = null;

    /**
     * Create a new adapter.
     *
     * @param context context used for layout inflater creation
     * @param data    array of items to show
     * @param views   count of different views that can be inflated
     */
    public ListAdapter (Context context, ListItem[] data, int views) {
        // The array is kept as given, not copied; add, insert and remove later swap in a new
        // array.
        this.mItems = data;
        this.mNumViewTypes = views;
        this.mInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount () {
        // Two modes: mFilteredItems null means filtering is off and the full array is shown;
        // non-null means only the filtered list counts.
        if (mItems == null) {
            return 0; // shouldn't happen
        } else if (mFilteredItems != null) {
            return mFilteredItems.size (); // filtering is ON
        } else {
            return mItems.length; // filtering is OFF, take objects from array
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public ListItem getItem (int position) {
        if (mItems == null) {
            return null; // shouldn't happen
        }

        if (mFilteredItems != null) {
            // While filtering, position indexes the filtered list, not mItems.
            return mFilteredItems.get (position); // filtering is ON
        } else {
            return mItems[position]; // filtering is OFF, take objects from array
        }
    }

    /**
     * get array of items
     * @return array of items
     */
    public ListItem[] getItems () {
        return (mItems);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId (int position) {
        // The id is just the position, so it changes whenever filtering or add/insert/remove
        // shifts items.
        return (position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        if (mItems == null) {
            return (null); // shouldn't happen
        }

        // Goes through getItem, so while filtering position indexes the filtered list, which may
        // outlive changes to mItems.
        ListItem temp = getItem (position);

        // inflate view of the item
        return (temp.getView (mInflater, convertView, parent));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled (int position) {
        // Goes through getItem, so the enabled state follows the filtered list while filtering is
        // on.
        return (getItem (position).isEnabled ());
    }

    /**
     * remove element from array
     *
     * @param item element to be removed
     */
    public void remove (ListItem item) {
        if (mItems == null) {
            return; // shouldn't happen
        }

        // None of add, insert or remove call notifyDataSetChanged, and none of them touch an
        // active filtered list; the caller refreshes the view.
        mItems = removeElement (mItems, item);
    }

    /**
     * add element
     *
     * @param item element to be added
     */
    public void add (ListItem item) {
        if (mItems == null) {
            return; // shouldn't happen
        }

        mItems = addElement (mItems, item);
    }

    /**
     * insert element
     *
     * @param item element to be inserted
     */
    public void insert (ListItem item, int index) {
        if (mItems == null) {
            return; // shouldn't happen
        }

        mItems = insertElement (mItems, item, index);
    }

    /**
     * remove element from array
     *
     * @param items item array
     * @param item  element to be removed
     * @return new item array
     */
    private static ListItem[] removeElement (ListItem[] items, ListItem item) {
        // Builds a new array without every element equal to item, not just the first one; the
        // order of the rest is kept.
        if (items == null) {
            return null; // shouldn't happen
        }

        // convert array to list
        List<ListItem> list = new LinkedList<ListItem> ();
        for (ListItem temp : items) {
            // item.equals is called, so item itself must not be null.
            if (!item.equals (temp)) {
                list.add (temp);
            }
        }

        return (list.toArray (new ListItem[list.size ()]));
    }

    /**
     * add element to array
     *
     * @param items item array
     * @param item  element to be added
     * @return new item array
     */
    private static ListItem[] addElement (ListItem[] items, ListItem item) {
        if (items == null) {
            return null; // shouldn't happen
        }

        // convert array to list
        List<ListItem> list = new LinkedList<ListItem> ();
        for (ListItem temp : items) {
            list.add (temp);
        }
        // The new element always goes at the end; the result is one longer than the input.
        list.add (item);

        return (list.toArray (new ListItem[list.size ()]));
    }

    /**
     * insert element into array
     *
     * @param items item array
     * @param item  element to be inserted
     * @return new item array
     */
    private static ListItem[] insertElement (ListItem[] items, ListItem item, int index) {
        // Puts item before the element at index, e.g. index 1 in [A, B, C] gives [A, item, B, C].
        if (items == null) {
            return null; // shouldn't happen
        }

        // convert array to list
        List<ListItem> list = new LinkedList<ListItem> ();
        int i = 0;
        for (ListItem temp : items) {
            if (i == index) {
                list.add (item);
            }
            i++;
            list.add (temp);
        }
        if (i == index) {
            list.add (item); // index equal to the item count appends at the end
        }

        return (list.toArray (new ListItem[list.size ()]));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount () {
        // ListView needs at least one view type, so zero or negative counts are reported as 1.
        // Every ListItem.getItemViewType must be below this count.
        return (mNumViewTypes <= 0 ? 1 : mNumViewTypes);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType (int position) {
        ListItem temp = getItem (position);
        if (temp != null) {
            return (temp.getItemViewType ());
        } else {
            // Only reached when mItems is null; type 0 is always valid.
            return (0);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Filterable#getFilter()
     */
    @Override
    public Filter getFilter () {
        return new Filter () {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults (CharSequence constraint, FilterResults results) {
                // Runs on the UI thread with the list built in performFiltering; a null value
                // turns filtering off again.
                mFilteredItems = (ArrayList<ListItem>) results.values; // we are sure the result is an ListItem ;)
                notifyDataSetChanged ();
            }

            @Override
            protected FilterResults performFiltering (CharSequence constraint) {
                FilterResults oReturn = new FilterResults ();
                // Matching is case-insensitive: both the caption and the constraint are
                // lower-cased before the substring test.
                String cons = constraint.toString ().toLowerCase ();

                // filter list and set new data
                if (cons.length () > 0 && mItems != null) {
                    ArrayList<ListItem> filteredResultsData = new ArrayList<ListItem> ();

                    for (int i = 0; i < mItems.length; i++) {
                        // For example, constraint "new" matches the captions "News" and "RENEW".
                        if (mItems[i].getCaption ().toLowerCase ().contains (cons)) {
                            // if `str` contains constraint add it
                            // to the filtered results.
                            filteredResultsData.add (mItems[i]);
                        }
                    }

                    oReturn.count = filteredResultsData.size ();
                    oReturn.values = filteredResultsData;
                } else {
                    // no filtering, no data
                    oReturn.count = 0;
                    // An empty constraint publishes null, which puts getCount and getItem back on
                    // the full array.
                    oReturn.values = null;
                }

                return (oReturn);
            }
        };
    }
}
