/*
 * Player screen for one radio station. onCreate reads the station id from the launching intent,
 * loads that row from the radio table, and fills the title, the genre/city line, the asset image
 * and the favorite star; if a network is available it starts PlayerService. The play/pause button
 * starts or stops the service according to the static isPlay flag, and the star button flips the
 * row's favorites column between "1" and "0". Broadcast receivers close the screen on
 * MAYBE_ACTION, reset the play icon on service status messages and toast network changes. Drawer
 * items open other screens behind an interstitial ad or share the app.
 */
package ru.alrania.allradios;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.makeramen.roundedimageview.RoundedImageView;

import ru.alrania.allradios.data.DBHeler;

public class PlayerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    ImageButton btnPLayPause;
    DBHeler db;
    /**
     * Static, so its value outlives this activity instance. It is set only by startPlayerService
     * and stopPlayerService; the service's status broadcast changes the icon but not this flag.
     */
    static boolean isPlay;
    /**
     * These empty defaults stay in place when no row matches radioID, and the later setText and
     * equals calls then work on empty text.
     */
    private String stream = "";
    private String radio = "";
    private String genre = "";
    private String city = "";
    private String favorites = "";
    private String img;
    private int radioID;
    private TextView txtRadio, txtCategoryCity;
    private ImageButton btnFavorites;
    private RoundedImageView imgRadio;
    BroadcastReceiver closeReceiver;
    private InterstitialAd adMob;
    AdRequest adRequesti;
    /**
     * Broadcasting this action finishes the activity. closeReceiver is registered for it in
     * onCreate and released in onDestroy.
     */
    private String MAYBE_ACTION = "MAYBE_ACTION";
    BroadcastReceiver serviceReceiver;
    public static String LOG_TAG = "my_log";
    /**
     * Service broadcasts carry an int under SERVICE_PARAM. SERVICE_STATUS (0) is also the default
     * used when that extra is missing, so a broadcast on this action without the extra counts as a
     * status message and resets the button to play.
     */
    public final static String BROADCAST_ACTION = "ru.alrania.allradios"; // unique action name

    // PARAMS (extras)
    public static final String SERVICE_PARAM = "param";

    // PARAMS VALUES
    public static final int SERVICE_STATUS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Set Version number at menu
        View headerView = navigationView.getHeaderView(0);
        TextView txtHeaderVersion = headerView.findViewById(R.id.txtHeaderVersion);
        // The displayed version is the version string resource followed by a fixed " 1.1".
        txtHeaderVersion.setText(getResources().getString(R.string.version) + " 1.1");



        // Init DB
        db = new DBHeler(this);
        db.openDataBase();
        // The queries below go through the db.database field rather than the value returned by
        // getWritableDatabase.
        db.getWritableDatabase();

        btnPLayPause = findViewById(R.id.btnPLayPause);
        btnFavorites = findViewById(R.id.btnFavorites);
        txtRadio = findViewById(R.id.txtRadio);
        txtCategoryCity = findViewById(R.id.txtCategoryCity);
        imgRadio = findViewById(R.id.imgRadio);



        // Get DATA
        Bundle args = getIntent().getExtras();
        // getInt returns 0 when the "id" extra is absent. args itself is null for an intent
        // without extras, and the call would then fail.
        radioID= args.getInt("id");
        // The int id is concatenated into the SQL text: with radioID 7 the query is SELECT * FROM
        // radio WHERE _id = 7.
        String query = "SELECT * FROM radio WHERE _id = " + radioID;
        Cursor cursor = db.database.rawQuery(query, null);
        try {
            if (cursor.getCount() != 0) {
                // With a zero count the fields keep their defaults. If several rows matched, the
                // last row's values would win.
                while (cursor.moveToNext()) {
                    stream = cursor.getString(cursor.getColumnIndex("url"));
                    radio = cursor.getString(cursor.getColumnIndex("title"));
                    genre = cursor.getString(cursor.getColumnIndex("category"));
                    city = cursor.getString(cursor.getColumnIndex("city"));
                    favorites = cursor.getString(cursor.getColumnIndex("favorites"));
                    img = cursor.getString(cursor.getColumnIndex("img"));
                }
            }
        }catch (SQLException e){

        } finally {
            // Closing in finally releases the cursor whether or not a SQLException was caught.
            cursor.close();
        }

        // Set Data
        setTitle(radio);
        txtRadio.setText(radio);
        // For genre "Pop" and city "Kazan" the line reads "Pop / Kazan".
        txtCategoryCity.setText(genre + " / " + city);
        Glide.with(this).load(Uri.parse("file:///android_asset/images/" + img + ".png")).into(imgRadio);
        // Any favorites value other than "1" or "0", including the empty default, leaves the icon
        // defined in the layout.
        if(favorites.equals("1")){
            btnFavorites.setImageResource(R.drawable.ic_star);
        }else if(favorites.equals("0")){
            btnFavorites.setImageResource(R.drawable.ic_star_border);
        }

        // Start player
        if (NetworkUtil.getConnectivityStatus(this)!= NetworkUtil.TYPE_NOT_CONNECTED) {
            // Playback starts on its own only when NetworkUtil reports a connection. Otherwise
            // isPlay keeps whatever static value it already had, and the button keeps its layout
            // icon.
            startPlayerService();
        }

        // Close this activity when MAYBE_ACTION is broadcast
        closeReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };

        IntentFilter intentFilter = new IntentFilter(MAYBE_ACTION);
        // Registered once per activity instance here and released in onDestroy.
        this.registerReceiver(closeReceiver, intentFilter);

        // Create InterstitialAd
        adMob = new InterstitialAd(this);
        adMob.setAdUnitId(getResources().getString(R.string.admob_i));

        adRequesti = new AdRequest.Builder().build();
        adMob.loadAd(adRequesti);
    }
    /**
     * Created as a field, so the same object is registered in onResume and unregistered later.
     * Every connectivity or Wi-Fi state broadcast shows NetworkUtil's status text as a toast.
     */
    private BroadcastReceiver networkChangeReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, NetworkUtil.getConnectivityStatusString(context), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Sends the stream URL and station title to PlayerService with the start-foreground action. It
     * then sets the flag and the stop icon as soon as the intent is sent, without waiting for the
     * service to respond.
     */
    public void startPlayerService(){
        Intent serviceIntent = new Intent(this, PlayerService.class);
        serviceIntent.putExtra(PlayerService.KEY_STREAM, stream);
        serviceIntent.putExtra(PlayerService.KEY_RADIO, radio);
        serviceIntent.setAction(PlayerConstants.ACTION.STARTFOREGROUND_ACTION);
        startService(serviceIntent);
        isPlay = true;
        btnPLayPause.setImageResource(R.drawable.ic_stop);
    }

    private void stopPlayerService(){
        Intent serviceIntent = new Intent(this, PlayerService.class);
        serviceIntent.setAction(PlayerConstants.ACTION.STOPFOREGROUND_ACTION);
        // Stops the service, then sets the flag to not playing and shows the play icon.
        stopService(serviceIntent);
        isPlay = false;
        btnPLayPause.setImageResource(R.drawable.ic_play);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Drop the receivers of the previous resume, so each is registered only once
        if (serviceReceiver != null) {
            unregisterReceiver(serviceReceiver);
            unregisterReceiver(networkChangeReceiver);
        }

        // Get status of player from the service
        serviceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int param = intent.getIntExtra(SERVICE_PARAM, SERVICE_STATUS);

                // Only a status message touches the button: it switches the icon to play and
                // leaves isPlay unchanged.
                if (param == SERVICE_STATUS) {
                    btnPLayPause.setImageResource(R.drawable.ic_play);
                }

            }

        };

        // A new receiver is built and registered each time the activity resumes; onDestroy
        // unregisters the last one.
        IntentFilter intentSFilter = new IntentFilter(BROADCAST_ACTION);
        registerReceiver(serviceReceiver, intentSFilter);

        //Get status of internet connection
        this.registerReceiver(this.networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The same receiver object is registered for both the connectivity and the Wi-Fi state
        // actions.
        this.registerReceiver(this.networkChangeReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister receivers
        if(networkChangeReceiver != null) {
            this.unregisterReceiver(networkChangeReceiver);
        }

        // Releases closeReceiver from onCreate and the most recent serviceReceiver built in
        // onResume.
        unregisterReceiver(closeReceiver);
        unregisterReceiver(serviceReceiver);
    }

    /**
     * Toggles the row's favorites column with an update keyed on _id. The favorites field is
     * flipped before the result is checked, so repeated taps alternate. update returns the number
     * of affected rows; the icon and success toast follow only when that value is not -1.
     */
    public void onFavorites(View view) {
        ImageButton button = (ImageButton)view;

        // Remove radio from Favorites
        if(favorites.equals("1")){
            ContentValues cv = new ContentValues();
            cv.put("favorites", "0");
            // With radioID 7 the where clause is "_id= 7".
            long result = db.database.update("radio", cv, "_id= " + radioID, null);
            favorites = "0";
            if(result == -1){
                Toast.makeText(PlayerActivity.this, "Ошибка", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(PlayerActivity.this, "Удалено из избранное", Toast.LENGTH_SHORT).show();
                button.setImageResource(R.drawable.ic_star_border);
            }
            // Add radio to Favorites
        }else if(favorites.equals("0")){
            ContentValues cv = new ContentValues();
            cv.put("favorites", "1");
            long result = db.database.update("radio", cv, "_id= " + radioID, null);
            favorites = "1";
            if(result == -1){
                Toast.makeText(PlayerActivity.this, "Ошибка", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(PlayerActivity.this, "Добавлено в избранное", Toast.LENGTH_SHORT).show();
                button.setImageResource(R.drawable.ic_star);
            }
        }
    }

    // Play or Pause Radio Stream
    public void onPlayPause(View view) {
        // With a connection, the static isPlay flag chooses stop or start. Without one, a toast is
        // shown and the service is stopped, which also returns the button to play.
        if (NetworkUtil.getConnectivityStatus(this)!= NetworkUtil.TYPE_NOT_CONNECTED) {
            if(isPlay){
                stopPlayerService();
            }else{
                startPlayerService();
            }
            // If no internet connection
        }else{
            Toast.makeText(PlayerActivity.this, "Нет подключения к интернету", Toast.LENGTH_LONG).show();
            stopPlayerService();
        }
    }

    // Share current Radio
    public void onShare(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text joins a fixed prefix, the station title and the share_radio_text
        // resource.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Я слушаю " + radio + " " + getResources().getString(R.string.share_radio_text));
        sendIntent.setType("text/plain");

        try {
            // Wrapping the intent in a chooser lets the user pick the target app;
            // ActivityNotFoundException is caught and shown as an error toast.
            startActivity(Intent.createChooser(sendIntent, "Поделиться Радио"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Ошибка", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    // Showing ADs before starting new activity
    private void showAds(final Intent intent, Context context){

        // Offline, the target screen opens at once. On mobile or Wi-Fi a new ad request starts; if
        // an interstitial is already loaded it is shown, otherwise the target opens immediately.
        // For any other connectivity type nothing opens.
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            startActivity(intent);
        }else if(((NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_MOBILE) | (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_WIFI))){
            AdRequest adRequest = new AdRequest.Builder().build();
            adMob.loadAd(adRequest);

            if(adMob.isLoaded()) {
                adMob.show();
            }else{
                startActivity(intent);
            }

            // The listener is set after show() and replaced on every call, so closing an ad opens
            // the intent from the latest call and then requests the next ad.
            adMob.setAdListener(new AdListener(){
                public void onAdClosed() {
                    startActivity(intent);
                    AdRequest adRequesti = new AdRequest.Builder().build();
                    adMob.loadAd(adRequesti);

                }
            });

        }
    }

    // Share this Application
    private void share(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
        sendIntent.setType("text/plain");

        try {
            startActivity(Intent.createChooser(sendIntent, "Поделиться приложением"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Ошибка", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Favorites and About go through showAds and then finish this activity; Share opens the
        // chooser and keeps this screen. The drawer is closed in every case, and returning true
        // marks the item as handled.
        int id = item.getItemId();

        if (id == R.id.nav_favorites) {
            showAds(new Intent(this, FavoritesActivity.class), this);

            // finish runs right after showAds returns, not when the ad is closed.
            finish();
        } else if (id == R.id.nav_about) {
            showAds(new Intent(this, AboutActivity.class), this);

            finish();
        } else if (id == R.id.nav_share) {
            share();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
