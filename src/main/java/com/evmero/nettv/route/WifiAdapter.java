/*
 * Binds a list of Wi-Fi networks, each a map with SSID, security and signal entries, into rows
 * inflated from wifi_item, and tracks one selected row by index (-1 for none). When a secured row
 * is selected, it opens a password field, or a key panel for WEP. The adapter keeps references to
 * that field and panel so getPassword and getWifi_item_keyValues can read them later. The caller's
 * connect button is redrawn as focused or default depending on whether enough input is present.
 * The row whose SSID matches setConnectedSsid also mirrors its signal icon to an extra ImageView.
 */
package com.evmero.nettv.route;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.evmero.util.GlobalUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiAdapter extends SimpleAdapter {
    private static final String TAG = "RalinkClient";
    public static final String ITEM_WIFI_SSID = "wifi_ssid";
    public static final String ITEM_WIFI_SECURITY = "wifi_security";
    public static final String ITEM_WIFI_LOCK = "wifi_lock";
    public static final String ITEM_WIFI_SIGNAL = "wifi_signal";
    private LayoutInflater mInflater;
    private List<? extends Map<String, ?>> mWIFIList;
    private int mResource;
    private String[] mFrom;
    private int[] mTo;
    private int mSelected = -1;
    /**
     * Returns null until a WEP row has been bound as selected, since only then is the key panel
     * stored. Otherwise it builds a JSON string with the default-key choice, the four key texts,
     * and the four key-type choices. Each choice is taken as its spinner's selected item id, and
     * empty key texts are still included. A JSONException leaves the result null.
     */
    public String getWifi_item_keyValues(){
    	Log.d(TAG, "WifiAdapter getWifi_item_keyValues");
    	if(mlayout_wifi_item_key==null)
    		return null;
    	Spinner sp_apcli_default_key = (Spinner)mlayout_wifi_item_key.findViewById(R.id.apcli_default_key);
    	long apcli_default_key = sp_apcli_default_key.getSelectedItemId();
    	Log.d(TAG, "WifiAdapter getWifi_item_keyValues selected:"+apcli_default_key);
    	
    	EditText et_wep_key1 = (EditText)mlayout_wifi_item_key.findViewById(R.id.et_wep_key1);
    	Spinner sp_wep_key1 = (Spinner)mlayout_wifi_item_key.findViewById(R.id.sp_wep_key1);
    	long apcli_key1type = sp_wep_key1.getSelectedItemId();
    	
    	EditText et_wep_key2 = (EditText) mlayout_wifi_item_key.findViewById(R.id.et_wep_key2);
    	Spinner sp_wep_key2 = (Spinner) mlayout_wifi_item_key.findViewById(R.id.sp_wep_key2);
    	long apcli_key2type = sp_wep_key2.getSelectedItemId();
    	
    	EditText et_wep_key3 = (EditText)mlayout_wifi_item_key.findViewById(R.id.et_wep_key3);
    	Spinner sp_wep_key3 = (Spinner)mlayout_wifi_item_key.findViewById(R.id.sp_wep_key3);
    	long apcli_key3type = sp_wep_key3.getSelectedItemId();
    	
    	EditText et_wep_key4 = (EditText)mlayout_wifi_item_key.findViewById(R.id.et_wep_key4);
    	Spinner sp_wep_key4 = (Spinner)mlayout_wifi_item_key.findViewById(R.id.sp_wep_key4);
    	long apcli_key4type = sp_wep_key4.getSelectedItemId();
    	
    	String apcli_key1 = et_wep_key1.getText().toString();
    	String apcli_key2 = et_wep_key2.getText().toString();
    	String apcli_key3 = et_wep_key3.getText().toString();
    	String apcli_key4 = et_wep_key4.getText().toString();
    	
    	String mSecObject=null;
    	
    	JSONObject jsonWep = new JSONObject();
    	
    	try {
    		jsonWep.put("apcli_default_key", apcli_default_key);
    		jsonWep.put("apcli_key1", apcli_key1);
    		jsonWep.put("apcli_key1type", apcli_key1type);
    		jsonWep.put("apcli_key2", apcli_key2);
    		jsonWep.put("apcli_key2type", apcli_key2type);
    		jsonWep.put("apcli_key3", apcli_key3);
    		jsonWep.put("apcli_key3type", apcli_key3type);
    		jsonWep.put("apcli_key4", apcli_key4);
    		jsonWep.put("apcli_key4type", apcli_key4type);
    		mSecObject = jsonWep.toString();
    		
    		
    	} catch (JSONException e) {
    		e.printStackTrace();
    		jsonWep = null;
    	}
		return mSecObject;
    	
    }
    
    /**
     * Key panel of the last WEP row bound as selected.
     */
    RelativeLayout mlayout_wifi_item_key;
    Context mContext;
    
    public WifiAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.mContext=context;
        this.mWIFIList = data;
        this.mResource = resource;
        this.mFrom = from;
        this.mTo = to;
        // getView inflates rows with this inflater rather than through SimpleAdapter's own
        // binding.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Password field of the last secured, non-WEP row bound as selected; getPassword returns null
     * until such a row has been bound.
     */
    private EditText mEditText;
    public String getPassword() {
    	if(mEditText!=null){
    		return mEditText.getText().toString();
    	}else{
    		return null;
    	}
	}
	/**
	 * Returns the selected row's map only while the index is within the current list. The cast
	 * assumes rows were supplied as HashMap<String, String>.
	 */
	public HashMap<String, String> getSelectedItem() {
        if (mSelected > -1 && mSelected < mWIFIList.size()) {
            return (HashMap<String, String>) mWIFIList.get(mSelected);
        } else {
            return null;
        }
    }

    public void initSelected() {
        mSelected = -1;
    }

    /**
     * Only stores the index; rows show the new selection when getView next binds them.
     */
    public void setSelected(int selected) {
        mSelected = selected;
    }

    public int getSelected() {
        return mSelected;
    }

    /**
     * SSID of the connected network; the row whose SSID equals it also updates
     * routeConnectWISPimageSignal.
     */
    private String conssid = "";

    public void setConnectedSsid(String ssid) {
        conssid = ssid;
    }

    /**
     * getView's selected-row branch uses this button directly, so it must be set before any row is
     * selected; only the text watcher checks it for null.
     */
    private Button mConnectedButton;

    public void setMConnectedButton(Button mConnectedButton) {
        this.mConnectedButton = mConnectedButton;
    }  
    

    private ImageView routeConnectWISPimageSignal;

    public void setRouterConnectWISPSignalImageView(ImageView imageSignal) {
        routeConnectWISPimageSignal = imageSignal;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        ViewHolder holder;
        View view = null;
        // Keeping the holder on the view lets a rebind find the row's previous pwdWatcher and
        // remove it; the view lookups below are still redone on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.wifi_item, null);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.textSSID = (TextView) view.findViewById(R.id.text_ssid);
        holder.textSecurity = (TextView) view.findViewById(R.id.text_security);
        holder.imageLock = (ImageView) view.findViewById(R.id.image_lock);
        holder.imageSignal = (ImageView) view.findViewById(R.id.image_signal);
        holder.mWifiLayoutBottom = (RelativeLayout) view.findViewById(R.id.layout_wifi_item_bottom);
        holder.mWifILayoutTop = (RelativeLayout) view.findViewById(R.id.layout_wifi_item_top);
        holder.imageDisplay = (ImageView) view.findViewById(R.id.image_display);
        holder.editPwd = (EditText) view.findViewById(R.id.edit_pwd);
        holder.layout_wifi_item_key =(RelativeLayout) view.findViewById(R.id.layout_wifi_item_key);
        
        // The row map must have an SSID entry, since toString is called on it here and again
        // below.
        boolean bConn = conssid.equals(mWIFIList.get(position).get(ITEM_WIFI_SSID).toString());

        holder.mWifILayoutTop.setVisibility(View.VISIBLE);//防止上次状态保留
        holder.textSSID.setText(mWIFIList.get(position).get(ITEM_WIFI_SSID).toString());
        String security = mWIFIList.get(position).get(ITEM_WIFI_SECURITY).toString();
        // A security value equal to "Open", in any letter case, counts as open and hides the lock;
        // any other value is shown as secured.
        boolean isOpen = security.equalsIgnoreCase("Open");
        if (isOpen) {
            holder.textSecurity.setText(R.string.wifi_list_open);
            holder.imageLock.setVisibility(View.INVISIBLE);
        } else {
            holder.textSecurity.setText(R.string.wifi_list_security);
            holder.imageLock.setVisibility(View.VISIBLE);
        }

        // Reset on every bind so a recycled row does not keep a key panel from another network.
        holder.layout_wifi_item_key.setVisibility(View.GONE);
        if (position == mSelected) {
            if (!isOpen) {
                 // Secured rows start with the default button drawable. For non-WEP rows it
                 // switches to focused only once the password reaches 8 characters; WEP rows
                 // switch to focused at once below.
                 mConnectedButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_pg_default));
            	 
            	// Any security string containing WEP, in any case, gets the four-key panel; other
            	// secured types get a single password field.
            	if(!security.toUpperCase().contains("WEP")){
            		
            		  holder.mWifiLayoutBottom.setVisibility(View.VISIBLE);
            		  holder.mWifiLayoutBottom.setBackgroundResource(R.drawable.wifi_pwd_item_selected);
            		  mEditText= holder.editPwd;
            		  
                      holder.imageDisplay.setBackgroundResource(R.drawable.image_wifi_pwd_enable);//设置密码明文
                      
                      mEditText.setInputType(0x00000091);
                      // Removing the holder's previous watcher stops a recycled row from stacking
                      // watchers that would each redraw the button.
                      if (holder.pwdWatcher != null) {
                          mEditText.removeTextChangedListener(holder.pwdWatcher);
                      }
                      holder.pwdWatcher = new TextWatcher() {
                  		@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						
                        }
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
						}
						@Override
						public void afterTextChanged(Editable s) {
							int length = s.length();
							GlobalUtils.debug(RalinkClient.TAG, "WifiAdapter-- getView onEditorAction length="+length);
							// Typing the eighth character gives length 8 and switches the button
							// to focused; deleting back to 7 returns it to default.
							if(length>=8){
								GlobalUtils.debug(TAG, "WifiAdapter-- getView onEditorAction length="+length+"mConnectedButton");

							if(mConnectedButton!=null){
								 mConnectedButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_pg_focus));
								  }
							}else{
								if(mConnectedButton!=null){
									 mConnectedButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_pg_default));
									  }
							}
						}
						};
                      mEditText.addTextChangedListener(holder.pwdWatcher);
                      mEditText.invalidate();
                      
            	}else{
            		holder.layout_wifi_item_key.setVisibility(View.VISIBLE);
            		mlayout_wifi_item_key = holder.layout_wifi_item_key;
					mConnectedButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_pg_focus));
            		
            	}
            	               
            } else {
                // An open network needs no input, so the button is focused straight away.
                holder.mWifiLayoutBottom.setVisibility(View.GONE);
				mConnectedButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_pg_focus));
            }
            holder.mWifILayoutTop.setBackgroundResource(R.drawable.epg_item_selected);
        } else {
            holder.mWifiLayoutBottom.setVisibility(View.GONE);
            holder.mWifILayoutTop.setBackgroundResource(R.color.transparent);
        }
        // The signal is parsed as an integer from its text; a missing entry hides the icon
        // instead.
        Object signal = mWIFIList.get(position).get(ITEM_WIFI_SIGNAL);
        if (null != signal) {
            int iSignal = Integer.valueOf(signal.toString());
            showRouterImageSignal(iSignal, holder.imageSignal);
            // 同步更新已连接热点的信号图标
            if (bConn && null != routeConnectWISPimageSignal) {
                showRouterImageSignal(iSignal, routeConnectWISPimageSignal);
            }
        } else {
            holder.imageSignal.setVisibility(View.INVISIBLE);//防止上次状态保留
        }
        holder.imageDisplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              Log.d(TAG,"imageDisplay clicked");
              // Acts on mEditText, the field of the last selected secured row, which is not
              // necessarily this row's editPwd. Each click flips the input type between the two
              // values used here and swaps the image between its enable and disable drawables.
              final EditText editText = mEditText;
                
                // The value compared must match the one set when the row was bound, or the toggle
                // starts on the wrong side.
                if(editText.getInputType() == 0x00000091){
                    v.setBackgroundResource(R.drawable.image_wifi_pwd_disable);//设置/取消密码密文
                    editText.setInputType(0x00000081);
                    editText.invalidate();
                }else{
                    v.setBackgroundResource(R.drawable.image_wifi_pwd_enable);
                    editText.setInputType(0x00000091);
                    editText.invalidate();
                }
            }
            
        });

        return view;
    }

    /**
     * Maps a signal value to five icon steps: 80 and up, 60 to 79, 40 to 59, 20 to 39, and below
     * 20. For example, 65 picks wifi_signal_60. The icon is also made visible in case a recycled
     * row hid it.
     */
    public void showRouterImageSignal(int iSignal, ImageView imageSignal) {
        imageSignal.setVisibility(View.VISIBLE);//防止上次状态保留
        if (iSignal >= 80) {
            imageSignal.setBackgroundResource(R.drawable.wifi_signal_80);
        } else if (iSignal >= 60) {
            imageSignal.setBackgroundResource(R.drawable.wifi_signal_60);
        } else if (iSignal >= 40) {
            imageSignal.setBackgroundResource(R.drawable.wifi_signal_40);
        } else if (iSignal >= 20) {
            imageSignal.setBackgroundResource(R.drawable.wifi_signal_20);
        } else {
            imageSignal.setBackgroundResource(R.drawable.wifi_signal_0);
        }
    }

    /**
     * Holds a row's views and its current password watcher, and is stored as the row view's tag.
     */
    public class ViewHolder {
        public TextView textSSID;
        public TextView textSecurity;
        public ImageView imageLock;
        public ImageView imageSignal;
        public RelativeLayout mWifiLayoutBottom;
        public ImageView imageDisplay;
        public EditText editPwd;
        public RelativeLayout mWifILayoutTop;
        public RelativeLayout layout_wifi_item_key;
        public TextWatcher pwdWatcher;
    }
}
