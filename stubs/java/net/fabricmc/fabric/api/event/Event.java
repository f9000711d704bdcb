// Stand-in for Fabric API's Event (Fabric API is not served by any registry here).
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fabric API's Event fires through invoker(), which this stub lacks.
 */
public final class Event<T> {
	private final List<T> listeners = new CopyOnWriteArrayList<>();

	public void register(T listener) {
		this.listeners.add(listener);
	}

	/**
	 * The registered listeners in order, for the code that fires the event.
	 */
	public List<T> listeners() {
		return this.listeners;
	}
}
