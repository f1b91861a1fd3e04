// Stand-in for the ad SDK's point callback interface.
package com.brariria.adsdk;

public interface UpdatePointListener {

    void onError(String error);

    void onSuccess(String message, int points);
}
