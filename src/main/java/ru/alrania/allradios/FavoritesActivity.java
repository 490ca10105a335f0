/*
 * Lists the radios whose favorites column holds "1" in a RecyclerView built in code. It reuses
 * MainActivity's query and adapter, so tapping a row opens the player just as on the main screen.
 */
package ru.alrania.allradios;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.alrania.allradios.data.Contract;
import ru.alrania.allradios.data.DBHeler;

/**
 * The radios marked as favorites.
 */
public class FavoritesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBHeler db = new DBHeler(this);
        // This must run before MainActivity.radios, which reads db.database, and that field is set
        // only here.
        db.openDataBase();

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(MainActivity.radiosAdapter(this,
                MainActivity.radios(db, Contract.Entry.COLUMN_FAVORITES, "1")));
        setContentView(list);
    }
}
