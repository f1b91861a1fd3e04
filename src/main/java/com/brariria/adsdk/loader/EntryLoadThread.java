/*
 * Background loader that loads the first entry and saves the whole list through the owner's store.
 * It then loads entries 1 up to entryType minus one, skipping null slots.
 */
package com.brariria.adsdk.loader;

import com.brariria.adsdk.data.Entry;

import java.util.ArrayList;

/**
 * 广告加载线程。
 */
class EntryLoadThread extends Thread {
	EntryLoadThread(AdLoader owner, ArrayList entries, int entryType) {
		this.owner = owner;
		this.entries = entries;
		this.entryType = entryType;
	}
	
	public void run() {
		Entry entry = (Entry) entries.get(0);
		AdLoader.loadEntry(owner, entry);
		
		// The save runs after only the first entry has loaded.
		owner.store.save(entries);
		
		for (int x = 1; x < entryType; x++) {
			entry = (Entry) entries.get(x);
			
			// NULL check
			if (null != entry)
				AdLoader.loadEntry(owner, entry);
		}	
	}
	
	final AdLoader owner;
	final ArrayList entries;
	final int entryType;
}
