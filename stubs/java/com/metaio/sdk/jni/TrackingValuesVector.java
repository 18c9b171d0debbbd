// Stand-in for the metaio AR SDK (not served): the poses tracked in the last frame.
package com.metaio.sdk.jni;

import java.util.ArrayList;

public class TrackingValuesVector extends ArrayList<TrackingValues> {
}
