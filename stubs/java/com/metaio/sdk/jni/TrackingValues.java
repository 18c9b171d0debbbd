// Stand-in for the metaio AR SDK (not served): the pose of one tracked coordinate system.
package com.metaio.sdk.jni;

public class TrackingValues {
	/**
	 * Only the ID is kept, whereas metaio's TrackingValues also gives translation, rotation and
	 * tracking quality.
	 */
	private final int coordinateSystemID;

	public TrackingValues(int coordinateSystemID) {
		this.coordinateSystemID = coordinateSystemID;
	}

	public int getCoordinateSystemID() {
		return coordinateSystemID;
	}
}
