/*
 * Turns each incoming push message that carries a notification payload into a system notification
 * that opens MainActivity when tapped. The title and body come from the notification payload,
 * while a non-empty picture_url entry in the data map is downloaded and shown as an expanded
 * big-picture image with the body as its summary. On Android O and later the channel named by
 * channel_id is created before posting, because a builder tied to a channel id shows nothing until
 * that channel exists. Every notification is posted with id 0, so a new message replaces the one
 * still showing.
 */
package com.garriro.farmsnow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> dataBundle = remoteMessage.getData();
        if (notification == null) {
            return; // a data-only message has no title or body to show
        }

        Intent intent;



            // 이미지 큰거 아이콘에 사용
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            // 인탠트 오브젝트
            intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity instance in the task to the front and
            // closes the activities above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 펜딩 인탠트 오브젝트
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            // 노티피케이션 특징 옵션 값 설정.
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The builder and the channel created below are tied only by this string, so both must
            // use the same value.
            String channel_id = "channel_id";

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel_id);
            builder.setContentTitle(notification.getTitle());
            builder.setContentText(notification.getBody());
            builder.setAutoCancel(true);
            builder.setSound(alarmSound);
            builder.setContentIntent(pendingIntent);
            builder.setSubText(notification.getTitle());
            builder.setLargeIcon(largeIcon);
            builder.setColor(Color.RED);
            // The LED blinks red, 1000 ms on and 300 ms off; on Android O and later the channel's
            // light settings apply instead.
            builder.setLights(Color.RED, 1000, 300);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setSmallIcon(R.mipmap.ic_launcher);


            try {
                String picture_url;
                picture_url = dataBundle.get("picture_url");

                // A null or empty picture_url skips the download, so the notification keeps the
                // plain title and body layout.
                if (picture_url != null && !"".equals(picture_url)) {
                    URL url = new URL(picture_url);
                    // The download runs synchronously inside this callback; an IOException is
                    // caught below and the notification is still posted, only without the picture.
                    InputStream in = url.openConnection().getInputStream();
                    Bitmap bigPicture = BitmapFactory.decodeStream(in);
                    in.close();
                    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                    style.bigPicture(bigPicture);
                    style.setSummaryText(notification.getBody());
                    builder.setStyle(style);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }





        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channel_name = "channel_name";
            String channel_description = "channel description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channel_id, channel_name, importance);
            notificationChannel.setDescription(channel_description);
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The pattern alternates off and on durations in milliseconds: wait 100, vibrate 200,
            // wait 300, vibrate 400, wait 500.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(notificationChannel);

        }
        Notification build = builder.build();
        notificationManager.notify(0, build);
    }

}
