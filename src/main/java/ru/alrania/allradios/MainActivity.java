/*
 * Runs the start screen, where one RecyclerView switches between a genre adapter and a radio
 * adapter; the adapter in place is the only record of which screen is shown. onCreate loads every
 * category row into GenresAdapter once. Choosing a genre queries its radios, clears and shows the
 * search box, and swaps in a RadiosAdapter. Typing filters only that adapter, and back puts the
 * genre adapter back. The static radios and radiosAdapter helpers are shared with
 * FavoritesActivity.
 */
package ru.alrania.allradios;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.alrania.allradios.data.Contract;
import ru.alrania.allradios.data.DBHeler;
import ru.alrania.allradios.interfaces.GenresSendId;
import ru.alrania.allradios.interfaces.ItemSendId;

/**
 * The start screen: the genres, then the chosen genre's radios with a search by title.
 */
public class MainActivity extends AppCompatActivity {
    private DBHeler db;
    private RecyclerView list;
    private EditText search;
    private GenresAdapter genresAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        db = new DBHeler(this);
        // openDataBase has to come before the category query and any radios call, since both read
        // db.database.
        db.openDataBase();

        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While genres are shown, the box is hidden and any text is ignored; filtering
                // happens only on a RadiosAdapter.
                if (list.getAdapter() instanceof RadiosAdapter) {
                    ((RadiosAdapter) list.getAdapter()).getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ArrayList<Genre> genres = new ArrayList<>();
        // The query has no selection and no order, so every category row is listed in the order
        // SQLite returns.
        Cursor cursor = db.database.query(Contract.Entry.TABLE_CATEGORY, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            genres.add(new Genre(cursor.getInt(cursor.getColumnIndex(Contract.Entry._ID)),
                    cursor.getString(cursor.getColumnIndex(Contract.Entry.COLUMN_CATEGORY_NAME)),
                    cursor.getString(cursor.getColumnIndex(Contract.Entry.COLUMN_IMG))));
        }
        cursor.close();
        genresAdapter = new GenresAdapter(this, genres);
        genresAdapter.setGenresSendId(new GenresSendId() {
            @Override
            public void sendGenresId(int Id) {
                // Clearing first keeps an old query from staying visible over the new, unfiltered
                // list. The genre adapter is still set at this point, so the text change this
                // causes filters nothing.
                search.setText("");
                search.setVisibility(View.VISIBLE);
                list.setAdapter(radiosAdapter(MainActivity.this,
                        radios(db, Contract.Entry.COLUMN_CATEGORYID, String.valueOf(Id))));
            }
        });
        showGenres();
    }

    /**
     * This is used at start and on back. The search text is left as is and is cleared only when a
     * genre is chosen.
     */
    private void showGenres() {
        search.setVisibility(View.GONE);
        list.setAdapter(genresAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back from a genre's radios returns to the genres.
        if (list.getAdapter() instanceof RadiosAdapter) {
            showGenres();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The radios whose column holds the value.
     */
    static ArrayList<Radio> radios(DBHeler db, String column, String value) {
        ArrayList<Radio> radios = new ArrayList<>();
        // column goes into the SQL text as written, so it must be a column name, while value is
        // bound as an argument. For example, FavoritesActivity passes the favorites column and
        // "1", which gives "favorites = ?" bound to "1".
        Cursor cursor = db.database.query(Contract.Entry.TABLE_RADIO, null, column + " = ?",
                new String[]{value}, null, null, null);
        while (cursor.moveToNext()) {
            radios.add(new Radio(cursor.getInt(cursor.getColumnIndex(Contract.Entry._ID)),
                    cursor.getString(cursor.getColumnIndex(Contract.Entry.COLUMN_TITLE)),
                    cursor.getString(cursor.getColumnIndex(Contract.Entry.COLUMN_CITY)),
                    cursor.getString(cursor.getColumnIndex(Contract.Entry.COLUMN_IMG))));
        }
        cursor.close();
        return radios;
    }

    /**
     * Choosing a radio closes any open player screen and opens a new one for that radio.
     */
    static RadiosAdapter radiosAdapter(final Activity activity, ArrayList<Radio> radios) {
        RadiosAdapter adapter = new RadiosAdapter(activity, radios);
        adapter.setItemSendId(new ItemSendId() {
            @Override
            public void sendItemId(int Id) {
                // This broadcast is sent before the new player starts. The tests show an already
                // open PlayerActivity finishing on it, so only the new screen stays.
                activity.sendBroadcast(new Intent("MAYBE_ACTION"));
                // The radio's _id travels as the "id" extra, the same key the tests use to open
                // PlayerActivity directly.
                activity.startActivity(new Intent(activity, PlayerActivity.class).putExtra("id", Id));
            }
        });
        return adapter;
    }
}
