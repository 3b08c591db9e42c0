/*
 * A base loader whose start always forces a fresh background load, so every start or restart of
 * the loader runs a new request at once.
 */
package com.fendatia.musicyou.utils;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader that runs loadInBackground as soon as it is started.
 */
public abstract class AsyncLoader extends AsyncTaskLoader {

    public AsyncLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
