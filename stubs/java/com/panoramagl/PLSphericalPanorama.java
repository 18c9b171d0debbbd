/*
 * Stand-in for PanoramaGL's spherical panorama (com.panoramagl, not rebuilt here): it only keeps
 * the image it is given; the stand-in PLView shows it flat.
 */
package com.panoramagl;

import javax.microedition.khronos.opengles.GL10;

public class PLSphericalPanorama implements PLIPanorama {

	private PLImage image;
	private PLCamera camera = new PLCamera();

	public void setImage(GL10 gl, PLImage image) {
		this.image = image;
	}

	public PLImage getImage() {
		return image;
	}

	public PLCamera getCamera() {
		return camera;
	}
}
