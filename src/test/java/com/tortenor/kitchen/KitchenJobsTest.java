/*
 * Runs each test against both MainActivity and WebViewActivity under Robolectric, driving them the
 * way the page and the device would. Tests call the JavaScript bridge by reflection, swap the
 * shadow ConnectivityManager's active network, and advance the main looper one second at a time.
 * Setup registers a playable notification sound and records every MediaPlayer created, so tests
 * can count started sounds. Posting tests use a local HttpServer or a closed port, then drain the
 * AsyncTask serial executor before checking results.
 */
package com.tortenor.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.tortenor.kitchen.pojo.PostDetailRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The jobs that both activities do, run once for each. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class KitchenJobsTest {

    /**
     * {0} puts the activity class in each test's name, so a failure shows which activity produced
     * it.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> activities() {
        return List.of(new Object[] {MainActivity.class}, new Object[] {WebViewActivity.class});
    }

    private final Class<? extends Activity> type;
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    /**
     * Filled in creation order by the create listener set in setup, so playing() sees every player
     * the activity made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ConnectivityManager connectivity;
    /**
     * The active network as setup found it, kept so tests can restore it after setting it to null.
     */
    private NetworkInfo network;

    public KitchenJobsTest(Class<? extends Activity> type) {
        this.type = type;
    }

    @Before
    public void deviceOfAKitchen() {
        Context context = RuntimeEnvironment.getApplication();
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A 60000 ms duration and zero preparation delay for the default notification sound, so a
        // player given that sound prepares at once and can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Sets both streams to 5 before the activity starts, so neither is silent when it plays.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // bridge and the connection watch exist before any test body runs.
        controller = Robolectric.buildActivity(type).setup();
        activity = controller.get();
    }

    @Test
    public void notificationSoundShowsToastAndPlays() throws Exception {
        page("notificationSound", "Table 4: order ready");
        assertEquals("Table 4: order ready", ShadowToast.getTextOfLatestToast());
        assertEquals(1, playing());
    }

    @Test
    public void updateStaffSessionPostsDeviceDetails() throws Exception {
        BlockingQueue<String> posted = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back to build the URL below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/session", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                // Method and body are queued together, so the test thread, not the server thread,
                // makes the assertions.
                posted.add(exchange.getRequestMethod() + " " + new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            // The status is the string "200", which postDetail reads into ResponseRes further
            // down.
            byte[] reply = "{\"status\":\"200\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/session";
        try {
            // The arguments follow the bridge's order: url, api token, restaurant uuid, type,
            // module. The JSON checks below confirm which value lands in which key.
            page("updateStaffSession", url, "token-7", "uuid-42", "kitchen", "orders");
            // The post may run in the background, so this waits up to 10 s; null means nothing
            // arrived.
            String request = posted.poll(10, TimeUnit.SECONDS);
            assertNotNull(request);
            assertTrue(request.startsWith("POST "));
            // substring(5) drops the "POST " prefix, leaving only the JSON body.
            JsonObject details = JsonParser.parseString(request.substring(5)).getAsJsonObject();
            assertEquals("token-7", details.get("api_token").getAsString());
            assertEquals("uuid-42", details.get("restaurant_uuid").getAsString());
            assertEquals("kitchen", details.get("type").getAsString());
            assertEquals("orders", details.get("module").getAsString());
            assertEquals(Build.MODEL, details.get("model").getAsString());
            assertEquals(Build.VERSION.SDK, details.get("sdk").getAsString());
            // other is one string of labelled build values; only its MANUFACTURER part is checked.
            assertTrue(details.get("other").getAsString().contains("MANUFACTURER: " + Build.MANUFACTURER));
            // Lets the task and its onPostExecute finish while the server is still up, before the
            // finally block stops it.
            finishBackgroundWork();
            assertEquals("200", MainModule.postDetail(new PostDetailRes(), url).getStatus());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void noNetworkRingsAndAlertsUntilBackOnline() {
        // With no active network, checkInternetConnection reports offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // One tick is enough for the once-a-second watch to see the change.
        tick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("No Network", shadowOf(alert).getTitle().toString());
        assertEquals(1, playing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        tick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void destroyedActivityStopsWatchingTheConnection() {
        // Runs the teardown lifecycle, after which a lost network must bring neither an alert nor
        // a sound.
        controller.pause().stop().destroy();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tick();
        // Null because no dialog was built during this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, playing());
    }

    @Test
    public void keepsTheScreenOn() {
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void postToAbsentServerLeavesAppRunning() throws Exception {
        String url;
        // Binding port 0 and then closing the socket leaves a loopback port with nothing
        // listening, so the connection is refused.
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            url = "http://127.0.0.1:" + gone.getLocalPort() + "/session";
        }
        // A refused connection yields null from postDetail rather than an exception.
        assertNull(MainModule.postDetail(new PostDetailRes(), url));
        page("updateStaffSession", url, "token-7", "uuid-42", "kitchen", "orders");
        // The bridge's task must complete with the null reply without the activity finishing.
        finishBackgroundWork();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void okKeepsAlertAwayWhileOfflineAndItReturnsAfterReconnecting() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // OK dismisses the alert. The two ticks that follow check that the watch neither reshows
        // it nor builds a new one while still offline.
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tick();
        tick();
        assertFalse(first.isShowing());
        assertEquals(first, ShadowAlertDialog.getLatestAlertDialog());
        // Going online and then offline again must build a fresh dialog rather than reshow the
        // dismissed one.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        tick();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        tick();
        assertFalse(again.isShowing());
    }

    /** Calls the object the activity added as "Android", as the page's JavaScript does. */
    private void page(String method, String... args) throws Exception {
        // The two activities keep the page in views with different ids.
        WebView view = activity.findViewById(activity instanceof MainActivity ? R.id.xwalkWebView : R.id.webview);
        Object bridge = shadowOf(view).getJavascriptInterface("Android");
        Class<?>[] types = new Class<?>[args.length];
        // Every bridge method called here takes only Strings, so the signature is args.length
        // Strings; getMethod throws if no method matches.
        Arrays.fill(types, String.class);
        Method call = bridge.getClass().getMethod(method, types);
        // Allows the call even when the bridge's class is not public, such as a private inner
        // class.
        call.setAccessible(true);
        // The cast spreads args as separate parameters instead of passing one array argument.
        call.invoke(bridge, (Object[]) args);
    }

    /** How many notification sounds have started. */
    private int playing() {
        int started = 0;
        for (MediaPlayer player : players) {
            ShadowMediaPlayer.State state = shadowOf(player).getState();
            // A sound that has already played through still counts as started.
            if (state == ShadowMediaPlayer.State.STARTED || state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED) {
                started++;
            }
        }
        return started;
    }

    /** One run of the once-a-second connection watch. */
    private static void tick() {
        // Advances the main looper's clock by one second and runs every message that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for the AsyncTask before it on the serial executor, then runs its onPostExecute. */
    private static void finishBackgroundWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time, in order, so this countDown runs only after
        // the earlier tasks' doInBackground has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // onPostExecute arrives as a main-looper message, and idle runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
