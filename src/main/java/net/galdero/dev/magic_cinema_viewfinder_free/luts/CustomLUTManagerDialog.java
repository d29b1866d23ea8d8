/*
 * Dialog for importing, deleting and activating custom LUTs. It shows LUTManager's shared
 * CustomLUTList through a CustomLUTAdapter, whose row taps call pressedItem to store the selection
 * and enable the delete and switch buttons. Import checks the plan limit, opens the system file
 * picker, and when the picker returns, parses the chosen file on a worker thread through the host
 * activity, posting either a list refresh or an error snackbar back to the UI thread. The host
 * must be a FullscreenActivity, because several steps cast getActivity() to it.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.luts;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import net.galdero.dev.magic_cinema_viewfinder_free.FullscreenActivity;
import net.galdero.dev.magic_cinema_viewfinder_free.R;
import net.galdero.dev.magic_cinema_viewfinder_free.UserStatus;

public class CustomLUTManagerDialog extends DialogFragment {

    private RecyclerView listView;
    private int selected_position = -1;

    private Button importButton;
    private Button deleteButton;
    private Button switchToButton;
    private Button doneButton;
    private static long deletePressed_timestamp;
    private static final int PICKFILE_REQUEST_CODE = 351;

    private CustomLUTAdapter customLUTListAdapter;
    private CustomLUTList dialogList;

    final int PRO_LIMIT = 30;
    final int FREE_LIMIT = 3;

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() can be null, for example when the fragment is not shown as a dialog, so the
        // window is resized only when a dialog exists.
        if (getDialog() != null) {

            // dpCoeff from the activity converts dp to pixels; with a coefficient of 2.0 the
            // window becomes 840 by 640 pixels.
            int dialog_w_value = (int) (420.0 * ((FullscreenActivity) getActivity()).dpCoeff);
            int dialog_h_value = (int) (320.0 * ((FullscreenActivity) getActivity()).dpCoeff);
            getDialog().getWindow().setLayout(dialog_w_value, dialog_h_value);  //420 dp width, 320 dp height. The same for all densities
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lut_manager_layout, container, false);

        // The title feature has to be requested before the dialog's content view is set, which
        // DialogFragment does only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        listView = (RecyclerView) view.findViewById(R.id.lut_list_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        // The adapter and this dialog share LUTManager's list object itself, so a removal here
        // changes the app-wide custom LUT list.
        dialogList = LUTManager.getCustomLUTList();

        customLUTListAdapter = new CustomLUTAdapter(this, dialogList);

        listView.setAdapter(customLUTListAdapter);
        listView.setLayoutManager(layoutManager);

        importButton = (Button) view.findViewById(R.id.lut_import_button);
        deleteButton = (Button) view.findViewById(R.id.lut_delete_button);
        switchToButton = (Button) view.findViewById(R.id.lut_switch_button);
        doneButton = (Button) view.findViewById(R.id.lut_done_button);

        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importPressed();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteWarning();
            }
        });

        // A short press only shows the long-press hint; returning true consumes the long press so
        // no click follows it.
        deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deletePressed();
                return true;
            }
        });

        switchToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToPressed();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                donePressed();
            }
        });

        // Nothing is selected yet, so this starts with delete and switch disabled.
        updateButtons();

        return view;
    }

    /**
     * Joins the resource strings with the current plan's limit, for example the number 3 for a
     * free user, and appends the upgrade hint only when the user is not pro.
     */
    public String getOutLimitWarning() {
        String outLimitWarning = getString(R.string.only_text) + " " +
                (UserStatus.PRO_STATUS ? LUTManager.MAX_PRO_CUSTOM_LUTS : LUTManager.MAX_FREE_CUSTOM_LUTS) + " " +
                getString(R.string.custom_luts_available) + ' ';
        if (!UserStatus.PRO_STATUS) {
            outLimitWarning += getString(R.string.buy_premium_to_increase);
        }
        return outLimitWarning;
    }

    public void importPressed() {
        // Passes the current count, so on the free plan a fourth import is refused once 3 LUTs are
        // stored.
        if (LUTManager.outOfLimit(LUTManager.getCustomLUTList().getCount())) {
            localSnackBar(getOutLimitWarning());
            return;
        }
        launchFilePicker();
    }

    private void launchFilePicker(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is accepted; whether the file holds a readable LUT is decided only after
        // it is picked.
        intent.setType("*/*");
        startActivityForResult(intent, PICKFILE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICKFILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // addNewCustomLUT runs on a worker thread, and its outcome reaches the UI thread
            // through listView.post because the adapter and the snackbar must be touched there.
            final Uri uri = data.getData();
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    if (((FullscreenActivity) getActivity()).addNewCustomLUT(uri)) {
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                customLUTListAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                localSnackBar(getString(R.string.cannot_read_lut));
                            }
                        });
                    }
                }
            })).start();
        }
    }

    private void donePressed() {
        getDialog().dismiss();
    }

    private void deleteWarning() {
        localSnackBar(getActivity().getString(R.string.package_presslong_todelete));
    }

    private void deletePressed() {
        // remove(int) removes by index; the delete button is enabled only while selected_position
        // is not -1.
        dialogList.remove(selected_position);
        // Clamps the selection to the new last row: with 3 rows and row 2 selected, the removal
        // leaves 2 rows and the selection moves to 1.
        if (selected_position >= dialogList.getCount()) {
            selected_position = dialogList.getCount() - 1;
        }
        if (dialogList.getCount() == 0) {
            selected_position = -1;
        }
        // Passing the clamped index back keeps the adapter's highlight in step with this dialog
        // before every row is rebound.
        customLUTListAdapter.setSelected_position(selected_position);
        customLUTListAdapter.notifyDataSetChanged();
        // The later custom LUTs' general ids shift down by one after a removal, because a general
        // id is the list index plus the built-in count, so the active LUT is reset to id 1 and
        // switched off.
        updateButtons();
        //DROP TO NORMAL ON LIST ELEMENTS CHANGE
        LUTManager.setCurrentLUTid(1);
        ((FullscreenActivity) getActivity()).disableLUT();
    }

    private void switchToPressed() {
        // Here outOfLimit receives an index, so on the free plan positions 0 to 2 may be activated
        // and position 3 or higher is refused.
        if (LUTManager.outOfLimit(selected_position)) {
            localSnackBar(getOutLimitWarning());
            return;
        }
        ((FullscreenActivity) getActivity()).activateCustomLUT(selected_position);
        ((FullscreenActivity) getActivity()).utils.toasterLong(getString(R.string.custom_lut) + ' ' +
                dialogList.getItem(selected_position).getName() + ' ' +
                getString(R.string.is_now_active));
    }

    private void localSnackBar(String text) {
        // Does nothing before the view is created.
        if (listView != null) {
            Snackbar.make(listView, text, Snackbar.LENGTH_LONG).setAction(null, null).show();
        }
    }

    /**
     * Called by the adapter on each row tap.
     */
    public void pressedItem(int position) {
        selected_position = position;
        updateButtons();
    }

    private void updateButtons() {
        if (selected_position == -1) {
            deleteButton.setEnabled(false);
            switchToButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
            switchToButton.setEnabled(true);
        }
    }
}
