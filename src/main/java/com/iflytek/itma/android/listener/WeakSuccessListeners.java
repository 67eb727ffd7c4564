/*
 * Keeps SuccessListener callbacks as weak keys in a WeakHashMap, so registering a listener does
 * not stop it from being garbage collected. conveyEvent then calls onEvent on each listener still
 * present.
 */
package com.iflytek.itma.android.listener;

import com.iflytek.itma.android.listener.Listener.SuccessListener;

import java.util.Set;
import java.util.WeakHashMap;

public class WeakSuccessListeners {
	private WeakHashMap<SuccessListener, Object> references = new WeakHashMap<SuccessListener, Object>();
	public void add(SuccessListener success){
		// The map value is unused. Adding an equal listener twice leaves one entry, so it is
		// called only once per conveyEvent.
		references.put(success, null);
	} 
	/**
	 * Listeners that have already been collected are skipped. Call order follows the map's hash
	 * order, not the order of registration.
	 */
	public void conveyEvent() {
		Set<SuccessListener> set = references.keySet();
		for (SuccessListener listener : set) {
			listener.onEvent();
		}
	}
}
