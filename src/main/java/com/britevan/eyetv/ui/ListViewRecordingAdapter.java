/*
 * Shows a vector of strings as rows with a text view and a radio button each, inflating
 * listitem_dialog_recording and reusing rows through a ViewHolder kept as the view tag. The
 * checked state lives in the states map keyed by position, not in the views, so getView sets each
 * recycled row's button from the map. setDefaultStates marks every position unchecked at
 * construction, clearStates gives single-choice behavior, and getStates and setState read and
 * write single entries.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.evmero.util.GlobalUtils;

import java.util.HashMap;
import java.util.Vector;

/**
 * adapter showing strings with a radio button each; the checked state
 * of every position is kept in a map.
 */
public class ListViewRecordingAdapter extends BaseAdapter {
    private static final String TAG = "ListViewRecordingAdapter";
    private Vector<String> beans;
    private Context context;
    private boolean isFirstDisplay = true;

    /**
     * Position to checked flag; getView reads it for every row it binds.
     */
    private HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();

    public ListViewRecordingAdapter(Context context, Vector<String> beans) {
        super();
        this.beans = beans;
        this.context = context;
        // Runs after beans is assigned, because it loops up to getCount, which reads beans.size().
        setDefaultStates();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        GlobalUtils.debug(GlobalUtils.TAG, "ListViewRecordingAdapter--getView");


        String bean = beans.get(position);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.listitem_dialog_recording, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.list_item_dialog_recording_text);
            holder.rbState = (RadioButton) convertView.findViewById(R.id.list_item_dialog_recording_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(bean);
        // A recycled RadioButton may still show another row's state, so it is set from the map on
        // every bind.
        holder.rbState.setChecked(states.get(position));

        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        RadioButton rbState;
    }

    /**
     * Only keys already in the map are cleared, then the given position is checked; with three
     * rows, clearStates(1) leaves {0=false, 1=true, 2=false}.
     */
    public void clearStates(int position) {
        for (int i : states.keySet()) {
            states.put(i, false);
        }
        states.put(position, true);
    }

    public Boolean getStates(int position) {
        GlobalUtils.debug(GlobalUtils.TAG, "ListViewRecordingAdapter--getStates begin");

        return states.get(position);
    }

    public void setDefaultStates() {
        GlobalUtils.debug(GlobalUtils.TAG, "ListViewRecordingAdapter--setDefaultStates begin");
        // Positions 0 to getCount()-1 become unchecked; any keys beyond that keep their values.
        for (int i = 0; i < getCount(); i++) {
            states.put(i, false);
        }
    }

    public void setState(int i, boolean isCheck) {
        GlobalUtils.debug(GlobalUtils.TAG, "ListViewRecordingAdapter--setStates begin");
        states.put(i, isCheck);
    }
}
