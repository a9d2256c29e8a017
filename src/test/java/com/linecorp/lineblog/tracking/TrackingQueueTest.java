package com.linecorp.lineblog.tracking;

import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.ArticleActivity;
import com.linecorp.trackingservice.android.TrackingService;
import com.linecorp.trackingservice.android.TrackingServicePhase;
import com.linecorp.trackingservice.android.db.DatabaseHelper;
import com.linecorp.trackingservice.android.model.Entry;
import com.linecorp.trackingservice.android.network.HttpURLConnectionClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The bundled tracking service queues the app's events in SQLite and posts them to its fixed
 * release address, which the run's hosts file points at the stub server's tracking receiver.
 * For the failure test, HTTPS requests of the test JVM go through a local proxy that refuses the
 * tunnel, so every delivery fails; the event deliveries are timed.
 */
public class TrackingQueueTest extends AppTest {

    private ServerSocket proxy;
    private final List<Long> attempts = new CopyOnWriteArrayList<>();
    private final List<String> targets = new CopyOnWriteArrayList<>();

    @Before
    public void startAProxyThatRefusesEveryTunnel() throws Exception {
        proxy = new ServerSocket(0);
        Thread t = new Thread(() -> {
            while (!proxy.isClosed()) {
                try (Socket s = proxy.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                    String line = in.readLine();
                    for (String header = line; header != null && !header.isEmpty(); header = in.readLine()) {
                        // the whole request is read before the answer
                    }
                    targets.add(line);
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @After
    public void stopProxy() throws Exception {
        TrackingService.onAppPause();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        proxy.close();
    }

    @Test
    public void aViewEventIsQueuedAndAFailedDeliveryKeepsItAndBacksOff() throws Exception {
        // App start has run TrackingService.init.
        assertNotNull(TrackingService.getIdGroup());
        startTrackingForThisProcess();
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));

        // Opening an article sends its view event through LineTrackingServiceUtil.
        Robolectric.buildActivity(ArticleActivity.class, ArticleActivity.newIntent("alice", 201)).setup();
        waitUntil(() -> queued("\"articleId\":\"201\""));
        assertTrue(queued("\"eventName\":\"lineblog.blog.view\""));

        long queuedAt = System.currentTimeMillis();

        // Deliveries fail: the event stays queued, and each retry waits longer than the 1 s pause
        // that follows a success (5 s, then 15 s).
        long end = queuedAt + 25_000;
        while ((attempts.size() < 2 || attempts.get(attempts.size() - 1) < queuedAt) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(attempts.size() >= 2);
        assertTrue(targets.get(0), targets.get(0).startsWith("CONNECT tracking.example:443 "));
        for (int i = 1; i < attempts.size(); i++) {
            long gap = attempts.get(i) - attempts.get(i - 1);
            assertTrue("retried after " + gap + " ms", gap >= 4500);
        }
        Thread.sleep(300);
        assertTrue(queued("\"articleId\":\"201\""));
    }

    @Test
    public void aViewEventIsDeliveredToTheReleaseAddressAndLeavesTheQueue() throws Exception {
        startTrackingForThisProcess();

        Robolectric.buildActivity(ArticleActivity.class, ArticleActivity.newIntent("alice", 201)).setup();
        waitUntil(() -> http("GET", "https://tracking.example/event", null, null).contains("\"articleId\":\"201\""));
        String received = http("GET", "https://tracking.example/event", null, null);
        assertTrue(received, received.contains("\"eventName\":\"lineblog.blog.view\""));
        waitUntil(() -> !queued("\"articleId\":\"201\""));
    }

    /**
     * The service is a process-wide singleton: an earlier test of this JVM may have started it for
     * its own application. It is stopped and set up again for this one, as the app's start does.
     */
    private void startTrackingForThisProcess() throws Exception {
        TrackingService.onAppPause();
        Field instance = TrackingService.class.getDeclaredField("sharedInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The default client does the posting; deliveries of events (not error logs) are timed.
        HttpURLConnectionClient client = new HttpURLConnectionClient();
        TrackingService.init(app(), app().getString(R.string.line_tracking_service_id), TrackingServicePhase.RELEASE, request -> {
            if (request.getUrl().endsWith("/event")) {
                attempts.add(System.currentTimeMillis());
            }
            return client.post(request);
        });
    }

    private boolean queued(String fragment) {
        for (Entry e : new DatabaseHelper(app(), "TsEvent").getEntries()) {
            if (e.jsonString().contains(fragment)) {
                return true;
            }
        }
        return false;
    }
}
