/*
 * Stand-in for PanoramaGL's cylindrical panorama (com.panoramagl, not rebuilt here): the same
 * image holder as the spherical stand-in, with the height setting kept.
 */
package com.panoramagl;

public class PLCylindricalPanorama extends PLSphericalPanorama {

	private boolean heightCalculated = true;

	public void setHeightCalculated(boolean heightCalculated) {
		this.heightCalculated = heightCalculated;
	}
}
