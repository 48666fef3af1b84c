/*
 * Shows the recording returned by EyeTVApp.Recordings.getRecordingToShow() and lets the user play
 * or delete it. The activity only hosts the inner Fragment. The fragment reads the recording once
 * in initializeUi, keeps it in mRecording, and fills its views through
 * GuideDetailsActivity.Fragment helpers, using either the flat or the classic setup according to
 * Config.isFlatUiEnabled(). Play opens PlayViewActivity, and delete asks for confirmation first,
 * then removes the file and, on success, clears the selection and leaves the screen.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.recordings.Recording;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FileUtils;
import com.britevan.eyetv.utils.FlatUiUtils;

public class RecordingDetailsActivity extends FragContainer {
    public RecordingDetailsActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends BasicFragment {

        /**
         * Set in initializeUi. When it is null, no detail views are filled and both delete paths
         * return early.
         */
        Recording mRecording = null;

        public Fragment() {
            // The layout is picked from the flat UI flag at construction. initializeUi branches on
            // the same flag, so both must see the same value or the flat setup helpers will look
            // for views that are absent.
            super(Config.isFlatUiEnabled() ? R.layout.frag_guide_and_recording_details_flat : R.layout.frag_guide_and_recording_details);
        }

        @Override
        public void initializeUi() {
            super.initializeUi();

            mRecording = EyeTVApp.Recordings.getRecordingToShow();
            // An empty caption keeps the top bar and the flat action bar supplied with a string
            // when nothing was selected.
            String moreInfoCaption = (mRecording != null) ? mRecording.getRecordingTitle() : "";
            setTopBarCaption(moreInfoCaption);
            setTopBarBackButtonVisible(true);
            FlatUiUtils.updateFlatUiActionBar(this, true, false, moreInfoCaption, 2, null);

            // play button
            findViewById(R.id.buttonplay).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onPlayPressed(view);
                }
            });

            // remove file button
            findViewById(R.id.buttonremove).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onRemovePressed(view);
                }
            });

            // Only some layouts have this preview button, so it is looked up and checked for null
            // before it is wired to the same play action.
            View preview_playbutton = findViewById(R.id.preview_playbutton);
            if(null != preview_playbutton) {
                preview_playbutton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        onPlayPressed(view);
                    }
                });
            }

            /* recording title, date and description */
            if (mRecording != null) {
                if(Config.isFlatUiEnabled()) {
                    GuideDetailsActivity.Fragment.setupLightFont(this);
                    GuideDetailsActivity.Fragment.setupFlatButtons(this, true, true);
                    GuideDetailsActivity.Fragment.setupFlatPreviewFooter(this, mRecording.getStart(), mRecording.getDuration(), mRecording.getChannelName(), true);
                    GuideDetailsActivity.Fragment.setupFlatTitle(this, mRecording.getRecordingTitle());
                    GuideDetailsActivity.Fragment.setupFlatPreview(this, true);
                } else {
                    GuideDetailsActivity.Fragment.setupDuration(this, mRecording.getDuration());
                    GuideDetailsActivity.Fragment.setupDate(this, mRecording.getStart(), mRecording.getChannelName());
                    GuideDetailsActivity.Fragment.setupTitle(this, mRecording.getRecordingTitle());
                }

                GuideDetailsActivity.Fragment.setupDescription(this, mRecording.getEpisodeTitle(), mRecording.getDescription());
                GuideDetailsActivity.Fragment.setupGenre(this, mRecording.getCategory());

                /* recording thumbnail */
                ImageView screenShot = (ImageView)findViewById(R.id.preview_real_thumbnail);
                // GONE rather than INVISIBLE, so a recording without a screenshot leaves no empty
                // gap where the thumbnail would be.
                if(true == mRecording.hasScreenshot()) {
                    screenShot.setVisibility(View.VISIBLE);
                    screenShot.setImageBitmap(BitmapFactory.decodeFile(mRecording.getImagePath()));
                }
                else {
                    screenShot.setVisibility(View.GONE);
                }
            }
        }

        public void onRemovePressed(View view) {
            if (mRecording == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The localized format string receives the recording title, so the user sees which
            // recording is about to be deleted.
            builder.setMessage(String.format(getString(R.string.really_delete_recording_title_fmt), mRecording.getRecordingTitle()));
            builder.setPositiveButton(getString(R.string.really_delete_recording_ok_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteLocalRecording();
                }
            });
            // A null listener means Cancel only dismisses the dialog.
            builder.setNegativeButton(getString(R.string.really_delete_recording_cancel_button), null);
            builder.show();
        }

        public void onPlayPressed(View view) {
            Bundle params = new Bundle();
            // Only the isRecording flag travels in the bundle. The recording itself is not passed
            // to PlayViewActivity.
            params.putBoolean("isRecording", true);
            ActivityUtils.startActivity(getActivity(), PlayViewActivity.class, params, 0);
        }

        /* delete the local recording */
        private void deleteLocalRecording() {
            if (mRecording == null) {
                return;
            }

            String path = mRecording.getFilePath();
            // The recording is marked deleted before the file removal is attempted, and the mark
            // is not undone if fileDelete returns false.
            mRecording.setDeleted(true);
            boolean success = FileUtils.fileDelete(path);
            if (true == success) {
                // The shared selection is cleared only after the file was removed. The fragment
                // then pops back or closes its activity. On failure the screen stays open.
                EyeTVApp.Recordings.setRecordingToShow(null);
                popPreviousOrCloseActivity();
            }
        }

    }
}
