/*
 * Shows the version-selection screen, with a donut progress view and two version buttons. initView
 * sizes the donut from the root view's measured size before each draw, sets the action bar and
 * scales the image and the donut to a third of bottomStatusHeight. Clicking the Wi-Fi version
 * button opens the B-mode hint screen with argument 1, and initData marks this fragment as
 * current.
 */
package com.evmero.netstreamair.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.util.GlobalUtils;
import com.evmero.util.ViewUtil;
import com.evmero.view.DonutProgress;

import java.util.EnumSet;
import java.util.Timer;

public class NetStreamNoDeviceHintOperFragment extends NetSteamAirBaseFragment
{
	
	private Timer timer;
	private DonutProgress donut_progress;
	private DonutProgress donut_progress2;
	Button wifi_version;
	Button eth_version;

	public NetStreamNoDeviceHintOperFragment()
	{
		super(R.layout.at_netstream_nodevicehintoper_frag);
	}

	
	@Override
	public View initView() {
		// Declared final so the pre-draw listener below can read it.
		final View inflate = getView();
		donut_progress = (DonutProgress)inflate.findViewById(R.id.donut_progress);
		//得到view的高度，
		ViewUtil.getViewWidth_Height(inflate, new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Despite their names, these hold the root view's measured height and width, which
				// are passed to the donut as size hints; returning true lets the draw go ahead.
				int marginTop = inflate.getMeasuredHeight();
				int marginLeft = inflate.getMeasuredWidth();
				donut_progress.setWidth_heightHint(marginLeft, marginTop);
				return true;
			}
		});
		wifi_version = (Button)inflate.findViewById(R.id.wifi_version);
		eth_version = (Button)inflate.findViewById(R.id.eth_version);
		wifi_version.setOnClickListener(onClickListener);
		eth_version.setOnClickListener(onClickListener);
		
		ImageView detechdevice_tv_hint = (ImageView)inflate.findViewById(R.id.detechdevice_tv_hint);
		View donut_progressView = inflate.findViewById(R.id.donut_progress);
		EnumSet<FlatUiUtils.ActionButton> domShowActionBtns = null;
		// Same rule as the found-device screen: MENU is requested only with flat UI on, the
		// iOS-style UI off and advanced settings available.
		if (Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable()) {
			domShowActionBtns = EnumSet.of(FlatUiUtils.ActionButton.MENU);
		}
		
		FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.version_selection), 4, domShowActionBtns);
		//由于展示图片部分太大，所以需要设置比例
		ViewUtil.resetLayoutParamas(detechdevice_tv_hint, FragContainerActivity.bottomStatusHeight / 3);
		// The donut container gets the same third of bottomStatusHeight as the hint image above
		// it.
		ViewUtil.resetLayoutParamas(donut_progressView, FragContainerActivity.bottomStatusHeight / 3);
		

		return inflate;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			int id = v.getId();
			if(id == R.id.wifi_version){
				// The 1 is passed unchanged to replaceNetStreamBmodeHintFrag.
				replaceNetStreamBmodeHintFrag(1);
			}
			
		}
	};


	@Override
	public void initData() {
		// The base initData runs before the activity records this fragment as current.
		super.initData();
		GlobalUtils.debug(GlobalUtils.TAG, "at_netstream_nodevicehintoper_frag--initData");
		mActivity.setCurFrag(this);
	}
}
