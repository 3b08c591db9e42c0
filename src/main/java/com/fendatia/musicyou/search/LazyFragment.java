package com.fendatia.musicyou.search;

import android.os.Bundle;

/**
 * Runs lazyLoad once, only after the activity is created and the page is visible to the user,
 * whichever happens last.
 */
public abstract class LazyFragment extends BaseFragment {


    private boolean activityCreated;
    private boolean firstLoad = true;
    protected boolean userVisible;

    protected void onVisible() {
    }

    protected void onHidden() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        dispatchLoad();
    }

    protected void dispatchLoad() {
        // firstLoad is cleared even if lazyLoad throws, so a failed first load is not retried.
        // Later visible states call onVisible instead.
        if (activityCreated && userVisible && firstLoad) {
            try {
                lazyLoad();
            } catch (Throwable ignore) {
            }
            firstLoad = false;
            return ;
        }

        if (userVisible && isAdded()) {
            onVisible();
        }
    }

    public abstract void lazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            dispatchLoad();
        } else {
            userVisible = false;
            onHidden();
        }

    }
}
