/*
 * Shows the detail screen for one catalogue entry whose id arrives as the "item_id" intent extra.
 * The data comes from a JSON document loaded through Application.loadJSONFromAsset(). getMap
 * builds the current Map and its gallery slider, and setMaps fills a horizontal list of every
 * other entry. A favourite button follows a LiveData query on the DAO and writes through RxJava on
 * the io scheduler. Native ads fill a frame on the screen and a frame in the install popup, taken
 * from Application's cached Google or Yandex ads or loaded on demand. The popup's button opens
 * DownloadActivity for the same id.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coolerfall.download.DownloadManager;
import com.developer.kalert.KAlertDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;
import com.yandex.mobile.ads.nativeads.template.NativeBannerView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives card clicks from the adapter. onCardClick indexes mapList, so it relies on the
 * adapter showing that same list in the same order.
 */
public class DetailActivity extends AppCompatActivity implements AppsAdapter.OnCardClickListener {

    private static final String TAG = "MEOW";
    private static final String [] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public ImageView thumbnail;
    public TextView name;
    public TextView description;
    public TextView views;
    public TextView downloads;
    public TextView rating;
    public TextView version;
    private Button button;
    private LinearLayout recommend_layout;
    private ProgressDialog pDialog;
    private SliderItem app;
    private DownloadManager downloadManager;
    private NativeAd nativeAd;
    private String api_token = "";

    /**
     * Every catalogue entry except the one shown here. It is filled by setMaps and is the backing
     * list of moreAdapter.
     */
    private List<Map> mapList;

    private List<SliderItem> appList = new ArrayList<>();

