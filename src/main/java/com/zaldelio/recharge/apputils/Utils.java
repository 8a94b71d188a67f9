/*
 * Helpers that work through the held Context: starting screens with or without clearing the task,
 * checking an email against Android's EMAIL_ADDRESS pattern, and dialing the number from
 * resources.
 */
package com.zaldelio.recharge.apputils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;

import com.zaldelio.recharge.R;

public class Utils {

    private Context mContext;

    public Utils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The bundle's extras are added to the intent when a bundle is given. finishCurrent casts the
     * held Context to Activity, so it needs an Activity context, and the new screen is started
     * before the current one finishes.
     */
    public void startNewActivity(Class<?> activityClass, Bundle bundle, boolean finishCurrent) {
        Intent intent = new Intent(mContext, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
        if (finishCurrent) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * The new screen becomes the only one: the back stack is cleared.
     */
    public void startHomeActivity(Class<?> activityClass) {
        Intent intent = new Intent(mContext, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    public boolean validEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void doPhoneCall() {
        // ACTION_CALL dials directly instead of opening the dialer, and on Android it requires the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + mContext.getString(R.string.call_us_number)));
        mContext.startActivity(intent);
    }
}
