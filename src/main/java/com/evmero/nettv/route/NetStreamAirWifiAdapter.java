/*
 * Lists Wi-Fi networks in a ListView, one row per map in the given list, showing the SSID and a
 * lock icon for secured networks. It also tracks one selected position, drawn in a highlight
 * colour, which callers set and can read back as that row's map.
 */
package com.evmero.nettv.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetStreamAirWifiAdapter extends BaseAdapter {
	private static final String TAG = "NetStreamAirWifiAdapter";
    public static final String ITEM_WIFI_SSID = "wifi_ssid";
    public static final String ITEM_WIFI_SECURITY = "wifi_security";
    public static final String ITEM_WIFI_SIGNAL = "wifi_signal";
    public static final String ITEM_WIFI_LOCK = "wifi_lock";
	/**
	 * Each map must hold non-null values under ITEM_WIFI_SSID and ITEM_WIFI_SECURITY, because
	 * getView calls toString on both.
	 */
	private List<? extends Map<String, ?>> mWIFIList;
	private LayoutInflater mInflater;
	/**
	 * -1 means no selection; setSelected stores any index unchecked, and getSelectedItem rejects
	 * those outside the list.
	 */
	private int mSelected = -1;
	Context mContext;

	public NetStreamAirWifiAdapter(Context context,List<? extends Map<String, ?>> list) {
		mContext = context;
		mWIFIList = list;
		mInflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
	}

	public int getCount() {
		return mWIFIList.size();
	}

	public Object getItem(int i) {
		return mWIFIList.get(i);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null when the selection is out of range, for example mSelected 5 with a 3-entry
	 * list; entries must be HashMaps for the cast to succeed.
	 */
	public HashMap<String, String> getSelectedItem() {
		if ((mSelected > -1) && (mSelected < mWIFIList.size())) {
			return (HashMap<String, String>) mWIFIList.get(mSelected);
		}
		return null;
	}

	public void initSelected() {
		mSelected = -1;
	}

	public void setSelected(int index) {
		mSelected = index;
	}

	public int getSelected() {
		return mSelected;
	}

	public View getView(int position, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder = null;
		// A recycled row carries its holder in its tag, so only new rows are inflated.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.netstreamair_wifi_item, null);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.textSSID = (TextView) view.findViewById(R.id.text_ssid);
		viewHolder.imageLock = (ImageView) view.findViewById(R.id.image_lock);
		viewHolder.textSSID.setText(mWIFIList.get(position).get(ITEM_WIFI_SSID)
				.toString());
		// Recycled rows keep their old colour, so both branches set it explicitly.
		if (position == mSelected) {
			viewHolder.textSSID.setTextColor(mContext.getResources().getColor(
					R.color.wifi_selected_color));
		} else {
			viewHolder.textSSID.setTextColor(mContext.getResources().getColor(
					R.color.white));
		}
		// A security value of "Open" in any letter case, such as "OPEN", hides the lock while
		// keeping its space; any other value shows it.
		if (mWIFIList.get(position).get(ITEM_WIFI_SECURITY).toString()
				.equalsIgnoreCase("Open")) {
			viewHolder.imageLock
					.setVisibility(ImageView.INVISIBLE);
		} else {
			viewHolder.imageLock
					.setVisibility(android.widget.ImageView.VISIBLE);
		}
		return view;
	}

	public class ViewHolder {
		public TextView textSSID;

		public ImageView imageLock;
	}
}
