/*
 * Shows a one-column list of apps read from a JSON asset and opens an app's link when its card is
 * tapped. onCreate builds the RecyclerView and adapter, registers itself for card clicks, and
 * binds the ad banner only when Application.manager exists. It then calls setMaps, which fills
 * appList from the asset. The adapter holds this same list, so setMaps adds entries straight into
 * it. onRestart clears the list before reloading it, and the home-up button finishes the activity.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleversolutions.ads.android.CASBannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsActivity extends AppCompatActivity implements AppsAdapter.OnCardClickListener {

    /**
     * Holds the last tapped app; each click overwrites it.
     */
    private App app;
    private AppsAdapter adapter;
    private List<App> appList;
    private RecyclerView recyclerView;
    /**
     * Default locale language, read once in onCreate; setMaps compares it to pick which name key
     * it reads.
     */
    String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        lang = Locale.getDefault().getLanguage();
        recyclerView = findViewById(R.id.recycler_view);

        // The adapter keeps this list by reference, so entries that setMaps adds later are the
        // ones it binds.
        appList = new ArrayList<>();
        adapter = new AppsAdapter(this, appList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnCardClickListener(this);
        // Without a manager the banner view is left unbound.
        if (Application.manager != null) {
            CASBannerView bannerView = findViewById(R.id.bannerView);
            bannerView.setManager(Application.manager);
        }
        setMaps();

    }

    @Override
    public void onCardClick(View v, int position) {
        // position comes from the holder's adapter position and indexes appList directly.
        app = appList.get(position);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("item_id", app.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The app's link becomes the ACTION_VIEW target, so whichever activity handles that URI
        // opens it, in a new task because of the flag above.
        intent.setData(Uri.parse(app.getLink()));
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing first stops a second setMaps from appending a duplicate copy of every item.
        appList.clear();
        setMaps();
    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        // Converts density-independent pixels to pixels, rounded, e.g. 8 dp at density 2.0 gives
        // 16 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Every item needs the keys id, description, image, link, version and type, plus its name key.
     * A missing key throws, which ends the loop, so items before it stay in the list. Note that
     * App takes link before image.
     */
    public void setMaps() {
        String json = Application.getInstance().loadJSONFromAssetA();
        try {
            JSONObject jsonRootObject = new JSONObject(json);
            JSONArray jsonArrayA = jsonRootObject.getJSONArray("items");
            for (int i = 0; i < jsonArrayA.length(); i++) {
                JSONObject jsonObject = jsonArrayA.getJSONObject(i);
                int id = jsonObject.getInt("id");
                String name;
                if (lang != "ru") {
                    name = jsonObject.getString("name_en");
                } else {
                    name = jsonObject.getString("name");
                }
                String description = jsonObject.getString("description");
                String image = jsonObject.getString("image");
                String link = jsonObject.getString("link");
                String version = jsonObject.getString("version");
                String type = jsonObject.getString("type");

                App app = new App(id, name, description, link, image, version, type);
                appList.add(app);
            }
        } catch (
                JSONException e)

        {
            e.printStackTrace();
        }

        // This runs even after a parse error, so a partial list is still shown, and re-setting the
        // adapter rebinds every row.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
