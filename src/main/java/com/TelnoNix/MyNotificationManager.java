/*
 * Builds and posts status-bar notifications and can read a message aloud. The two show methods
 * follow the same steps: wrap the tap intent in a PendingIntent, pick the default notification
 * sound, build on one channel id, register that channel on Android O and later, then post. The big
 * variant also downloads a picture over HTTP and shows it in an expanded style. Each variant posts
 * under its own fixed id, so a new post replaces the last one of the same kind. speakNotification
 * starts a TextToSpeech engine and speaks only when its init callback reports success.
 */
package com.TelnoNix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class MyNotificationManager {

    int notifyID =1;
    String CHANNEL_ID="TelnoNix_01";// The id of the channel.
    CharSequence name = "Master Recharge"; // The user-visible name of the channel.

    /**
     * Used only when the channel is created on Android O and later, where the channel, not the
     * builder, sets how intrusive posts are.
     */
    int importance = NotificationManager.IMPORTANCE_HIGH;
    TextToSpeech mTextToSpeech;

    private Context mCtx;

    /**
     * Serves both as the PendingIntent request code and as the notify id, so it stays apart from
     * the small notification's intent and post.
     */
    public static final int ID_BIG_NOTIFICATION = 234;
    public static final int ID_SMALL_NOTIFICATION = 235;

    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
    }

    //the method will show a big notification with an image
    //parameters are title for message title, message for message text, url of the big image and an intent that will open
    //when you will tap on the notification
    public void showBigNotification(String title, String message, String url, Intent intent) {
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same request code gets the
        // new intent's extras, so a tap opens with the latest data.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        mCtx,
                        ID_BIG_NOTIFICATION,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // Html.fromHtml strips markup for the expanded summary, while setContentText further down
        // gets the raw message.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        // Blocks the calling thread until the download ends; on an IOException the helper returns
        // null and that null is passed as the picture.
        bigPictureStyle.bigPicture(getBitmapFromURL(url));

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx, CHANNEL_ID);
        NotificationCompat.Builder mBuilder1 = new NotificationCompat.Builder(mCtx,CHANNEL_ID);
        Notification notification;

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mBuilder1.setSmallIcon(R.drawable.noti);
            mBuilder1.setColor(mCtx.getResources().getColor(R.color.colorPrimary));
        }
        else{
            mBuilder1.setSmallIcon(R.drawable.noti);
        }
        // The collapsed view shows title and message; bigPictureStyle supplies the expanded view
        // with the picture. The second setSmallIcon repeats the first, so the launcher icon is the
        // small icon.
        notification = mBuilder
                .setSmallIcon(R.mipmap.ic_launchericon)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setStyle(bigPictureStyle)
                .setSmallIcon(R.mipmap.ic_launchericon)
              .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(),R.mipmap.ic_launchericon))
                .setContentText(message)
                .setSound(alarmSound)
                .build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

        // On O and later a notification posts only to an existing channel, so the channel is
        // registered on every call, before notify.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Posting again with ID_BIG_NOTIFICATION replaces the earlier big notification instead of
        // adding a second one.
        notificationManager.notify(ID_BIG_NOTIFICATION, notification);
    }

    /**
     * Each call creates a new engine and overwrites the field; speech happens later, inside
     * onInit, not when this method returns.
     */
    public void speakNotification(String msg){
        mTextToSpeech = new TextToSpeech(mCtx, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                try {
                    // The field is assigned only after the constructor returns, so if onInit runs
                    // first the null check skips speaking; any failed init status also skips it.
                    if (mTextToSpeech != null && i == TextToSpeech.SUCCESS) {
                        // Selects Hindi by its language code; the engine may not support it on
                        // every device.
                        mTextToSpeech.setLanguage(new Locale("hi"));

                        mTextToSpeech.setPitch((float) 1); // set pitch level

                        mTextToSpeech.setSpeechRate((float) 1); // set speech speed rate

                        // QUEUE_ADD appends the message after any speech already queued rather
                        // than cutting it off.
                        mTextToSpeech.speak(msg, TextToSpeech.QUEUE_ADD, null);
                    }
                } catch (Exception e) {
                    // Any exception from the engine calls is only printed, so a failure is silent
                    // to the caller.
                    System.out.print("Error handling TextToSpeech GCM notification " + e.getMessage());
                }
            }
        });
    }

    //the method will show a small notification
    //parameters are title for message title, message for message text and an intent that will open
    //when you will tap on the notification
    public void showSmallNotification(String title, String message, Intent intent) {

        // Same steps as the big notification, but with request code ID_SMALL_NOTIFICATION and
        // without a style, so only title and message are shown.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        mCtx,
                        ID_SMALL_NOTIFICATION,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx, CHANNEL_ID);

        NotificationCompat.Builder mBuilder1 = new NotificationCompat.Builder(mCtx,CHANNEL_ID);
        Notification notification;

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mBuilder1.setSmallIcon(R.drawable.noti);
            mBuilder1.setColor(mCtx.getResources().getColor(R.color.colorPrimary));
        }
        else{
            mBuilder1.setSmallIcon(R.drawable.noti);
        }

        notification = mBuilder
                .setSmallIcon(R.mipmap.ic_launchericon)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launchericon)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(),R.mipmap.ic_launchericon))
                .setContentText(message)
                .setSound(alarmSound)
                .build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Reuses the fixed small id, so the newest small notification replaces the previous one.
        notificationManager.notify(ID_SMALL_NOTIFICATION, notification);
    }

    //The method will return Bitmap from an image URL
    private Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
