package com.fenrenix.net.WebStation;

import java.awt.Image;

/**
 * Interface allows class controlling the image loading from within Applet code.
 */
public interface ImageSource {

	/**
	 * Request an Image
	 * @param name  image resource name
	 *
	 * @return	image
	 */
	public Image getImage(String name);
}
