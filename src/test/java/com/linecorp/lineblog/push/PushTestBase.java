package com.linecorp.lineblog.push;

import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.store.UserStore;

import org.junit.Before;

/** AppTest whose tests start with no session, push token or unread count left by an earlier test of the run. */
public abstract class PushTestBase extends AppTest {

    @Before
    public void forgetEarlierSession() {
        // The store is a process-wide singleton that caches these outside the prefs.
        UserStore.getInstance().clearAllUserInfo();
    }
}
