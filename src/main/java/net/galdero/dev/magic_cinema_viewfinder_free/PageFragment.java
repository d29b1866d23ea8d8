/*
 * Shows one introduction page chosen by the page number in its arguments; newInstance is the way
 * to set that number.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the introduction; the last one holds endIntroButton.
 */
public class PageFragment extends Fragment {

    /**
     * Argument key, also used by CG_PageFragment for its pages.
     */
    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    private static final int[] PAGES = {R.layout.intro_page_1, R.layout.intro_page_2,
            R.layout.intro_page_3, R.layout.intro_page_4};

    static PageFragment newInstance(int page) {
        PageFragment pageFragment = new PageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page number indexes PAGES directly, so only 0 to 3 are valid, and any other number
        // throws.
        return inflater.inflate(PAGES[getArguments().getInt(ARGUMENT_PAGE_NUMBER)], container, false);
    }
}
