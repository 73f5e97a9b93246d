/*
 * Lists the favourite items from mapDao and lets the user open or remove them. Each LiveData
 * emission replaces ModsAdapter's rows and switches between the empty-state image and text and the
 * banner. Tapping a row opens DetailActivity with the item's id under item_id; swiping a row calls
 * removeMap, which deletes by id on the io scheduler without notifying the adapter itself. Back
 * and the up arrow both start MainActivity and finish this activity. setMaps parses the JSON
 * string from Application.getInstance().loadJSONFromAsset() and appends one Map per entry to the
 * given list, picking name fields by the device language.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdStatusHandler;
import com.cleversolutions.ads.AdViewListener;
import com.cleversolutions.ads.android.CASBannerView;

import io.appmetrica.analytics.AppMetrica;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteActivity extends AppCompatActivity {

    private ModsAdapter modsAdapter;
    private RecyclerView recyclerViewFavourite;
    private List<Map> mapList;
    private MapDao mapDao;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Language code of the default locale, read once in onCreate and used by setMaps; while still
     * null it counts as not ru, since "ru".equals(null) is false.
     */
    String lang;

    private ImageView imageFav;
    private TextView textViewEmpty;
    CASBannerView bannerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favourite);

        // Must be set before getMaps is called below and before any swipe reaches removeMap.
        mapDao = MapDatabase.getInstance(getApplication()).mapDao();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The enabled callback replaces normal back: a new MainActivity is started and this
        // activity finished.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent homeIntent = MainActivity.newIntent(FavouriteActivity.this);
                startActivity(homeIntent);
                finish();
            }
        });

        recyclerViewFavourite = findViewById(R.id.recycler_view_favourite);
        textViewEmpty = findViewById(R.id.text_empty);
        imageFav = findViewById(R.id.image_fav);
        modsAdapter = new ModsAdapter();
        recyclerViewFavourite.setAdapter(modsAdapter);
        recyclerViewFavourite.setLayoutManager(new LinearLayoutManager(this));
        lang =  Locale.getDefault().getLanguage();
        modsAdapter.setOnClickListener(new ModsAdapter.OnClickListener() {
            @Override
            public void onClick(Map map) {
                Intent intent = new Intent(FavouriteActivity.this, DetailActivity.class);
                intent.putExtra("item_id", map.getId());
                startActivity(intent);
            }
        });

        bannerView = findViewById(R.id.bannerView);
        // Attached only when Application has an ad manager; otherwise the banner gets none.
        if (Application.manager != null) {
            bannerView.setManager(Application.manager);
        }


        LiveData<List<Map>> maps = getMaps();
        maps.observe(this, new Observer<List<Map>>() {
            @Override
            public void onChanged(List<Map> maps) {
                modsAdapter.setMaps(maps);
                // No favourites shows the placeholder and hides the banner; any rows show the
                // banner instead.
                if (maps.size() == 0) {
                    textViewEmpty.setVisibility(View.VISIBLE);
                    imageFav.setVisibility(View.VISIBLE);
                    bannerView.setVisibility(View.GONE);
                } else {
                    textViewEmpty.setVisibility(View.GONE);
                    imageFav.setVisibility(View.GONE);
                    bannerView.setVisibility(View.VISIBLE);
                }
            }
        });


        // Swiping an item either way removes it from favourites
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT
        )
        {
            // Returning false refuses every drag; the drag directions are 0 and only swipes are
            // used.
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // Adapter position of the swiped row, e.g. the third row gives 2, used to index
                // the adapter's current list.
                int position = viewHolder.getAdapterPosition();
                // getMaps returns a copy, but its order matches the rows shown, so the index picks
                // the swiped item.
                Map map = modsAdapter.getMaps().get(position);
                // Removal goes through the database only; nothing here removes the row from the
                // adapter.
                removeMap(map.getId());
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerViewFavourite);

        // Only presentation and clicks are sent as analytics events.
        bannerView.setAdListener(new AdViewListener() {
            @Override
            public void onAdViewLoaded(CASBannerView casBannerView) {

            }

            @Override
            public void onAdViewFailed(CASBannerView casBannerView, AdError adError) {

            }

            @Override
            public void onAdViewPresented(CASBannerView casBannerView, AdStatusHandler adStatusHandler) {
                AppMetrica.reportEvent("Favourite Banner is shown");
            }

            @Override
            public void onAdViewClicked(CASBannerView casBannerView) {
                AppMetrica.reportEvent("Favourite Banner is clicked");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent home = MainActivity.newIntent(this);
            startActivity(home);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    public static Intent newIntent(Context context) {
        return new Intent(context, FavouriteActivity.class);
    }

    /**
     * Parses the root object, takes its items array and appends one Map per entry to the given
     * list, which must be non-null and mutable; the adapter's own list is not touched.
     */
    public void setMaps(List<Map> maps) {
        String json = Application.getInstance().loadJSONFromAsset();
        try {
            JSONObject jsonRootObject = new JSONObject(json);
            JSONArray jsonArray = jsonRootObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                int id = object.getInt("id");
                String name;
                String description_short;
                String resolution;
                // lang ru reads name and description_short; any other code, e.g. en or de, reads
                // the _en fields; resolution is read from the same key in both.
                if (!"ru".equals(lang)){
                    name = object.getString("name_en");
                    description_short = object.getString("description_short_en");
                    resolution = object.getString("resolution");
                } else {
                    name = object.getString("name");
                    description_short = object.getString("description_short");
                    resolution = object.getString("resolution");
                }

                String views = object.getString("views");
                String description = object.getString("description");
                String archive = object.getString("archive");
                String image = object.getString("image");
                String thumbnail = null;
                // The rating is a string in the JSON: it is parsed to a float for the bar, and the
                // same string is kept as ratingText, e.g. "4.5" gives 4.5f and "4.5".
                float rating = Float.parseFloat(object.getString("rating"));
                String version = object.getString("version");
                String downloads = object.getString("downloads");
                String ratingText = object.getString("rating");
                String type = object.getString("type");

                // Arguments are positional, so this order must match the Map constructor's
                // parameter order.
                maps.add(new Map(
                        id, name, description, archive, image,
                        thumbnail, views, rating, version, downloads, ratingText, type
                ));



            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sets the same adapter again, which rebinds its rows from the adapter's own list; the
        // maps filled above are not passed to it.
        recyclerViewFavourite.setAdapter(modsAdapter);
    }

    public LiveData<List<Map>> getMaps() {
        return mapDao.getAllFavouriteMaps();
    }

    public void removeMap(int mapId) {
        // The delete runs on the io scheduler; the disposable is kept so onDestroy can cancel it.
        Disposable disposable = mapDao.removeMap(mapId)
                .subscribeOn(Schedulers.io())
                .subscribe();
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any delete still pending when the activity is destroyed.
        compositeDisposable.dispose();
    }
}
