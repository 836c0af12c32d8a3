/*
 * Drives the app's push message service under Robolectric with hand-built messages, then inspects
 * what the notification manager holds. A shared helper sends a message with a title and body and
 * checks the channel, the single notification and its texts. The tests build on it to check where
 * the notification leads, that data-only messages post nothing, and what happens to a picture
 * address while a local HTTP server answers and after it has stopped.
 */
package com.garriro.farmsnow;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** Delivers a push message with a title, a body and the given picture address; returns what is posted. */
    private static Notification receive(String pictureUrl) {
        // setupService creates the service and runs its onCreate, as the system would before
        // delivering messages.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle message = new Bundle();
        // The gcm.n. keys make up the notification part of the message; the data-only test leaves
        // them all out.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Harvest bonus");
        message.putString("gcm.n.body", "Your reward is ready");
        if (pictureUrl != null) {
            // Sent as a data entry beside the notification part.
            message.putString("picture_url", pictureUrl);
        }
        // Called directly, so the handler runs on this thread and its result can be inspected at
        // once; no FCM connection is made.
        service.onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id is fixed, and the channel must exist once a message has been handled.
        assertNotNull(manager.getNotificationChannel("channel_id"));
        // Exactly one notification must be held after the message.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // Index 0 is the only notification, as just asserted.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Harvest bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your reward is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        return notification;
    }

    @Test
    public void messageBecomesANotificationThatOpensTheApp() {
        Notification notification = receive(null);
        // In the plain case the subtext repeats the title.
        assertEquals("Harvest bonus", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
        // The small icon is the launcher icon resource.
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // Tapping the notification starts MainActivity, which skips on to the main screen when a
        // user is already logged in.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Without a picture address, no big picture is attached.
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle message = new Bundle();
        // Only a data entry with no gcm.n. keys, so the message has no notification part.
        message.putString("offer", "seeds");
        service.onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void pictureUrlAddsABigPictureAndAnUnreachableOneIsLeftOut() throws Exception {
        // Serves the app's own launcher image, so the bytes are a PNG the service can decode; the
        // path is relative to the module directory that Gradle runs tests from.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"));
        // Port 0 lets the system pick a free port, read back through getAddress; the loopback
        // address keeps the server local.
        HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pictures.createContext("/picture.png", exchange -> {
            // The length sent is the exact body size, so the client reads the whole image.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        pictures.start();
        try {
            // With a picture, the notification takes the big picture style, whose summary text is
            // the message body.
            Notification notification = receive("http://127.0.0.1:" + pictures.getAddress().getPort() + "/picture.png");
            assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
            assertEquals("Your reward is ready", notification.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails; stop(0) waits
            // for no exchange to finish.
            pictures.stop(0);
        }
        // Same address after the stop: the download fails, yet a notification with the title and
        // body still comes, only without the picture.
        assertNull(receive("http://127.0.0.1:" + pictures.getAddress().getPort() + "/picture.png")
                .extras.get(Notification.EXTRA_PICTURE));
    }
}
