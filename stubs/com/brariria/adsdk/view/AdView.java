// Stand-in for the ad SDK's view: just what RefreshThread uses; it shows no ads here.
package com.brariria.adsdk.view;

class AdView {

    LoadThread loadThread;
    Object loader;

    static void refreshLoader(AdView owner, Object loader) {
        owner.loader = loader;
    }
}

class LoadThread extends Thread {

    Object owner;
}
