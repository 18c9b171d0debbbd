// Stand-in for the metaio AR SDK (not served): a model shown on a coordinate system; nothing is rendered.
package com.metaio.sdk.jni;

public class IGeometry {
	/**
	 * These setters ignore their arguments, whereas metaio's IGeometry changes the drawn model's
	 * visibility, scale and coordinate system.
	 */
	public void setVisible(boolean visible) {
	}

	public void setScale(Vector3d scale) {
	}

	public void setCoordinateSystemID(int id) {
	}
}
