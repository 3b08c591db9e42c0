package com.fendatia.musicyou.install;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fendatia.musicyou.application.AppManager;
import com.fendatia.musicyou.application.MusicApplication;

public class CountdownTimer {

    private Handler handler;
    private long remainingMillis;
    private TickListener listener;
    private Context context;

    private static class InstanceHolder {
        private static final CountdownTimer INSTANCE = new CountdownTimer();
    }
    private CountdownTimer() {
        init(MusicApplication.appContext);
    }

    public static CountdownTimer getInstance() {
        return InstanceHolder.INSTANCE;

    }

    public void start(long duration) {
        stop();
        if (duration > 0) {
            remainingMillis = duration + 1000;
            handler.post(tickTask);
        } else {
            remainingMillis = 0;
            if (listener != null) {
                listener.onTick(remainingMillis);
            }
        }
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    public void setListener(TickListener l) {
        listener = l;
    }

    public void stop() {
        handler.removeCallbacks(tickTask);
    }


    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            try {
                remainingMillis = remainingMillis - 1000;
                if (remainingMillis > 0) {
                    if (listener != null) {
                        listener.onTick(remainingMillis);
                    }
                    handler.postDelayed(this, 1000);
                } else {
                    // countdown finished
                    AppManager.getInstance().finishAll();
                    com.lzx.starrysky.player.MusicPlayer.getInstance().stop();
                    CountdownTimer.getInstance().stop();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };


    public interface TickListener {

        void onTick(long remainingMillis);
    }

}
