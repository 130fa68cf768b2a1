/*
 * Declares the callbacks a WebStation can fire, from connection, data and clipboard events to
 * form, focus, help and configuration changes. Every callback receives the WebStationEvent, so an
 * implementer must supply all of them.
 */
package com.fenrenix.net.WebStation;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 Interface to handle various WebStation-specific events that may occur while the WebStation is running.

 @see WebStationEvent
 */

public abstract interface WebStationListener extends EventListener {
	void onConnect(WebStationEvent we);
	void onDisconnect(WebStationEvent we);
	void onError(WebStationEvent we);
	void onFormAvailable(WebStationEvent we);
	void onReceive(WebStationEvent we);
	void onContextMenu(WebStationEvent we);
	void onCut(WebStationEvent we);
	void onCopy(WebStationEvent we);
	void onClear(WebStationEvent we);
	void onPaste(WebStationEvent we);
	/**
	 * Key and mouse callbacks also carry the raw AWT event, and onHelp carries a data string.
	 */
	void onKeyDown(WebStationEvent we, KeyEvent ke);
	void onKeyUp(WebStationEvent we, KeyEvent ke);
	void onMouseDown(WebStationEvent we, MouseEvent me);
	void onMouseUp(WebStationEvent we, MouseEvent me);
	void onClick(WebStationEvent we, MouseEvent me);
	void onSubmit(WebStationEvent we);
	void onFocus(WebStationEvent we);
	void onBlur(WebStationEvent we);

	void	onChange(WebStationEvent we);
	void 	onHelp(WebStationEvent we, String data);
	void    onConfigurationChange(WebStationEvent we);

}
