/*
 * Turns each connectivity broadcast into one int for the listener set through
 * setOnNetChangeListener: the active network's type when NetworkInfoUtils reports a network,
 * otherwise -1.
 */
package com.lm.rolls.an.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.NetworkInfoUtils;

/**
 * Receives ConnectivityManager.CONNECTIVITY_ACTION and reports the active network's type, or -1
 * when there is no network.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    public OnNetChangeListener mOnNetChangeListener;

    public interface OnNetChangeListener {
        void onNetChange(int netMobile);
    }

    public void setOnNetChangeListener(OnNetChangeListener listener) {
        mOnNetChangeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The type is read only after the availability check, so no type is asked of a missing
        // network.
        int netMobile = NetworkInfoUtils.isNetworkAvailable()
                ? NetworkInfoUtils.getActiveNetworkInfo().getType() : -1;
        // The listener must be set before the first broadcast arrives.
        mOnNetChangeListener.onNetChange(netMobile);
    }
}
