/*
 * Checks PlayerActivity opened for radio _id 3 of the seeded database: the header, playback
 * control through PlayerService, the favorites star, drawer navigation, sharing and its broadcast
 * receivers. Each test gets a fresh activity from open(). Service starts, stops, toasts and
 * started activities are read back from Robolectric's shadows of the application. The helpers read
 * button icons by their source resource, call the navigation handler directly, and read the
 * favorites column straight from the database.
 */
package ru.alrania.allradios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import ru.alrania.allradios.data.DBHeler;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("id", 3)).setup();
        activity = controller.get();
    }

    /**
     * Returns the drawable resource id that the button's image was created from, so icons are
     * compared as R.drawable ids.
     */
    private int icon(int buttonId) {
        return shadowOf(((ImageButton) activity.findViewById(buttonId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Calls the selection handler with the menu item instead of tapping the drawer, then returns
     * the next activity the app started.
     */
    private Intent navigate(int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        return shadowOf(app).getNextStartedActivity();
    }

    private String favorites() {
        // A second helper opens the same database file. The query reads the favorites value as
        // text, "1" or "0", and the helper is closed afterwards.
        DBHeler db = new DBHeler(app);
        db.openDataBase();
        Cursor cursor = db.database.rawQuery("SELECT favorites FROM radio WHERE _id = ?", new String[]{"3"});
        cursor.moveToFirst();
        String favorites = cursor.getString(0);
        cursor.close();
        db.close();
        return favorites;
    }

    @Test
    public void showsTheRadioAndStartsPlayback() {
        assertEquals("Рок Станция", ((TextView) activity.findViewById(R.id.txtRadio)).getText().toString());
        assertEquals("Рок / Казань", ((TextView) activity.findViewById(R.id.txtCategoryCity)).getText().toString());
        // Radio 3 starts out not a favorite, so the empty star shows.
        assertEquals(R.drawable.ic_star_border, icon(R.id.btnFavorites));
        // The activity starts PlayerService in the foreground with the radio's stream, and the
        // button then offers stop.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PlayerConstants.ACTION.STARTFOREGROUND_ACTION, service.getAction());
        assertEquals("http://stream.example.org/rockstation", service.getStringExtra(PlayerService.KEY_STREAM));
        assertEquals(R.drawable.ic_stop, icon(R.id.btnPLayPause));
    }

    @Test
    public void playPauseStopsAndStartsTheServiceAndStopsWithoutConnection() {
        // Drops the start made on opening, so the next started service read later is the one from
        // the second click.
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.btnPLayPause).performClick();
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_play, icon(R.id.btnPLayPause));
        activity.findViewById(R.id.btnPLayPause).performClick();
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_stop, icon(R.id.btnPLayPause));

        // With no active network, a click that would start playback shows the no-connection toast
        // instead, keeps the play icon and still sends a stop.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnPLayPause).performClick();
        assertEquals("Нет подключения к интернету", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_play, icon(R.id.btnPLayPause));
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void starTogglesFavoritesInTheRow() {
        // Two clicks flip the stored value from "0" to "1" and back, each with its own toast and
        // icon.
        activity.findViewById(R.id.btnFavorites).performClick();
        assertEquals("1", favorites());
        assertEquals("Добавлено в избранное", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_star, icon(R.id.btnFavorites));
        activity.findViewById(R.id.btnFavorites).performClick();
        assertEquals("0", favorites());
        assertEquals("Удалено из избранное", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_star_border, icon(R.id.btnFavorites));
    }

    @Test
    public void favoritesScreenListsStarredRadiosAndOpensThePlayer() {
        // Starring radio 3 first means the favorites screen should list exactly that one row.
        activity.findViewById(R.id.btnFavorites).performClick();
        Intent favoritesScreen = navigate(R.id.nav_favorites);
        assertEquals(FavoritesActivity.class.getName(), favoritesScreen.getComponent().getClassName());
        // Opening another screen from the drawer finishes the player.
        assertTrue(activity.isFinishing());

        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, favoritesScreen).setup().get();
        // FavoritesActivity sets its RecyclerView as the content view, so it is the content
        // frame's first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) favorites.findViewById(android.R.id.content)).getChildAt(0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        assertEquals("Рок Станция", ((TextView) list.getChildAt(0).findViewById(R.id.txtRadioTitle)).getText().toString());
        list.getChildAt(0).performClick();
        // Tapping the row opens the player with that radio's _id.
        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void aboutScreenShowsNameAndVersion() {
        Intent about = navigate(R.id.nav_about);
        TextView text = (TextView) ((ViewGroup) Robolectric.buildActivity(AboutActivity.class, about).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Both parts come from resources, joined by a newline and followed by the fixed " 1.1".
        assertEquals("Все радио\nВерсия 1.1", text.getText().toString());
    }

    @Test
    public void sharesTheRadioAndTheApp() {
        // onShare is given null for its view, and the test shows it still builds the chooser.
        activity.onShare(null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The radio title sits inside the sent text, between a fixed lead-in and the
        // share_radio_text resource.
        assertEquals("Я слушаю Рок Станция " + activity.getString(R.string.share_radio_text),
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The drawer's share item sends the app's own share_text instead.
        send = navigate(R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Nothing draws here, so the drawer's slide is stepped by hand. */
    private void settle(DrawerLayout drawer) {
        // Lets the posted animation steps run for a second. computeScroll then moves the drawer to
        // its end, and the last idle handles whatever that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerShowsVersionAndBackClosesItFirst() {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Версия 1.1", ((TextView) nav.getHeaderView(0).findViewById(R.id.txtHeaderVersion)).getText().toString());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ArrayList<View> toggle = new ArrayList<>();
        // The drawer toggle is found by its content description, which is the
        // navigation_drawer_open string.
        activity.findViewById(R.id.toolbar).findViewsWithText(toggle,
                activity.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back while the drawer is open only closes the drawer, and the activity stays.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void connectivityChangeShowsTheStatus() {
        // Robolectric's default active network is mobile, which is why the first broadcast shows
        // the mobile text.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Подключено к мобильной сети", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Нет подключения к интернету", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumingAgainKeepsOneReceiverOfEachKind() {
        // Runs two pause and resume rounds. One toast per broadcast and one BROADCAST_ACTION
        // receiver then show that repeated resumes leave a single registration of each.
        controller.pause().resume().pause().resume();
        ShadowToast.reset();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(PlayerActivity.BROADCAST_ACTION)).size());
        // Destroying the activity leaves no receiver for BROADCAST_ACTION.
        controller.destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(PlayerActivity.BROADCAST_ACTION)).isEmpty());
    }
}
