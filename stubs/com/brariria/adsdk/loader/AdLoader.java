// Stand-in for the ad SDK's loader: just what EntryLoadThread uses; no ads are fetched here.
package com.brariria.adsdk.loader;

import com.brariria.adsdk.data.Entry;

import java.util.ArrayList;

class AdLoader {

    final EntryStore store = new EntryStore();
    final ArrayList<Entry> loaded = new ArrayList<Entry>();

    static void loadEntry(AdLoader owner, Entry e) {
        owner.loaded.add(e);
    }
}

class EntryStore {

    final ArrayList saved = new ArrayList();

    void save(ArrayList entries) {
        saved.clear();
        saved.addAll(entries);
    }
}