    /**
     * Holds the gallery slides. galleryAdapter is built on this same list object at field
     * initialisation, so getMap can add rows here and then only needs to call
     * notifyDataSetChanged.
     */
    private List<SliderItem> sliderItemList = new ArrayList<>();
    private RecyclerView recyclerView;
    private GalleryAdapter galleryAdapter = new GalleryAdapter(DetailActivity.this, sliderItemList);
    MoreAdapter moreAdapter;
    private String related_apps_url = "";
    public String url="";
    public String rate_url = "";
    public String click_url = "";
    private Dialog infoPopUp;
    private MapDao mapDao;
    private Button favButton;
    /**
     * Collects the subscriptions from insertMap and removeMap so that onDestroy can dispose any
     * that are still running.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    FrameLayout frameLayout;
    FrameLayout frameLayoutPopUp;
    TextView mapName;
    public int map_id;
    ImageView closeButton;
    String lang;
    public Map map;
    RecyclerView recyclerViewMods;
    NativeAdView nativeAdView;
    NativeAdView nativeAdViewPopUp;
    TextView textViewAll;
    SliderView sliderView;

    /**
     * The order of steps matters here. getMap must run before anything reads map, because it is
     * the only place that assigns it. The popup dialog must also exist before setNativeAds, which
     * puts an ad into the popup's placeholder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mapDao = MapDatabase.getInstance(getApplication()).mapDao();

        name = findViewById(R.id.title);
        description = findViewById(R.id.description);
        views = findViewById(R.id.views);
        downloads = findViewById(R.id.downloads);
        rating = findViewById(R.id.rating);
        version = findViewById(R.id.version);
        thumbnail = findViewById(R.id.thumbnail);
        button = findViewById(R.id.button);
        recommend_layout = findViewById(R.id.recommend_layout);
        closeButton = findViewById(R.id.popup_close);
        favButton = findViewById(R.id.fav_btn);

        // The install popup is built once and reused. download_click shows it, and
        // onPopupButtonClick, onCloseClick and onDestroy dismiss it.
        infoPopUp = new Dialog(this);
        infoPopUp.setContentView(R.layout.popup_window);
        infoPopUp.setCanceledOnTouchOutside(true);
        infoPopUp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        infoPopUp.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Bundle.getInt returns 0 when the key is missing, so an intent without "item_id" looks
        // for the entry with id 0.
        map_id = getIntent().getExtras().getInt("item_id");
        lang = Locale.getDefault().getLanguage();

        Random random = new Random();
        int myRandomNo = random.nextInt(10);

        mapList = new ArrayList<>();

        moreAdapter = new MoreAdapter(this, mapList);
        recyclerView = findViewById(R.id.recycler_view);

        recyclerViewMods = findViewById(R.id.recyclerViewMods);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false);
        recyclerViewMods.setLayoutManager(layoutManager);

        sliderView = findViewById(R.id.imageSlider);

        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(3); //set scroll delay in seconds
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();

        // Fills map, the text views, the gallery and appList from the JSON. The popup text, the
        // button label and the favourite observer below all read map afterwards.
        getMap();

                    mapName = infoPopUp.findViewById(R.id.map_name);

                    mapName.setText(getText(R.string.chosen) + " " + map.getName() + ". " + getText(R.string.want_to_install));

                    // The label depends on the entry type: "map", "mod" or "skin". Any other type
                    // leaves the button's layout text unchanged.
                    if (map.getType().equals("map")) {
                        // The text starts with two spaces. The ImageSpan covers only index 0 to 1,
                        // so the first space is drawn as the plus icon and the second space
                        // separates the icon from the label.
                        Spannable sb = new SpannableString("  " + getString(R.string.install_map));
                        sb.setSpan(new ImageSpan(this, R.drawable.plus, DynamicDrawableSpan.ALIGN_CENTER), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        button.setText(sb);
                    }
                    else
                    if (map.getType().equals("mod")) {
                        Spannable sb = new SpannableString("  " + getString(R.string.install_addon));
                        sb.setSpan(new ImageSpan(this, R.drawable.plus, DynamicDrawableSpan.ALIGN_CENTER), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        button.setText(sb);
                    }
                    else
                    if (map.getType().equals("skin")) {
                        Spannable sb = new SpannableString("  " + getString(R.string.install_skinpack));
                        sb.setSpan(new ImageSpan(this, R.drawable.plus, DynamicDrawableSpan.ALIGN_CENTER), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        button.setText(sb);
                    }

                    setMaps();

                    setNativeAds();

                    textViewAll = findViewById(R.id.textViewAll);
                    // A URLSpan over the whole text gives it link colour and underline. No
                    // movement method is set, so the click is handled by the OnClickListener
                    // below, which opens MainActivity.
                    SpannableString s = new SpannableString(textViewAll.getText());
                    int start = 0;
                    int end = s.length();
                    s.setSpan(new URLSpan(""), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textViewAll.setText(s, TextView.BufferType.SPANNABLE);
                    textViewAll.setClickable(true);
                    textViewAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DetailActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });

                    // The observer runs again whenever the favourite row changes. After a click
                    // inserts or removes the row, the next emission rebinds the listener to the
                    // opposite action. The label is also set straight away so the user sees the
                    // change before the database write finishes.
                    getFavouriteMap(map.getId()).observe(this, (mapFromDb) -> {
                        if (mapFromDb == null) {
                            favButton.setText(getBaseContext().getString(R.string.add_to_favourite));
                            favButton.setOnClickListener(view -> {
                                insertMap(map);
                                Toast.makeText(DetailActivity.this, R.string.added_to_favourites, Toast.LENGTH_SHORT).show();
                                favButton.setText(getBaseContext().getString(R.string.remove_from_favourite));
                            });
                        } else {
                            favButton.setText(getBaseContext().getString(R.string.remove_from_favourite));
                            favButton.setOnClickListener(view -> {
                                removeMap(map.getId());
                                Toast.makeText(DetailActivity.this, R.string.removed_from_favourite, Toast.LENGTH_SHORT).show();
                                favButton.setText(getBaseContext().getString(R.string.add_to_favourite));
                            });
                        }
                    });
    }

    /**
     * Ads are placed again when the activity comes back from stopped, so a returning user gets a
     * fresh ad from the cache or a new load.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        setNativeAds();
    }

    /**
     * Parses the same "items" array as getMap and adds every entry whose id is not map_id. For
     * example, with ids 1, 2 and 3 and map_id 2, mapList becomes entries 1 and 3. Local file paths
     * are passed as null here because only getMap computes the download location.
     */
    public void setMaps(){
        JSONArray jsonArray = null;

        String json = Application.getInstance().loadJSONFromAsset();

        try {
            JSONObject obj = new JSONObject(json);
            jsonArray = obj.getJSONArray("items");

            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int id = jsonObject.getInt("id");
                String name;
                // The language code from the default locale chooses between the "name_en" field
                // and the plain "name" field.
                if(lang != "ru"){
                    name = jsonObject.getString("name_en");
                } else {
                    name = jsonObject.getString("name");
                }
                String views = jsonObject.getString("views");
                String description = jsonObject.getString("description");
                String archive = jsonObject.getString("archive");
                String image_url = jsonObject.getString("image");
                // The "rating" string is read twice: once parsed to a float for display, and once
                // kept as text in the rating_url argument. A non-numeric value throws
                // NumberFormatException, which the JSONException catch does not handle.
                float rating_var = Float.parseFloat(jsonObject.getString("rating"));
                String version = jsonObject.getString("version");
                String downloads = jsonObject.getString("downloads");
                String rating_url = jsonObject.getString("rating");
                String type = jsonObject.getString("type");

                Map map_new = new Map(id, name, description, archive, image_url, null, views, rating_var, version, downloads, rating_url, type);

                if (map_new.getId() != map_id)
                    mapList.add(map_new);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        recyclerViewMods.setAdapter(moreAdapter);
    }

    /**
     * Returns the DAO's observable query for one favourite. The observer in onCreate treats a null
     * value as "not a favourite".
     */
    public LiveData<Map> getFavouriteMap(int mapId) {
        return mapDao.getFavouriteMap(mapId);
    }

    /**
     * Runs the DAO insert on the RxJava io scheduler and keeps the Disposable, so onDestroy can
     * cancel it if it is still pending.
     */
    public void insertMap(Map map) {
        Disposable disposable = mapDao.insertMap(map)
                .subscribeOn(Schedulers.io())
                .subscribe();
        compositeDisposable.add(disposable);
    }

    /**
     * Works the same way as insertMap but removes the favourite with the given id.
     */
    public void removeMap(int mapId) {
        Disposable disposable = mapDao.removeMap(mapId)
                .subscribeOn(Schedulers.io())
                .subscribe();
        compositeDisposable.add(disposable);
    }

    @Override
    public void onCardClick(View view, int position) {

        Map selectedMap = mapList.get(position);

        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("item_id", selectedMap.getId());
        startActivity(intent);
    }

    /**
     * Fills two ad slots the same way. Index 0 of the cached lists goes to the screen's frame and
     * index 1 to the popup's frame. Each slot tries a cached Google ad first, then a cached Yandex
     * ad, and only then loads a new AdMob native ad, which falls back to a Yandex load if it
     * fails. For example, with one cached Google ad and no Yandex ads, the screen shows Google ad
     * 0 and the popup triggers a new AdMob request.
     */
    private void setNativeAds(){
        if (Application.getInstance().googleNativeAd != null && Application.getInstance().googleNativeAd.size() > 0) {
            nativeAdView = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.gnt_custom_small_alt, null);
            Application.getInstance().populateNativeAdView(Application.getInstance().googleNativeAd.get(0), nativeAdView);
            frameLayout = findViewById(R.id.fl_adplaceholder);
            // Both the cached and the loaded paths clear the frame before adding, so calling this
            // again from onRestart replaces the old ad instead of stacking a second one.
            frameLayout.removeAllViews();
            frameLayout.addView(nativeAdView);
            // After using cached ad 0, Application.loadNativeAd() is called. It is not called when
            // the cached ad goes into the popup slot.
            Application.getInstance().loadNativeAd();
        }
        else if(Application.getInstance().yandexNativeAds.size() > 0){
            NativeBannerView nativeBannerView = new NativeBannerView(this);
            nativeBannerView.setAd(Application.getInstance().yandexNativeAds.get(0));
            frameLayout = findViewById(R.id.fl_adplaceholder);
            frameLayout.removeAllViews();
            frameLayout.addView(nativeBannerView);
        } else {
            AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admob_native))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            nativeAdView = (NativeAdView) getLayoutInflater()
                                    .inflate(R.layout.gnt_custom_small_alt, null);
                            Application.getInstance().populateNativeAdView(nativeAd, nativeAdView);

