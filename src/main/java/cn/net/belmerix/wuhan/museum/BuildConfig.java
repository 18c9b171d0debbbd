package cn.net.belmerix.wuhan.museum;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
