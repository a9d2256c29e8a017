package com.linecorp.lineblog.start;

import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class AppStartTest extends AppTest {

    @Test
    public void guestStartShowsTheTabsAndTheServiceEndedGuide() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.gnb) != null);
        com.google.android.material.tabs.TabLayout gnb = activity.findViewById(R.id.gnb);
        assertEquals(5, gnb.getTabCount());
        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.service_terminated)));
    }
}
