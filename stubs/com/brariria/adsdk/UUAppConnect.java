// Stand-in for the ad SDK's connection (the real ad service is not part of this project): keeps an
// ad-point balance that starts at 0, since no ad wall runs here; only a test's own call gives points.
package com.brariria.adsdk;

import javax.microedition.midlet.MIDlet;

public class UUAppConnect {

    static final String CURRENCY = "积分";
    static UUAppConnect instance;
    int points;

    public static UUAppConnect getInstance(MIDlet m) {
        if (instance == null) {
            instance = new UUAppConnect();
        }
        return instance;
    }

    public void getPoints(UpdatePointListener l) {
        l.onSuccess(CURRENCY, points);
    }

    public void spendPoints(int amount, UpdatePointListener l) {
        if (amount > points) {
            l.onError("not enough " + CURRENCY);
            return;
        }
        points -= amount;
        l.onSuccess(CURRENCY, points);
    }

    public void exitSdk() {
        instance = null;
    }
}
