/*
 * Handles taps in the frame-guide picker dialog. A listed guide is applied to the activity's
 * overlay and the dialog closes; a row past the list offers premium to users without pro status.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.AdapterView;

class FrameGuideItemClickListener implements AdapterView.OnItemClickListener {

    final FullscreenActivity activity;
    final AppCompatDialog dialog;

    FrameGuideItemClickListener(FullscreenActivity activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the items array length are extra rows, not guides.
        if (position < activity.getResources().getStringArray(activity.getFrameGuideItemsArrayID()).length) {
            //Correct for FG that needs additional correction
            if (Float.parseFloat(activity.getResources()
                    .getStringArray(activity.getFrameGuideCoeffArrayID())[position]) == 1) {
                FullscreenActivity.mOverlay.setNeed4FramesGuides(false);
                activity.setFrameGuideOverlay(position);
            } else {
                FullscreenActivity.mOverlay.setNeed4FramesGuides(true);
                activity.setFrameGuideOverlay(position);
            }
            dialog.cancel();
            // After a 100 ms delay the guide group blinks, once the dialog has been cancelled.
            activity.findViewById(R.id.frame_guide_group).postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyAnimations.startTrippleBlinkView(activity.findViewById(R.id.frame_guide_group));
                }
            }, 100);
        } else {
            // Pro users tapping such a row get no action and the dialog stays open.
            if (!UserStatus.PRO_STATUS) {
                activity.sendTrackerQuestForPremium("from other guides");
                dialog.cancel();
                activity.showPremiumFeaturesUnlockWindow();
            }
        }
    }
}
