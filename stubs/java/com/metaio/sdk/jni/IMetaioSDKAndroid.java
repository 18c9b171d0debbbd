// Stand-in for the metaio AR SDK (not served). It reads the reference images of a tracking
// configuration (TrackingData XML, one SensorCOS per ReferenceImage, IDs 1..n in order) and on
// each render() compares the camera stand-in's frame with them: the closest one, if close enough
// (mean colour difference of 16x16 copies), is the tracked coordinate system.
package com.metaio.sdk.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

import stub.camera.CameraStandIn;

public class IMetaioSDKAndroid {
	private static final int SIZE = 16;
	private static final int MAX_DISTANCE = 30;
	private final List<Bitmap> references = new ArrayList<Bitmap>();
	private TrackingValuesVector values = new TrackingValuesVector();

	public boolean setTrackingConfiguration(String path) {
		references.clear();
		try {
			File file = new File(path);
			// Only the ReferenceImage entries are read, so the other settings of a metaio
			// TrackingData file, such as its similarity thresholds, have no effect.
			NodeList images = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(file).getElementsByTagName("ReferenceImage");
			for (int i = 0; i < images.getLength(); i++) {
				Bitmap image = BitmapFactory.decodeFile(new File(file.getParentFile(),
						images.item(i).getTextContent().trim()).getPath());
				references.add(image == null ? null : Bitmap.createScaledBitmap(image, SIZE, SIZE, true));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return !references.isEmpty();
	}

	public IGeometry createGeometryFromImage(String path) {
		return new IGeometry();
	}

	/** Tracks the current camera frame. */
	public void render() {
		// Nothing is drawn, whereas metaio's render() also draws the camera image and the
		// geometries.
		values = new TrackingValuesVector();
		Bitmap frame = CameraStandIn.frame();
		if (frame == null) {
			return;
		}
		frame = Bitmap.createScaledBitmap(frame, SIZE, SIZE, true);
		int best = MAX_DISTANCE, id = 0;
		for (int i = 0; i < references.size(); i++) {
			if (references.get(i) != null && distance(frame, references.get(i)) < best) {
				best = distance(frame, references.get(i));
				id = i + 1;
			}
		}
		if (id > 0) {
			values.add(new TrackingValues(id));
		}
	}

	public TrackingValuesVector getTrackingValues() {
		return values;
	}

	private static int distance(Bitmap a, Bitmap b) {
		long sum = 0;
		for (int x = 0; x < SIZE; x++) {
			for (int y = 0; y < SIZE; y++) {
				for (int shift = 0; shift <= 16; shift += 8) {
					sum += Math.abs(onWhite(a.getPixel(x, y), shift) - onWhite(b.getPixel(x, y), shift));
				}
			}
		}
		return (int) (sum / (SIZE * SIZE * 3));
	}

	private static int onWhite(int color, int shift) {
		int alpha = Color.alpha(color);
		return (((color >> shift) & 0xff) * alpha + 255 * (255 - alpha)) / 255;
	}
}
