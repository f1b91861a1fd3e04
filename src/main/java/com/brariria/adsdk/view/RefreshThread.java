/*
 * Thread that calls AdView.refreshLoader with its view and the loader owned by that view's load
 * thread.
 */
package com.brariria.adsdk.view;

//事件刷新线程
class RefreshThread extends Thread {
	RefreshThread(AdView owner) {
		this.owner = owner;
	}
	
	public void run() {
		AdView.refreshLoader(owner, owner.loadThread.owner);
	}
	
	final AdView owner;
}
