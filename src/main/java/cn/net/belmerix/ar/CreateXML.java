/*
 * Builds a feature-tracking configuration as an XML string and writes text files into the download
 * directory. WriteXmlStr numbers the images from 1. The n-th name becomes sensor coordinate system
 * PatchN under the single sensor FeatureTracking1, and it is connected to output COSn.
 */
package cn.net.belmerix.ar;

import cn.net.belmerix.expo.constant.Variable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 生成metaio的跟踪配置文件：每张参照图片一个坐标系，第n张图片的坐标系ID为n
 */
public class CreateXML {

	/**
	 * @param referenceImageNames 参照图片的名字（tagimageid），图片在配置文件的同一目录
	 * @return 配置文件的内容
	 */
	public String WriteXmlStr(ArrayList<String> referenceImageNames) {
		StringBuilder sensor = new StringBuilder();
		StringBuilder connections = new StringBuilder();
		// The loop is 1-based to produce the IDs, so names are read at i - 1. For names [a, b] it
		// emits Patch1 -> a.png and Patch2 -> b.png; an empty list yields a Sensor with no
		// SensorCOS entries.
		for (int i = 1; i <= referenceImageNames.size(); i++) {
			sensor.append("<SensorCOS><SensorCosID>Patch").append(i)
					.append("</SensorCosID><Parameters><ReferenceImage>")
					.append(referenceImageNames.get(i - 1))
					.append(".png</ReferenceImage></Parameters></SensorCOS>\n");
			connections.append("<COS><Name>COS").append(i)
					.append("</Name><SensorSource><SensorID>FeatureTracking1</SensorID><SensorCosID>Patch")
					.append(i).append("</SensorCosID></SensorSource></COS>\n");
		}
		return "<?xml version=\"1.0\"?>\n<TrackingData>\n<Sensors>\n"
				+ "<Sensor Type=\"FeatureBasedSensorSource\" Subtype=\"Fast\">\n"
				+ "<SensorID>FeatureTracking1</SensorID>\n" + sensor
				+ "</Sensor>\n</Sensors>\n<Connections>\n" + connections
				+ "</Connections>\n</TrackingData>\n";
	}

	/**
	 * 写入下载目录
	 */
	public void WriteFileData(String fileName, String message) {
		try {
			// The name is appended directly, so Variable.imagedownloadPath must already be set and
			// end with a separator. I/O errors are only printed.
			FileOutputStream out = new FileOutputStream(Variable.imagedownloadPath + fileName);
			out.write(message.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
