package com.linecorp.lineblog.settings;


import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.store.UserStore;
import com.linecorp.lineblog.util.SnsUtil;

import org.junit.Before;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** AppTest whose tests start with no stored session left over from an earlier test of the run. */
public abstract class SettingsTestBase extends AppTest {

    @Before
    public void forgetEarlierSession() {
        // The store is a process-wide singleton that caches the blog token outside the prefs.
        UserStore.getInstance().clearAllUserInfo();
        // and so is the Twitter sign-in of the Firebase auth stand-in
        SnsUtil.logoutWithTwitter();
    }

    /** Reads the server's data for a member straight over HTTP: the envelope's "data". */
    protected static JsonElement server(String member, String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + PORT + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("X-LineBlog-AccessToken", "bt-" + member);
            if ("POST".equals(method)) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write("{}".getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject envelope = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                return envelope.get("data");
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
