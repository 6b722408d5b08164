/*
 * Listener types handed to MessageDispatcher through CbFramework.addListener. ReadyListener and
 * CompletionListener declare no methods.
 */
package com.lanvelix.cbframework;

import java.util.List;

public interface FrameworkListener {

	interface ReadyListener extends FrameworkListener {
	}

	interface StatusListener extends FrameworkListener {

		void onStatusChanged(boolean isEnabled);
	}

	interface SessionEventListener extends FrameworkListener {

		void onSessionEvent(int targetState, Object eventData);
	}
	
	interface CompletionListener extends FrameworkListener {
	}
	
	interface ListListener extends FrameworkListener {

		void onListLoaded(@SuppressWarnings("rawtypes") List t);
	}
}
