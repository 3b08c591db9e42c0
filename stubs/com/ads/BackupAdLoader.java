// Stand-in for the backup ad network's native ads (not rebuilt): a plain placeholder view.
package com.ads;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fendatia.musicyou.application.MusicApplication;

public class BackupAdLoader {

    public static View getNativeAdView() {
        TextView placeholder = new TextView(MusicApplication.appContext);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setMinHeight(120);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.parseColor("#FFE082"));
        return placeholder;
    }
}
