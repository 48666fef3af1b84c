/*
 * Final Wi-Fi setup confirmation screen. It shows the network name stored under key "keepSsid" in
 * the "ssid" preferences. From here the user can go back to the device's Wi-Fi setup or finish.
 * Finishing shows a hint dialog that names that network, and its OK button opens SettingsActivity.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.sharedprefrence.SharePreference;
import com.evmero.util.RemindUtil;
import com.evmero.utils.LogUtils;

public class NetStreamSetupCompleteFragment extends NetSteamAirBaseFragment {
    private final String TAG = this.getClass().getSimpleName();
    public static final String getssid = "wifiName";
    private Button mWifiSetup;
    private Button mFinish;
    private String mCurrssid;
    /**
     * Created in initView and read only there; initData depends on the mCurrssid value that
     * initView loads from it.
     */
    public SharePreference keepSsid;
    private  TextView mCurrentConnectWifi;


    public NetStreamSetupCompleteFragment() {
        super(R.layout.at_netstream_setup_complete_frag);
    }
/*  获取当前连接网路ssid*/
    @Override
    @RequiresApi(api = 12)
    public View initView() {
        View view=getView();
        keepSsid = new SharePreference(getActivity(), "ssid", 0);
        // Falls back to "unknown" when no name has been saved, so the label and the finish message
        // always have text.
        mCurrssid=keepSsid.getSharedPreferenceValue("keepSsid","unknown");
        LogUtils.debug(TAG,TAG+"--"+"initView  mCurrssid = "+mCurrssid);
        mCurrentConnectWifi= (TextView) findViewById(R.id.currentConnectWifi);
        mWifiSetup=(Button)findViewById(R.id.wifi_setup);
        mFinish=(Button)findViewById(R.id.finish);
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.setup_confirmation),
                4, null);
        return view;
    }

    @Override
    public void initData() {
        // Runs after initView, which has already loaded mCurrssid and bound mCurrentConnectWifi.
        mCurrentConnectWifi.setText(mCurrssid);
        mWifiSetup.setOnClickListener(OnClickListener);
        mFinish.setOnClickListener(OnClickListener);
        super.initData();
    }
    View.OnClickListener OnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id= v.getId();
            if(id == R.id.wifi_setup){//跳转到mbox设备wifi设置界面
                replaceNetStreamBmodeWifiSetup();
            }else if(id == R.id.finish){
                // Builds the message as the finish text, a line break, and then the network name,
                // e.g. the finish text followed by "unknown" on its own line when nothing was
                // stored.
                String strMessage =getString(R.string.wifi_setup_finish)+"\n"+mCurrssid;
                remind.sendShowHintDialog(501,"",strMessage,mActivity.getString(R.string.OK),"",ClickDialogButton,mHandler);
            }
        }
    };

    RemindUtil.ClickDialogButton ClickDialogButton=new RemindUtil.ClickDialogButton() {
        @Override
        public void clickOkButton(AlertDialog alertDialog) {
           // The shared isShowHintDialog flag is cleared on both buttons so that a later hint
           // dialog can be shown again.
           RemindUtil.isShowHintDialog=false;
            alertDialog.dismiss();
            ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class,null,0,2);
        }
        @Override
        public void clickNoButton(AlertDialog alertDialog) {
            RemindUtil.isShowHintDialog=false;
            alertDialog.dismiss();
        }
    };


}