                            frameLayout = findViewById(R.id.fl_adplaceholder);
                            frameLayout.removeAllViews();
                            frameLayout.addView(nativeAdView);
                        }

                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Fall back to a Yandex ad
                            setYandexNativeFrameAd();
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .build())
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }

        // This check is independent of the first slot. Slot 1 needs at least two cached entries,
        // so a list of size one never supplies the popup ad.
        if (Application.getInstance().googleNativeAd != null && 1 < Application.getInstance().googleNativeAd.size()) {
            nativeAdViewPopUp = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.gnt_custom_small, null);
            Application.getInstance().populateNativeAdView(Application.getInstance().googleNativeAd.get(1), nativeAdViewPopUp);
            // This looks up the placeholder inside the popup's own layout, which uses the same
            // view id as the activity's frame. That is why infoPopUp.findViewById is used here and
            // not the activity's findViewById.
            frameLayoutPopUp = infoPopUp.findViewById(R.id.fl_adplaceholder);
            frameLayoutPopUp.removeAllViews();
            frameLayoutPopUp.addView(nativeAdViewPopUp);
        }
        else if(1 < Application.getInstance().yandexNativeAds.size()){
            NativeBannerView nativeBannerView = new NativeBannerView(this);
            nativeBannerView.setAd(Application.getInstance().yandexNativeAds.get(1));
            frameLayoutPopUp = infoPopUp.findViewById(R.id.fl_adplaceholder);
            frameLayoutPopUp.removeAllViews();
            frameLayoutPopUp.addView(nativeBannerView);
        } else {
            AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admob_native))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            nativeAdViewPopUp = (NativeAdView) getLayoutInflater()
                                    .inflate(R.layout.gnt_custom_small, null);
                            Application.getInstance().populateNativeAdView(nativeAd, nativeAdViewPopUp);

                            frameLayoutPopUp = infoPopUp.findViewById(R.id.fl_adplaceholder);
                            frameLayoutPopUp.removeAllViews();
                            frameLayoutPopUp.addView(nativeAdViewPopUp);
                        }

                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Fall back to a Yandex ad
                            setYandexNativeFramePopupAd();
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .build())
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Fallback for the screen frame after an AdMob load fails. If the Yandex load also fails, the
     * error is only logged and the frame keeps whatever it already held.
     */
    private void setYandexNativeFrameAd(){
        final NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.setNativeAdLoadListener(new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(final com.yandex.mobile.ads.nativeads.NativeAd ad) {

                NativeBannerView nativeBannerView = new NativeBannerView(DetailActivity.this);
                nativeBannerView.setAd(ad);
                frameLayout = findViewById(R.id.fl_adplaceholder);
                frameLayout.removeAllViews();
                frameLayout.addView(nativeBannerView);

            }

            @Override
            public void onAdFailedToLoad(final AdRequestError error) {
                Log.e("CASEE", error.getDescription());
            }
        });

        final NativeAdRequestConfiguration adRequestConfiguration =
                new NativeAdRequestConfiguration.Builder("YOUR_YANDEX_AD_UNIT_ID").build();
        nativeAdLoader.loadAd(adRequestConfiguration);
    }

    /**
     * Fallback for the popup frame. It mirrors setYandexNativeFrameAd but targets the placeholder
     * inside infoPopUp.
     */
    private void setYandexNativeFramePopupAd(){
        final NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.setNativeAdLoadListener(new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(final com.yandex.mobile.ads.nativeads.NativeAd ad) {

                NativeBannerView nativeBannerView = new NativeBannerView(DetailActivity.this);
                nativeBannerView.setAd(ad);
                frameLayoutPopUp = infoPopUp.findViewById(R.id.fl_adplaceholder);
                frameLayoutPopUp.removeAllViews();
                frameLayoutPopUp.addView(nativeBannerView);
            }

            @Override
            public void onAdFailedToLoad(final AdRequestError error) {
                Log.e("CASEE", error.getDescription());
            }
        });

        final NativeAdRequestConfiguration adRequestConfiguration =
                new NativeAdRequestConfiguration.Builder("YOUR_YANDEX_AD_UNIT_ID").build();
        nativeAdLoader.loadAd(adRequestConfiguration);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow finishes this activity and returns true to mark the event
        // handled. Every other item goes to the superclass.
        switch(menuItem.getItemId()){
            case android.R.id.home:
                super.finish();
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    public void download_click(View view){

        infoPopUp.show();

    }

    /**
     * Dismisses the popup if it is showing, then opens DownloadActivity with the same item_id this
     * screen received.
     */
    public void onPopupButtonClick(View view) {
        if(infoPopUp.isShowing())
            infoPopUp.dismiss();
        Intent intent = new Intent(this, DownloadActivity.class);
        intent.putExtra("item_id", map_id);
        startActivity(intent);
    }

    /**
     * Asks for confirmation before closing the install popup. Confirming closes both the dialog
     * and the popup, while cancelling closes only the dialog and leaves the popup open.
     */
    public void onCloseClick(View view){
        new KAlertDialog(this, 3)
                .setTitleText(getString(R.string.cancel_dialog_title))
                .setContentText(getString(R.string.cancel_dialog_text))
                .setCancelText(getString(R.string.cancel_dialog_no))
                .setConfirmText(getString(R.string.cancel_dialog_yes))
                .confirmButtonColor(R.drawable.dialog_button, this)
                .cancelButtonColor(R.drawable.dialog_button, this)
                .setTitleTextSize(20)
                .setContentTextSize(18)
                .showCancelButton(true)
                .setCancelClickListener(kAlertDialog -> kAlertDialog.cancel())
                .setConfirmClickListener(kAlertDialog -> {
                    kAlertDialog.cancel();
                    if(infoPopUp.isShowing())
                        infoPopUp.dismiss();
                }).show();
    }

    /**
     * Scans "items" for the entry whose id equals map_id and builds map, its download path and the
     * slider rows. It then reads "related_apps" into appList and binds the text views. The code
     * after the try block reads map, so the JSON must contain an entry with this id.
     */
    public void getMap() {

        JSONArray jsonArray = null;

        String json = Application.getInstance().loadJSONFromAsset();

        try {
            JSONObject obj = new JSONObject(json);
            jsonArray = obj.getJSONArray("items");

            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int id = jsonObject.getInt("id");
                if(id == map_id) {
                    String name;
                    String description;
                    // The language code chooses between the English name and description fields
                    // and the plain ones.
                    if (lang != "ru") {
                        name = jsonObject.getString("name_en");
                        description = jsonObject.getString("description_en");
                    } else {
                        name = jsonObject.getString("name");
                        description = jsonObject.getString("description");
                    }
                    String views = jsonObject.getString("views");
                    String archive = jsonObject.getString("archive");
                    String image_url = jsonObject.getString("image");
                    float rating_var = Float.parseFloat(jsonObject.getString("rating"));
                    String version = jsonObject.getString("version");
                    String downloads = jsonObject.getString("downloads");
                    String rating_url = jsonObject.getString("rating");
                    String type = jsonObject.getString("type");

                    // The file name is the part of the archive path after the last slash. For
                    // example, "files/pack.mcworld" gives "pack.mcworld". If there is no slash,
                    // lastIndexOf returns -1, the +1 makes it 0, and the whole string is kept.
                    String filename = archive.substring(archive.lastIndexOf("/") + 1);
                    // The download target is the app's external Downloads directory joined with
                    // that file name. The path is stored in map so other screens can find the
                    // file.
                    String location = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + filename;

                    map = new Map(id, name, description, archive, image_url, location, views, rating_var, version, downloads, rating_url, type);

                    JSONArray gallery_images = jsonObject.getJSONArray("gallery");

                    for(int j = 0; j < gallery_images.length(); j++){
                        SliderItem galleryRow = new SliderItem();
                        galleryRow.setImageUrl(gallery_images.getString(j));
                        sliderItemList.add(galleryRow);
                    }

                    // Without gallery images the slider shows the main image
                    if(gallery_images.length() == 0){
                        SliderItem galleryRow = new SliderItem();
                        galleryRow.setImageUrl(image_url);
                        sliderItemList.add(galleryRow);
                    }

                    galleryAdapter.notifyDataSetChanged();
                }
            }
            // The document is parsed again to read the top-level "related_apps" array. Every entry
            // becomes a SliderItem in appList with its name, image, url and string id.
            JSONArray related_apps = null;
            JSONObject obj2 = new JSONObject(json);

            related_apps = obj2.getJSONArray("related_apps");

            for(int i = 0; i < related_apps.length(); i++) {
                JSONObject jsonObject = related_apps.getJSONObject(i);

                String name;

                if (lang != "ru")
                    name = jsonObject.getString("name_en");
                else
                    name = jsonObject.getString("name");

                String image_url = jsonObject.getString("image");

                String app_url = jsonObject.getString("url");

                String id = jsonObject.getString("id");

                SliderItem sliderItem = new SliderItem();
                sliderItem.setDescription(name);
                sliderItem.setImageUrl(image_url);
                sliderItem.setUrl(app_url);
                sliderItem.setId(id);

                appList.add(sliderItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        name.setText(map.getName());
        views.setText(map.getViews());
        downloads.setText(map.getDownloads());

        // A rating of exactly 0 shows the "no rating" text instead of "0.0".
        if(map.getRating() == 0F)
            rating.setText(getString(R.string.no_rating));
        else
            rating.setText(String.valueOf(map.getRating()));

        // The JSON may hold the literal text "null" or a blank string for version, and both show
        // the "no version" text.
        if(map.getVersion().equals("null") || map.getVersion().trim().length() == 0)
            version.setText(getString(R.string.no_version));
        else
            version.setText(map.getVersion());

        // From API 24 the two-argument Html.fromHtml is used so that paragraphs are separated by
        // single line breaks. Older devices use the one-argument form. In both cases
        // LinkMovementMethod makes links in the description tappable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    description.setText(Html.fromHtml(map.getDescription(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                    description.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    description.setText(Html.fromHtml(map.getDescription()));
                    description.setMovementMethod(LinkMovementMethod.getInstance());
                }

        // The adapter is attached after the rows are added, so the slider starts with the full
        // gallery.
        sliderView.setSliderAdapter(galleryAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Disposes pending favourite writes and dismisses the popup before the window goes away, so
     * the dialog does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
        infoPopUp.dismiss();
    }
}
