package cn.net.belmerix;

import static org.junit.Assert.assertEquals;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void name() throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        assertEquals("武汉博物馆", c.getString(cn.net.belmerix.wuhan.museum.R.string.app_name));
        assertEquals("1.0.1", c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName);
    }
}
