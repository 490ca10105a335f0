/*
 * Drives MainActivity under Robolectric against the seeded database: the genre list, opening a
 * genre and going back, the title search, and choosing a radio. Rows are read from whatever child
 * views the RecyclerView has laid out, so each check lays the list out first.
 */
package ru.alrania.allradios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ru.alrania.allradios");
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        list = activity.findViewById(R.id.list);
    }

    private List<String> rows(int textId) {
        // RecyclerView makes child views only on layout. A height of 2000 pixels holds every test
        // row, so the child count equals the row count.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    private List<String> search(String query) throws InterruptedException {
        List<String> before = rows(R.id.txtRadioTitle);
        ((EditText) activity.findViewById(R.id.search)).setText(query);
        // The filter works on its own thread, then posts its result to the main one.
        for (int i = 0; i < 250 && rows(R.id.txtRadioTitle).equals(before); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rows(R.id.txtRadioTitle);
    }

    @Test
    public void listsGenres() {
        assertEquals(List.of("Поп", "Рок"), rows(R.id.txtGenresTitle));
    }

    @Test
    public void genreListsItsRadiosAndBackReturnsToGenres() {
        // Clicks the second genre, whose two radios then replace the genre rows.
        list.getChildAt(1).performClick();
        assertEquals(List.of("Рок Станция", "Классик Рок"), rows(R.id.txtRadioTitle));
        assertEquals(List.of("Казань", "Новосибирск"), rows(R.id.txtRadioCity));
        activity.onBackPressed();
        assertEquals(List.of("Поп", "Рок"), rows(R.id.txtGenresTitle));
    }

    @Test
    public void searchFiltersByTitleAndEmptyQueryRestoresAll() throws InterruptedException {
        list.getChildAt(1).performClick();
        // An upper-case query still matches a mixed-case title, so the filter ignores case.
        assertEquals(List.of("Классик Рок"), search("КЛАССИК"));
        assertEquals(List.of("Рок Станция", "Классик Рок"), search(""));
    }

    @Test
    public void radioClosesEarlierPlayerAndOpensOneWithItsId() {
        // The earlier player is running before the click, so its receiver can get the close
        // broadcast.
        PlayerActivity earlier = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(activity, PlayerActivity.class).putExtra("id", 4)).setup().get();
        list.getChildAt(0).performClick();
        assertEquals(List.of("Поп Волна", "Европа Хит"), rows(R.id.txtRadioTitle));
        list.getChildAt(1).performClick();
        // Runs the broadcast delivery queued on the main looper before checking that the earlier
        // screen finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(earlier.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("id", 0));
    }
}
