/*
 * Stand-in for PanoramaGL's camera (com.panoramagl, not rebuilt here): it keeps the settings the
 * app gives it; nothing is rendered.
 */
package com.panoramagl;

public class PLCamera {

	private boolean fovEnabled = true;
	private float minPitch = -90f, maxPitch = 90f;

	public void setFovEnabled(boolean fovEnabled) {
		this.fovEnabled = fovEnabled;
	}

	public void setPitchRange(float min, float max) {
		minPitch = min;
		maxPitch = max;
	}
}
