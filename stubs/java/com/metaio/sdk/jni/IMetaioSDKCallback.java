// Stand-in for the metaio AR SDK (not served): the callback type the app names.
package com.metaio.sdk.jni;

public class IMetaioSDKCallback {
}
