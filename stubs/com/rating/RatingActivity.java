// Stand-in for the rating library (not served): counts uses and opens a plain rate prompt once the
// count reaches its threshold, one time only.
package com.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class RatingActivity extends Activity {
    public static final int THRESHOLD = 4;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("rating", Context.MODE_PRIVATE);
    }

    public static void addCount(Context context, int count) {
        SharedPreferences preferences = preferences(context);
        preferences.edit().putInt("count", preferences.getInt("count", 0) + count).apply();
    }

    public static void showIfNeeded(Context context) {
        SharedPreferences preferences = preferences(context);
        if (preferences.getBoolean("shown", false) || preferences.getInt("count", 0) < THRESHOLD) {
            return;
        }
        preferences.edit().putBoolean("shown", true).apply();
        context.startActivity(new Intent(context, RatingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView prompt = new TextView(this);
        prompt.setText("Enjoying the app? Rate it in the store. (Tap to close)");
        prompt.setGravity(Gravity.CENTER);
        prompt.setOnClickListener(view -> finish());
        setContentView(prompt);
    }
}
