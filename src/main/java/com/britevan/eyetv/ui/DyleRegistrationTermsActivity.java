/*
 * Shows one of two first-run screens, chosen by an int mode passed in the fragment's arguments: a
 * welcome screen with a fading greeting and an accept screen showing the EULA text with an "I
 * Agree" button. The Next action in welcome mode starts this same activity again in accept mode,
 * and in accept mode it opens DyleRegistrationActivity. updateUi first hides every optional
 * element and then shows those the current mode needs.
 */
package com.britevan.eyetv.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.FadingTextView;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.BundleUtils;

public class DyleRegistrationTermsActivity extends FragContainer {

	public static final String UI_MODE_REGISTRATION = "UiModeRegistration";
	public static final int UI_MODE_WELCOME = 0;
	public static final int UI_MODE_ACCEPT = 1;

	/**
	 * Builds the arguments that select a mode; pass UI_MODE_WELCOME or UI_MODE_ACCEPT.
	 */
	public static Bundle getBundle(int uiMode) {
		Bundle bundle = new Bundle();
		bundle.putInt(UI_MODE_REGISTRATION, uiMode);
		return bundle;
	}

	public DyleRegistrationTermsActivity() {
		super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}

	public static class Fragment extends BasicFragment {
		TextView mTermsCondition;
		TextView mEula;
		Button mButton;

		public Fragment() {
			super(R.layout.frag_registration_terms);
		}

		protected int mUiMode = UI_MODE_WELCOME;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Reads the mode from saved state or the fragment's arguments through BundleUtils,
			// with welcome as the fallback.
			mUiMode = BundleUtils.getInt(savedInstanceState, this, UI_MODE_REGISTRATION, UI_MODE_WELCOME);
		}

		@Override
		public void onResume() {
			super.onResume();
			// updateUi hides the button; in welcome mode it is shown again only when the
			// greeting's fade ends.
			updateUi();

			if (mUiMode == UI_MODE_WELCOME) {
				final String[] welcomeText = { String.format(getString(R.string.first_run_welcome_text), getString(R.string.app_name), "Android device") };

				mWelcome.startAnimation();
				mWelcome.setTextItems(welcomeText);
				mWelcome.setFadingTextListener(new FadingTextView.FadingTextListener() {
					@Override
					public void OnTextFadingEnd() {
						mButton.setVisibility(View.VISIBLE);
					}
				});

			}
		}

		@Override
		public void initializeUi() {
			super.initializeUi();

			mTermsCondition = (TextView) findViewById(R.id.terms_conditions_head);
			mTermsCondition.setText(getString(R.string.eula_description));

			mEula = (TextView) findViewById(R.id.terms_conditions_eula);
			// Turns literal backslash-n pairs from the resource string into real line breaks.
			mEula.setText(getString(R.string.eula).replace("\\n", "\n"));

			mButton = (Button) findViewById(R.id.pre_registration_button_next);
			mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The on-screen button and the top bar's Next share the same mode-based
					// navigation.
					onTopBarNextButtonClicked(v);
				}
			});

			mWelcome = (FadingTextView) findViewById(R.id.welcome_fading);
			mWelcome.setAnimationResource(R.anim.fadeinout_slow);
			mWelcome.setText("");

			updateUi();
		}

		@Override
		public void updateUi() {
			super.updateUi();

			setTopBarNextButtonVisible(false);
			setTopBarBackButtonVisible(false);
			setTopBarNextButtonCaption(getString(R.string.first_run_next_button));

			mTermsCondition.setVisibility(View.GONE);
			mEula.setVisibility(View.GONE);

			mButton.setVisibility(View.GONE);
			mButton.setText(R.string.first_run_next_button);

			// Modes other than the two constants fall through with everything hidden except the
			// top bar caption left unchanged.
			switch (mUiMode) {
			case UI_MODE_WELCOME:
				setTopBarNextButtonVisible(true);
				setTopBarCaption(getString(R.string.first_run_welcome_title));
				break;

			case UI_MODE_ACCEPT:
				setTopBarBackButtonVisible(true);

				mTermsCondition.setVisibility(View.VISIBLE);
				mEula.setVisibility(View.VISIBLE);

				setTopBarCaption(getString(R.string.first_run_eula_title));
				mButton.setVisibility(View.VISIBLE);
				mButton.setText("I Agree");
				break;
			}

			ImageView dyleLogo = (ImageView) findViewById(R.id.logo_dyle_welcome);
			if (dyleLogo != null) {
				// The logo view may be absent from some layouts, hence the null check; tablet mode
				// picks the larger image.
				dyleLogo.setImageResource(Config.isTabletMode() ? R.drawable.logo_dyle : R.drawable.logo_dyle_small);
			}
		}

		@Override
		protected void onTopBarBackButtonClicked(View v) {
			super.onTopBarBackButtonClicked(v);
		}

		@Override
		protected void onTopBarNextButtonClicked(View v) {
			Bundle bundle;

			switch (mUiMode) {
			case UI_MODE_WELCOME:
				bundle = getBundle(UI_MODE_ACCEPT);
				// Opens a new instance in accept mode rather than switching this fragment's mode
				// in place.
				ActivityUtils.startFragment(getFragmentContainer(), DyleRegistrationTermsActivity.class, bundle, 0, 0);
				break;

			case UI_MODE_ACCEPT:
				ActivityUtils.startFragment(getFragmentContainer(), DyleRegistrationActivity.class, null, 0, 0);
				break;
			}
		}

		private FadingTextView mWelcome;
	}

}
