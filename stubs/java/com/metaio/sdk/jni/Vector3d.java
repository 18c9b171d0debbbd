// Stand-in for the metaio AR SDK (not served): only the members the app calls.
package com.metaio.sdk.jni;

public class Vector3d {
	/**
	 * The three values are dropped, whereas metaio's Vector3d keeps them as x, y and z.
	 */
	public Vector3d(float x, float y, float z) {
	}
}
