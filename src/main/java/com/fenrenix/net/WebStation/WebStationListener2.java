package com.fenrenix.net.WebStation;

import java.util.EventListener;

/**
 Interface to handle further WebStation-specific key, mouse and help events.

 @see WebStationEvent
 */

public abstract interface WebStationListener2 extends EventListener {
	void onKeyDown(WebStationEvent we);
	void onKeyUp(WebStationEvent we);
	void onMouseDown(WebStationEvent we);
	void onMouseUp(WebStationEvent we);
	void onClick(WebStationEvent we);
	void onDoubleClick(WebStationEvent we);
	void onHelp(WebStationEvent we);
}
