/*
 * Shows a rating dialog that sends satisfied users to a rating URL and offers dissatisfied users a
 * feedback email instead. The Send button reads the star count. Below one star nothing happens,
 * and below four stars the same dialog switches in place to a feedback prompt. Four or more stars
 * open the rating URL. Both the rating path and the send-feedback path clear the application's
 * needs-review flag, while Later and Not now only dismiss the dialog.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

public class RateTheAppFragment extends DialogFragment {

    private static final String TAG = "RATETHEAPP_FRAGMENT";
    int clickNumber = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setTitle("Rate the app");
        final Dialog dialog = getDialog();
        // Arguments must be set before the dialog is shown; without a Bundle, getArguments returns
        // null and this line throws.
        String appVersion = getArguments().getString("version");

        // Pull out the custom dialog layout.
        View customDialogLayout = inflater.inflate(R.layout.ratetheapp_dialog, container, false);

        // Assign all the dialog's buttons, labels, etc. to variables so
        // you can do things with them later if you want.
        final TextView enjoyQuestion = (TextView)
                customDialogLayout.findViewById(R.id.enjoy_question);
        final RatingBar ratingBar = (RatingBar)
                customDialogLayout.findViewById(R.id.ratingBar);
        final TextView sendFeedbackQuestion = (TextView)
                customDialogLayout.findViewById(R.id.feedback_question);
        final TextView sendReview = (TextView)
                customDialogLayout.findViewById(R.id.send_text_button);
        final TextView later = (TextView)
                customDialogLayout.findViewById(R.id.later_text_button);
        final TextView sendFeedbackNow = (TextView)
                customDialogLayout.findViewById(R.id.send_feedback_now);
        final TextView notNowFeedback = (TextView)
                customDialogLayout.findViewById(R.id.not_now_feedback);

        // The "later" button just closes the dialog
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        sendReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float counterStars = ratingBar.getRating();
                // Zero stars means the user has not picked a rating yet, so the click is ignored
                // and the dialog stays as it is.
                if(counterStars<1)return;
                // For example, 3.5 stars takes this branch to the feedback prompt, while 4.0 falls
                // through to the rating link.
                if(counterStars<4){
                    enjoyQuestion.setVisibility(View.GONE);
                    sendReview.setVisibility(View.GONE);
                    later.setVisibility(View.GONE);
                    // Locking the bar as an indicator keeps the shown rating fixed once the
                    // feedback branch is chosen, and the Send button that reads it is hidden as
                    // well.
                    ratingBar.setActivated(false);
                    ratingBar.setFocusable(false);
                    ratingBar.setClickable(false);
                    ratingBar.setIsIndicator(true);
                    sendFeedbackQuestion.setVisibility(View.VISIBLE);
                    sendFeedbackNow.setVisibility(View.VISIBLE);
                    notNowFeedback.setVisibility(View.VISIBLE);
                    // The feedback buttons get their listeners only here, so they do nothing until
                    // this branch has run.
                    sendFeedbackNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The flag is cleared before the email is requested; this listener
                            // does not dismiss the dialog itself.
                            Application.setNeedsToSendReview(false);
                            ((FullscreenActivity)getActivity()).sendFeedbackByEmail();
                        }
                    });
                    // Unlike sending feedback, declining here leaves the needs-review flag
                    // unchanged.
                    notNowFeedback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {dialog.dismiss();}
                    });
                    return;
                }
                // Reached only with four or more stars.
                Application.setNeedsToSendReview(false);

                // ACTION_VIEW lets whichever app handles the rating URL open it before the dialog
                // closes.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.rateUsURL1)));
                startActivity(intent);
                getDialog().dismiss();
            }
        });

        return customDialogLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

}
