/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves. It is only a
 * MIDP 2.0 Canvas that covers the whole screen; the game calls no other member of it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
