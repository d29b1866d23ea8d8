package net.galdero.dev.magic_cinema_viewfinder_free;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the calibration guide: the angle in use, how to measure, then the three sides and
 * calculateAngle.
 */
public class CG_PageFragment extends Fragment {

    private static final int[] PAGES = {R.layout.cg_page_1, R.layout.cg_page_2, R.layout.cg_page_3};

    static CG_PageFragment newInstance(int page) {
        CG_PageFragment pageFragment = new CG_PageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(PageFragment.ARGUMENT_PAGE_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(PAGES[getArguments().getInt(PageFragment.ARGUMENT_PAGE_NUMBER)], container, false);
    }
}
