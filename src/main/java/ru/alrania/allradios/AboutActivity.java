/*
 * Shows the app name and, on a second line, the version label followed by a fixed " 1.1", all in
 * one padded TextView built in code with no layout file.
 */
package ru.alrania.allradios;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(getResources().getString(R.string.app_name) + "\n"
                + getResources().getString(R.string.version) + " 1.1");
        setContentView(text);
    }
}
