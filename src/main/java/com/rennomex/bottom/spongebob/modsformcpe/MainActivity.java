/*
 * Launcher screen. onCreate reads the language, fills a vertical list with getMaps' items, and
 * opens DetailActivity with the tapped item's id. getMaps parses the "items" array of the items
 * JSON into Map objects. The three button handlers open the Favourites, Downloaded and Apps
 * screens.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: lists every catalogue item and leads to Favourites, Downloaded and Other apps.
 */
public class MainActivity extends AppCompatActivity {

    private ModsAdapter modsAdapter;
    String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Read once in onCreate; getMaps picks Russian fields only when this is "ru", and English
        // ones for anything else, including null.
        lang = Locale.getDefault().getLanguage();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        modsAdapter = new ModsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(modsAdapter);
        // DetailActivity receives only the item id under "item_id", not the Map itself.
        modsAdapter.setOnClickListener(map -> {
            Intent intent = new Intent(MainActivity.this, DetailActivity.class);
            intent.putExtra("item_id", map.getId());
            startActivity(intent);
        });
        modsAdapter.setMaps(getMaps());
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * One Map per entry of "items", named for the locale. A JSONException stops the loop and keeps
     * the items already read.
     */
    public List<Map> getMaps() {
        List<Map> maps = new ArrayList<>();
        try {
            // Map here is this package's Map class, not java.util.Map, which is not imported.
            JSONArray jsonArray = new JSONObject(Application.getInstance().loadJSONFromAsset()).getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                boolean ru = "ru".equals(lang);
                // The archive field goes into url, archive_name stays null, and "rating" is used
                // twice: parsed to a float and kept as text. For example "4.5" gives 4.5f and
                // "4.5".
                maps.add(new Map(
                        object.getInt("id"),
                        object.getString(ru ? "name" : "name_en"),
                        object.getString(ru ? "description" : "description_en"),
                        object.getString("archive"),
                        object.getString("image"),
                        null,
                        object.getString("views"),
                        Float.parseFloat(object.getString("rating")),
                        object.getString("version"),
                        object.getString("downloads"),
                        object.getString("rating"),
                        object.getString("type")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return maps;
    }

    public void onFavouritesClick(View view) {
        startActivity(FavouriteActivity.newIntent(this));
    }

    public void onDownloadedClick(View view) {
        startActivity(DownloadedActivity.newIntent(this));
    }

    public void onAppsClick(View view) {
        startActivity(new Intent(this, AppsActivity.class));
    }
}
