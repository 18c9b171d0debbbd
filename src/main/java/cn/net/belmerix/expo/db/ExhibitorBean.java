package cn.net.belmerix.expo.db;

/**
 * 展商（地图触摸监听中保留的字段类型）
 */
public class ExhibitorBean {
}
