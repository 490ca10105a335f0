/*
 * Runs radio playback as a foreground service that is driven by intent actions. A start action
 * saves the stream and station name from the extras, shows an ongoing notification and starts
 * RadioPlayer. A stop action broadcasts a status, stops the player, removes the notification and
 * ends the service. A call-state listener is registered in onCreate and removed in onDestroy. It
 * stops playback when the phone rings and restarts it when the line goes idle, sharing isPlay and
 * stream with onStartCommand.
 */
package ru.alrania.allradios;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

public class PlayerService extends Service {

    /**
     * Extra key for the stream address in start intents, built from the simple class name, so its
     * value is "PlayerService.KEY_STREAM".
     */
    public static final String KEY_STREAM =
            PlayerService.class.getSimpleName() + ".KEY_STREAM";
    /**
     * Extra key for the station name shown in the notification title, built the same way as
     * KEY_STREAM.
     */
    public static final String KEY_RADIO =
            PlayerService.class.getSimpleName() + ".KEY_RADIO";
    /**
     * Set to this service on each start command and null until the first one.
     */
    public static Context context;
    Notification notification;
    NotificationManager notificationManager;
    String stream;
    String radio;
    /**
     * Tracks whether the player should be running; start/stop actions and the call listener both
     * flip it, so ringing stops only a playing stream and idle restarts only a stopped one.
     */
    boolean isPlay = false;
    final String  myLog = "LOG";
    private TelephonyManager tm;
    CallStateListener callStateListener;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The three API ranges do not overlap, so exactly one branch builds the notification and calls
     * startForeground. Tapping the notification opens MainActivity. Stop sends
     * STOPFOREGROUND_ACTION back to this service, where onStartCommand handles it.
     */
    private void showNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(PlayerConstants.ACTION.MAIN_ACTION);
        // CLEAR_TASK with NEW_TASK replaces any existing task, so tapping the notification always
        // lands on a fresh MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, 0);

        Intent stopIntent = new Intent(this, PlayerService.class);
        stopIntent.setAction(PlayerConstants.ACTION.STOPFOREGROUND_ACTION);
        PendingIntent pstopIntent = PendingIntent.getService(this,
                0, stopIntent, 0);

        // Below KitKat, stop is wired as the delete intent, so swiping the notification away stops
        // playback instead of pressing a button.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle("Играет: " + radio)
                    .setContentText("Открыть список радиостанций")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setDeleteIntent(pstopIntent)
                    .setContentIntent(pendingIntent)
                    .build();
            // Every branch uses PLAYER_SERVICE_ID, so each start replaces the same notification.
            startForeground(PlayerConstants.NOTIFICATION_ID.PLAYER_SERVICE_ID, notification);
        }
        // From KitKat up to but not including O, stop is offered as a notification action button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle("Играет: " + radio)
                    .setContentText("Открыть список радиостанций")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .addAction(R.drawable.ic_stop, "Стоп", pstopIntent)
                    .setContentIntent(pendingIntent)
                    .build();
            startForeground(PlayerConstants.NOTIFICATION_ID.PLAYER_SERVICE_ID, notification);
        }

        // From O onward a channel is required; creating it on every start with the same ID keeps a
        // single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "cradioID";
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Radio Channel", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);

            // This local variable shadows the notification field, so on O and later the field
            // keeps its previous value.
            Notification notification = new NotificationCompat.Builder(this,channelId)
                    .setContentTitle("Играет: " + radio)
                    .setContentText("Открыть список радиостанций")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setChannelId(channelId)
                    .addAction(R.drawable.ic_stop, "Стоп", pstopIntent)
                    .setContentIntent(pendingIntent)
                    .build();
            startForeground(PlayerConstants.NOTIFICATION_ID.PLAYER_SERVICE_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        // The extras are read on every command, including stop, so a stop intent without extras
        // leaves stream and radio null.
        stream = intent.getStringExtra(KEY_STREAM);
        radio = intent.getStringExtra(KEY_RADIO);

        // An intent whose action matches neither constant only updates the extras and falls
        // through to the return.
        if (intent.getAction() != null && intent.getAction().equals(PlayerConstants.ACTION.STARTFOREGROUND_ACTION)) {
            isPlay = true;
            showNotification();
            // The notification is shown before playback begins, so the service is already in the
            // foreground when the stream opens.
            RadioPlayer.startPlayer(stream, this);
        } else if (intent.getAction() != null && intent.getAction().equals(PlayerConstants.ACTION.STOPFOREGROUND_ACTION)) {
            isPlay = false;
            // Broadcasts SERVICE_STATUS on BROADCAST_ACTION to announce the stop.
            Intent statusIntent = new Intent(PlayerActivity.BROADCAST_ACTION);
            statusIntent.putExtra(PlayerActivity.SERVICE_PARAM, PlayerActivity.SERVICE_STATUS);
            sendBroadcast(statusIntent);
            RadioPlayer.stopPlayer();
            stopForeground(true);
            // Also clears the activity's static flag, so the player screen reflects the stop even
            // though it missed nothing else.
            PlayerActivity.isPlay = false;
            stopSelf();
        }
        // If the process is killed before stopSelf, the system restarts the service and redelivers
        // the last intent, which restarts playback through the start branch.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();

            // The listener lives for this service instance: it is registered here and unregistered
            // in onDestroy with LISTEN_NONE.
            tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            callStateListener = new CallStateListener();
            tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

            tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        RadioPlayer.stopPlayer();
        stopForeground(true);
    }

    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // В зависимости от состояния телефона, возпроизводим/останавливаем
            // проигрывание музыки
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // Телефон звонит, приостанавливаем воспроизведение
                    if (isPlay) {
                        // The stream is stopped, not paused, so resuming reopens it from scratch
                        // through startPlayer.
                        RadioPlayer.stopPlayer();
                        isPlay = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // Разговор окончен, начинаем воспроизведение
                    if (!isPlay) {
                        isPlay = true;
                        // Restarts with the stream saved by the most recent onStartCommand.
                        RadioPlayer.startPlayer(stream, PlayerService.this);
                    }
                    break;
                // Answering the call changes nothing, so playback stays stopped from the ringing
                // state until the line goes idle.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
            }
        }
    }
}
