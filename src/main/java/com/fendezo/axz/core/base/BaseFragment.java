package com.fendezo.axz.core.base;

import androidx.fragment.app.Fragment;

/**
 * Calls onLazyLoadData when the page is first shown to the user (resumed and visible in its
 * pager), until the page marks its data as loaded with setFirstLoadData(true).
 */
public class BaseFragment extends Fragment {
    private boolean firstLoadData;

    public void setFirstLoadData(boolean firstLoadData) {
        this.firstLoadData = firstLoadData;
    }

    public void onLazyLoadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstLoadData && getUserVisibleHint()) {
            onLazyLoadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !firstLoadData && isResumed()) {
            onLazyLoadData();
        }
    }
}
