/*
 * Runs PlayerService as PlayerActivity starts it for radio 3, and checks the shared
 * RadioPlayer.player. It tests that playback starts, that the notification's first action ends
 * both playback and the service, and that a ringing call stops playback until the call ends. Setup
 * registers the stream with ShadowMediaPlayer, opens the activity, and feeds the service the
 * intent that the activity started.
 */
package ru.alrania.allradios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    private static final String STREAM = "http://stream.example.org/rockstation";
    private final Application app = RuntimeEnvironment.getApplication();
    private PlayerActivity activity;
    private ServiceController<PlayerService> service;

    @Before
    public void startFromThePlayerScreen() {
        // Without media info, ShadowMediaPlayer cannot prepare the stream. Here the stream lasts
        // 100000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(100_000, 0));
        activity = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("id", 3)).setup().get();
        // Using the intent the activity started gives the service the same action and stream extra
        // that the app sends.
        service = Robolectric.buildService(PlayerService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // Runs the queued prepared callback, which starts playback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsWithNotificationWhoseStopActionStopsPlaybackAndService() {
        assertTrue(RadioPlayer.player.isPlaying());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Играет: Рок Станция", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        assertEquals("Стоп", notification.actions[0].title);
        // Delivers the intent saved in the first action as a second start command.
        service.withIntent(shadowOf(notification.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(RadioPlayer.player);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        ImageButton playPause = activity.findViewById(R.id.btnPLayPause);
        // The player screen's button also goes back to play.
        assertEquals(R.drawable.ic_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ringingStopsPlaybackAndCallEndRestartsIt() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Playback is released at once on ringing, without idling the looper.
        assertNull(RadioPlayer.player);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Restarting prepares asynchronously, so the looper must run before the player plays.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RadioPlayer.player.isPlaying());
    }
}
