package com.talnenia.catclockvote.helper;

import static com.talnenia.catclockvote.TestSupport.finishTasks;
import static com.talnenia.catclockvote.TestSupport.launchMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talnenia.catclockvote.MainActivity;
import com.talnenia.catclockvote.R;
import com.talnenia.catclockvote.TestSupport;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.likeserver.LikeServer;

@RunWith(RobolectricTestRunner.class)
public class LikeRequesterTest {
    private LikeServer likeServer;
    private HttpServer cannedServer;
    private String cannedReply;

    @Before
    public void setUp() {
        TestSupport.deferTasks();
    }

    @After
    public void tearDown() {
        if (likeServer != null) likeServer.stop();
        if (cannedServer != null) cannedServer.stop(0);
        Locale.setDefault(Locale.US);
        TestSupport.resetTime();
    }

    private static void useServer(int port) {
        System.setProperty("like.server.url", "http://127.0.0.1:" + port + LikeServer.PATH);
    }

    private String call(String query) throws Exception {
        try (InputStream in = new URL(System.getProperty("like.server.url") + "?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A server of the test's own that answers every request with cannedReply. */
    private void useCannedServer() throws Exception {
        cannedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cannedServer.createContext("/", exchange -> {
            byte[] body = cannedReply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        cannedServer.start();
        useServer(cannedServer.getAddress().getPort());
    }

    private static String likeCount(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.like_count_textView)).getText().toString();
    }

    private static String requestCount(MainActivity activity) throws Exception {
        View container = activity.findViewById(R.id.container);
        ((TextView) container.findViewById(R.id.like_count_textView)).setText("?");
        new LikeRequester(LikeRequester.GET_LIKE_ACTION, container, activity).execute();
        finishTasks();
        return likeCount(activity);
    }

    @Test
    public void showsTheServersCountOfTheShownPicture() throws Exception {
        likeServer = new LikeServer(0);
        useServer(likeServer.getPort());
        call("action=saveLike&resource_id=1");
        call("action=saveLike&resource_id=1");
        for (int i = 0; i < 5; i++) {
            call("action=saveLike&resource_id=2");
        }
        TestSupport.setLocalTime(9, 41, 10);
        MainActivity activity = launchMain();
        assertEquals("2", likeCount(activity));

        TestSupport.idleFor(50);
        assertEquals("5", likeCount(activity));
    }

    @Test
    public void likeButtonSavesALikeForTheShownPicture() throws Exception {
        likeServer = new LikeServer(0);
        useServer(likeServer.getPort());
        MainActivity activity = launchMain();
        assertEquals("0", likeCount(activity));

        activity.findViewById(R.id.like_button).performClick();
        finishTasks();
        assertEquals("1", likeCount(activity));
        assertEquals("{\"success\":\"getLike\",\"like\":1}", call("action=getLike&resource_id=1"));
        assertEquals("{\"success\":\"getLike\",\"like\":0}", call("action=getLike&resource_id=2"));
    }

    @Test
    public void noEnabledProfileDisablesTheLikeButton() throws Exception {
        TestSupport.update("UPDATE profile SET profile_enable = 0");
        MainActivity activity = launchMain();
        assertFalse(activity.findViewById(R.id.like_button).isClickable());
        assertEquals("0", likeCount(activity));
    }

    @Test
    public void unreachableServerNoNetworkAndFailureReply() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        useServer(closedPort);
        MainActivity activity = launchMain();
        assertEquals("-", likeCount(activity));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("-", requestCount(activity));
        assertEquals(activity.getString(R.string.no_connection_alert), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        useCannedServer();
        cannedReply = "{\"failure\":\"no such resource\"}";
        assertEquals("0", requestCount(activity));
    }

    @Test
    public void largeCountsAreShownInMillionsOrInJapaneseUnits() throws Exception {
        useCannedServer();
        cannedReply = "{\"success\":1,\"like\":7}";
        MainActivity activity = launchMain();
        assertEquals("7", likeCount(activity));
        cannedReply = "{\"success\":1,\"like\":1234567}";
        assertEquals("1M234,567", requestCount(activity));
        cannedReply = "{\"success\":1,\"like\":2000000}";
        assertEquals("2M", requestCount(activity));

        Locale.setDefault(Locale.JAPAN);
        cannedReply = "{\"success\":1,\"like\":123456789}";
        assertEquals("1億2345万6,789", requestCount(activity));
        cannedReply = "{\"success\":1,\"like\":10000}";
        assertEquals("1万", requestCount(activity));
    }
}
