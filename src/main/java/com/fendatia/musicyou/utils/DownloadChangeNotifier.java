/*
 * Holds static listeners for changes to stored downloads; notifyChanged, called from download work
 * on a background thread, posts each listener to the UI thread. The copy-on-write list lets
 * registration change while a notification walks it.
 */
package com.fendatia.musicyou.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners, on the main thread, that the stored downloads changed.
 */
public class DownloadChangeNotifier {
    private static final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    public static void register(Runnable listener) {
        listeners.add(listener);
    }

    public static void unregister(Runnable listener) {
        listeners.remove(listener);
    }

    public static void notifyChanged() {
        for (Runnable listener : listeners) {
            DeviceUtils.runOnUiThread(listener);
        }
    }
}
