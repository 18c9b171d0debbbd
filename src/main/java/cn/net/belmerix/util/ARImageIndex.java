/*
 * Static holders for each treasure's ID range; every field reads 0 until it is assigned.
 */
package cn.net.belmerix.util;

/**
 * AR识别时每件宝物的参照图片在跟踪配置中的坐标系ID范围（从1开始，含两端）
 */
public class ARImageIndex {
	public static int item1End;
	public static int item2Start, item2End;
	public static int item3Start, item3End;
	public static int item4Start, item4End;
	public static int item5Start, item5End;
	public static int item6Start, item6End;
}
