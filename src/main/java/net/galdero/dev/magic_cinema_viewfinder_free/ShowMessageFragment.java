/*
 * Shows warning messages in a dialog, each one inflated as its own row inside the layout's inner
 * container. Callers use the static sendMessage, which adds the row at once while the dialog is
 * resumed. Otherwise it queues the text, and onResume later adds the queued rows in the order they
 * were sent. init, getFragment and clear manage a single shared instance.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Messages sent while the dialog is not resumed are queued and then added to the view. Inflater
 * and container are static, come from the latest onCreateView and are dropped with its view.
 */
public class ShowMessageFragment extends DialogFragment {

    private static final String TAG = "SHOW_MESSAGE_FRAGMENT";
    Button okButton;
    static ViewGroup mContainer;
    static LayoutInflater mInflater;

    /**
     * Static, so queued messages survive from one dialog instance to the next until an onResume
     * flushes them.
     */
    static ArrayList<String> messageList = new ArrayList<>();
    static boolean ready = false;
    /**
     * sendMessage sets this to false when it queues a message, and isFragmentEmpty reports its
     * value.
     */
    static boolean emptyFrag = true;
    private static ShowMessageFragment theFrag;

    public static void init(){
        theFrag = new ShowMessageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setTitle("Critical warning");
        mInflater = inflater;
        // Pull out the custom dialog layout.
        View customDialogLayout = inflater.inflate(R.layout.show_message_dialog, container, false);
        // Rows are added to this inner view, not to the container passed to onCreateView.
        mContainer = (ViewGroup)customDialogLayout.findViewById(R.id.container);
        okButton = (Button)customDialogLayout.findViewById(R.id.ok_button);

        // The OK button closes the dialog
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        return customDialogLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once set, later messages go straight into the view, until the view is destroyed.
        ready = true;
        if(!isListEmpty()){
            for(String mess : messageList) {
                postMessage(mess);
            }
        }
        // The list is cleared after the loop, not inside it, so it is never modified while being
        // iterated.
        messageList.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ready = false;
        mContainer = null;
        mInflater = null;
    }

    private static boolean isListEmpty(){
        return messageList.size()==0;
    }

    public static boolean isFragmentEmpty(){
        return emptyFrag;
    }

    public static ShowMessageFragment getFragment(){
        return theFrag;
    }

    /**
     * Needs mInflater and mContainer from a live view, so it may be called only while ready is
     * true.
     */
    private static void postMessage(String mess){
        View messageView = mInflater.inflate(R.layout.message_layout, mContainer,false);
        TextView messView = ((TextView)messageView.findViewById(R.id.mess));
        messView.setText(mess);
        messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContainer.addView(messageView);
    }

    public static void sendMessage(String mess){

        // Whether the row is added now or queued depends only on this flag, which onResume sets
        // and onDestroyView clears.
        if(ready){
            postMessage(mess);
        }
        else {
            messageList.add(mess);
            emptyFrag = false;
        }
    }


    public static void clear(){
     theFrag = null;
    }
}
