/*
 * Base for fragments that need a main-thread Handler, view injection and event-bus registration
 * once their activity exists, and that reload content on each start. Registration in
 * onActivityCreated pairs with unregistration in onDestroy. Bus failures are logged and swallowed,
 * so the fragment still works without events. Permission results are passed on to
 * PermissionGranter.
 */
package com.fendatia.musicyou.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.fendatia.musicyou.utils.PermissionGranter;
import com.fendatia.musicyou.utils.inject.ViewInjector;

public abstract class BaseFragment extends Fragment {
    protected Handler handler;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
        // It stays null until onActivityCreated.
        handler = new Handler(Looper.getMainLooper());
        ViewInjector.inject(this, getView());
        try {
            RxBus.get().register(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            RxBus.get().unregister(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGranter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onActivityCreated precedes onStart, so the handler and the injected views already exist
        // when a subclass loads.
        loadData();
    }

    // Called on every start; subclasses override it to refresh their content.
    protected void loadData() {
    }
}
