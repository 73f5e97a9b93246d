/*
 * Shows the detail page for the catalogue item picked by the "item_id" extra, downloads its
 * archive, and records the download in the local Room database. onCreate must call getMap before
 * anything reads map. It then fills the title and image, builds the download manager, fills the
 * horizontal list of the other items through setMaps, and places native ads in the page and in the
 * download popup. The download button queues a request whose Callback drives the popup's progress
 * views and, on success, stores the Downloaded row if none exists yet. The next button opens
 * FinalActivity with the archive path.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Logger;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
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
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the card listener so taps in the list of other items reach onCardClick.
 */
public class DownloadActivity extends AppCompatActivity implements AppsAdapter.OnCardClickListener {


    public InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * Built once in onCreate and reused for every download; it holds the progress views, the popup
     * button and a second ad placeholder.
     */
    public Dialog downloadPopUp;
    public ImageView image;
    public String image_url;
    public TextView name;
    public TextView description;
    public TextView views;
    public TextView rating;
    public TextView version;
    public Button popup_btn;
    public ProgressBar progressBar;
    public TextView popup_speed;
    public TextView popup_percent;
    public TextView popup_text;
    /**
     * Runs up to three downloads at once and is released in onDestroy.
     */
    public DownloadManager downloadManager;
    /**
     * Set by getMap from item_id.
     */
    public Map map;
    public String url = "";
    private static final String TAG = "MEOW";
    private ProgressDialog pDialog;
    /**
     * The item id from the intent; getMap selects this entry and setMaps leaves it out of the
     * list.
     */
    public int map_id;
    /**
     * Two-letter language code of the default locale, read before getMap and setMaps because both
     * pick name fields by it.
     */
    String lang;

    /**
     * Backs moreAdapter; setMaps fills it before attaching the adapter, and onCardClick indexes it
     * by adapter position.
     */
    private List<Map> mapList;
    MoreAdapter moreAdapter;
    RecyclerView recyclerViewMods;
    NativeAdView nativeAdView;
    NativeAdView nativeAdViewPopUp;
    FrameLayout frameLayout;
    FrameLayout frameLayoutPopUp;

    private String api_token = "";


    /**
     * Built next to map in getMap; this is the row inserted once a download succeeds.
     */
    Downloaded downloaded;

    private MapDao mapDao;
    TextView textViewAll;
    /**
     * Holds the insert and remove subscriptions so onDestroy can cancel any that are still
     * pending.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        name = findViewById(R.id.title);

        // The DAO obtained here serves getDownloadedMap, insertMap and removeMap.
        final MapDatabase mapDB = MapDatabase.getInstance(getApplication());
        mapDao = mapDB.mapDao();

        // The popup is built first because setNativeAds fills its ad placeholder and Callback
        // writes to its views, both later in this method or after it.
        downloadPopUp = new Dialog(this);
        downloadPopUp.setContentView(R.layout.download_window);
        // A tap outside the popup doesn't close it, so the progress stays visible until the next
        // button dismisses it.
        downloadPopUp.setCanceledOnTouchOutside(false);
        downloadPopUp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadPopUp.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popup_text = downloadPopUp.findViewById(R.id.popup_text);
        popup_btn = downloadPopUp.findViewById(R.id.popup_btn);
        progressBar = downloadPopUp.findViewById(R.id.progressBar);
        popup_percent = downloadPopUp.findViewById(R.id.percent);
        popup_speed = downloadPopUp.findViewById(R.id.speed);

        Bundle extras = getIntent().getExtras();
        // If the key is absent getInt returns 0, so getMap then matches only an entry whose id is
        // 0.
        map_id = extras.getInt("item_id");

        lang = Locale.getDefault().getLanguage();

        mapList = new ArrayList<>();
        // The adapter starts on the empty list; setMaps adds items and only then attaches it.
        moreAdapter = new MoreAdapter(this, mapList);
        recyclerViewMods = findViewById(R.id.recyclerViewMods);

        RecyclerView.LayoutManager recycleLayoutManager = new LinearLayoutManager(this,  LinearLayoutManager.HORIZONTAL, false);
        recyclerViewMods.setLayoutManager(recycleLayoutManager);
        // Must run before the next lines, because the title and thumbnail read map, which only
        // getMap assigns.
        getMap();
        // For name "Castle" and version "1.19" this gives "Castle (для 1.19)" when the language is
        // "ru", otherwise "Castle (for 1.19)".
        if(lang.equals("ru")) {
            name.setText(map.getName() + " (для " + map.getVersion() + ")");
        }
        else {
            name.setText(map.getName() + " (for " + map.getVersion() + ")");
        }

        image = findViewById(R.id.image);
        image_url = map.getThumbnail();
        // The spinner drawable shows as a thumbnail until the remote image arrives, which then
        // cross-fades in.
        Glide.with(this)
                .load(image_url)
                .thumbnail(
                        Glide.with(this)
                                .load(R.drawable.spinner)
                )
                .fitCenter()
                .transition(withCrossFade())
                .into(image);

        // A default OkHttp client does the transfers; the logger writes library messages to logcat
        // under the tag "TAG".
        OkHttpClient client = new OkHttpClient.Builder().build();
        downloadManager = new DownloadManager.Builder().context(this)
                .downloader(OkHttpDownloader.create(client)).threadPoolSize(3).logger(new Logger() {
                    @Override
                    public void log(String message) {
                        Log.d("TAG", message);
                    }
                }).build();

        // nextInt(10) yields 0 to 9 and every value above 0 qualifies, so about nine openings in
        // ten show an interstitial, when Application.manager exists.
        Random r = new Random();
        int value = r.nextInt(10);
        Log.d(getClass().getName(), "value = " + value);
        if (value > 0) {

            if(Application.manager != null){
                Application.manager.showInterstitial(this, null);
            }
        }

        // setMaps needs lang and map_id set; setNativeAds needs downloadPopUp built.
        setMaps();
        setNativeAds();
        textViewAll = findViewById(R.id.textViewAll);

        // A URLSpan over the whole text styles the label as a link; the click itself is handled by
        // the listener below, which opens MainActivity.
        CharSequence text = textViewAll.getText();
        URLSpan span = new URLSpan("");
        SpannableString spannableText = new SpannableString(text);
        spannableText.setSpan(span, 0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewAll.setText(spannableText, TextView.BufferType.SPANNABLE);
        textViewAll.setClickable(true);

        textViewAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DownloadActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Fills two slots: the page placeholder from index 2 of the preloaded ad lists and the popup
     * placeholder from index 3. For each slot it tries a preloaded Google native ad, then a
     * preloaded Yandex ad at the same index, then requests a fresh AdMob ad whose failure falls
     * back to a fresh Yandex request. Example: with three preloaded Google ads the page gets index
     * 2, but 3 >= 3 sends the popup down the fallback path.
     */
    private void setNativeAds() {
        // True when there is no Google ad at index 2, e.g. a list of size 2 or no list at all.
        if(Application.getInstance().googleNativeAd == null || 2 >= Application.getInstance().googleNativeAd.size()){
            if (2 < Application.getInstance().yandexNativeAds.size()){
                NativeBannerView nativeBannerView = new NativeBannerView(this);
                nativeBannerView.setAd(Application.getInstance().yandexNativeAds.get(2));

                // Clearing first means the repeated calls from onRestart and onStop replace the ad
                // rather than stacking a second one.
                frameLayout = findViewById(R.id.fl_adplaceholder);
                frameLayout.removeAllViews();
                frameLayout.addView(nativeBannerView);

            }else {
                AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admob_native))
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                // Inflated without a parent; the placeholder becomes its parent
                                // through addView.
                                nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.gnt_custom_small_alt, null);
                                Application.getInstance().populateNativeAdView(nativeAd, nativeAdView);

                                frameLayout = findViewById(R.id.fl_adplaceholder);
                                frameLayout.removeAllViews();
                                frameLayout.addView(nativeAdView);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                // Falls back to a freshly loaded Yandex ad for the page slot.
                                setYandexNativeFrameAd();
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build())
                        .build();


                adLoader.loadAd(new AdRequest.Builder().build());
            }
        }else {
            nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.gnt_custom_small_alt, null);
            Application.getInstance().populateNativeAdView(Application.getInstance().googleNativeAd.get(2), nativeAdView);

            frameLayout = findViewById(R.id.fl_adplaceholder);
            frameLayout.removeAllViews();
            frameLayout.addView(nativeAdView);
        }

        if(Application.getInstance().googleNativeAd == null || 3 >= Application.getInstance().googleNativeAd.size()){
            if (3 < Application.getInstance().yandexNativeAds.size()) {
                NativeBannerView nativeBannerView = new NativeBannerView(this);
                nativeBannerView.setAd(Application.getInstance().yandexNativeAds.get(3));

                // Looked up in the dialog, not the activity, because both layouts use the id
                // fl_adplaceholder and the activity lookup would return the page slot.
                frameLayoutPopUp = downloadPopUp.findViewById(R.id.fl_adplaceholder);
                frameLayoutPopUp.removeAllViews();
                frameLayoutPopUp.addView(nativeBannerView);
            } else {
                AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admob_native))
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                // The popup slot uses the gnt_custom_small layout, while the page
                                // slot uses gnt_custom_small_alt.
                                nativeAdViewPopUp = (NativeAdView) getLayoutInflater().inflate(R.layout.gnt_custom_small, null);
                                Application.getInstance().populateNativeAdView(nativeAd, nativeAdViewPopUp);

                                frameLayoutPopUp = downloadPopUp.findViewById(R.id.fl_adplaceholder);
                                frameLayoutPopUp.removeAllViews();
                                frameLayoutPopUp.addView(nativeAdViewPopUp);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                // Falls back to a freshly loaded Yandex ad for the popup slot.
                                setYandexNativeFramePopupAd();
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build())
                        .build();


                adLoader.loadAd(new AdRequest.Builder().build());
            }
        }else {
            nativeAdViewPopUp = (NativeAdView) getLayoutInflater().inflate(R.layout.gnt_custom_small, null);
            Application.getInstance().populateNativeAdView(Application.getInstance().googleNativeAd.get(3), nativeAdViewPopUp);

            frameLayoutPopUp = downloadPopUp.findViewById(R.id.fl_adplaceholder);
            frameLayoutPopUp.removeAllViews();
            frameLayoutPopUp.addView(nativeAdViewPopUp);
        }
    }

    /**
     * Requests one Yandex native ad for the page slot and replaces its content when it arrives; a
     * failure is only logged and leaves the slot as it was.
     */
    private void setYandexNativeFrameAd() {
        NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.setNativeAdLoadListener(new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull final com.yandex.mobile.ads.nativeads.NativeAd nativeAd) {
                NativeBannerView nativeBannerView = new NativeBannerView(DownloadActivity.this);
                nativeBannerView.setAd(nativeAd);

                frameLayout = findViewById(R.id.fl_adplaceholder);
                frameLayout.removeAllViews();
                frameLayout.addView(nativeBannerView);
            }

            @Override
            public void onAdFailedToLoad(@NonNull final AdRequestError error) {
                Log.e("CASEE", error.getDescription());
            }
        });

        final NativeAdRequestConfiguration nativeAdRequestConfiguration = new NativeAdRequestConfiguration.Builder("YOUR_YANDEX_AD_UNIT_ID").build();
        nativeAdLoader.loadAd(nativeAdRequestConfiguration);
    }

    /**
     * Same as setYandexNativeFrameAd, but the ad goes into the popup's placeholder.
     */
    private void setYandexNativeFramePopupAd() {
        NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.setNativeAdLoadListener(new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull final com.yandex.mobile.ads.nativeads.NativeAd nativeAd) {
                NativeBannerView nativeBannerView = new NativeBannerView(DownloadActivity.this);
                nativeBannerView.setAd(nativeAd);

                frameLayoutPopUp = downloadPopUp.findViewById(R.id.fl_adplaceholder);
                frameLayoutPopUp.removeAllViews();
                frameLayoutPopUp.addView(nativeBannerView);
            }

            @Override
            public void onAdFailedToLoad(@NonNull final AdRequestError error) {
                Log.e("CASEE", error.getDescription());
            }
        });

        final NativeAdRequestConfiguration nativeAdRequestConfiguration = new NativeAdRequestConfiguration.Builder("YOUR_YANDEX_AD_UNIT_ID").build();
        nativeAdLoader.loadAd(nativeAdRequestConfiguration);
    }


    /**
     * Room's LiveData for a single row; onSuccess reads a null value as no stored row for this id.
     */
    public LiveData<Downloaded> getDownloadedMap(int mapId) {
        return mapDao.getDownloadedMap(mapId);
    }

    /**
     * The insert runs on the io scheduler; its subscription goes into compositeDisposable so
     * onDestroy can cancel it.
     */
    public void insertMap(Downloaded downloaded) {
        Disposable disposable = mapDao.insertDownloadedMap(downloaded)
                .subscribeOn(Schedulers.io())
                .subscribe();
        compositeDisposable.add(disposable);
    }

    /**
     * Deletes by id with the same background pattern and disposal as insertMap.
     */
    public void removeMap(int mapId) {
        Disposable disposable = mapDao.removeDownloadedMap(mapId)
                .subscribeOn(Schedulers.io())
                .subscribe();
        compositeDisposable.add(disposable);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Refills both ad slots when the activity comes back to the foreground.
        setNativeAds();
    }

    @Override
    public void onCardClick(View view, int position) {
        // Position indexes mapList, which already excludes the current item, so it matches the
        // adapter's rows.
        Map map = mapList.get(position);
        Intent i = new Intent(DownloadActivity.this, DetailActivity.class);
        i.putExtra("item_id", map.getId());
        startActivity(i);
    }

    /**
     * Shows the popup and disables its button, which only Callback.onSuccess re-enables. The file
     * goes into the app's external Downloads folder under the last URL segment, the same way
     * getMap builds archiveName. A failed transfer is retried up to 3 times, 3 seconds apart, and
     * progress is reported every second.
     */
    public void onButtonClick(View v) {
        downloadPopUp.show();
        popup_text.setText(R.string.downloading);
        popup_btn.setEnabled(false);
        popup_btn.setBackground(getResources().getDrawable(R.drawable.btn_border_inactive));
        // Objects.toString turns a null folder into the text "null" instead of throwing.
        String savePath = Objects.toString(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
        // For a URL ending in "/packs/castle.zip" the file name is "castle.zip".
        String fileName = map.getUrl().substring(map.getUrl().lastIndexOf('/') + 1);
        String dest_file = savePath + File.separator + fileName;
        DownloadRequest request = new DownloadRequest.Builder()
                .url(map.getUrl())
                .destinationFilePath(dest_file)
                .downloadCallback(new Callback())
                .retryTime(3)
                .retryInterval(3, TimeUnit.SECONDS)
                .progressInterval(1, TimeUnit.SECONDS)
                .priority(Priority.HIGH)
                .build();
        downloadManager.add(request);
    }

    /**
     * Passes the full archive path, the id and the name to FinalActivity, closing the popup first
     * if it is still open.
     */
    public void onNextButtonClick(View v) {
        if(downloadPopUp.isShowing()){
            downloadPopUp.dismiss();
        }
        String archiveName = map.getArchiveName();
        Intent i = new Intent(DownloadActivity.this, FinalActivity.class);
        i.putExtra("archive_name", archiveName);
        i.putExtra("item_id", map.getId());
        i.putExtra("name", map.getName());
        startActivity(i);
    }


    /**
     * Download listener that updates the popup. startTimestamp and startSize hold the time and
     * byte count of the previous report, so each speed figure covers only the latest interval.
     */
    private class Callback implements DownloadCallback {
        private long startTimestamp = 0;
        private long startSize = 0;

        @Override
        public void onStart(int downloadId, long totalBytes) {
            startTimestamp = System.currentTimeMillis();
        }

        @Override
        public void onRetry(int downloadId) {
        }

        @Override
        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
            // E.g. 512000 of 2048000 bytes gives 25.0, shown as 25%.
            float progress = (bytesWritten * 100.0F) / totalBytes;
            int percents = (int) progress;
            percents = percents == 100 ? 0 : percents;
            progressBar.setProgress(percents);

            // speed over the interval since the previous progress update
            int time = (int) (System.currentTimeMillis() - startTimestamp + 1);
            // The product is computed in long before the cast. Example: 204800 new bytes over 999
            // ms gives time 1000, 204800 bytes per second, then 200 kb/s after the next line.
            int speed = (int) (((bytesWritten - startSize) * 1000) / time);
            speed = speed / 1024;

            // Moves the baseline so the next report measures only what came after this one.
            startSize = bytesWritten;
            startTimestamp = System.currentTimeMillis();

            popup_percent.setText(percents + "%");
            popup_speed.setText(speed + " kb/s");
        }

        @Override
        public void onSuccess(int downloadId, String filePath) {
            progressBar.setProgress(100);
            popup_percent.setText("100%");
            popup_speed.setText(0 + " kb/s");
            popup_text.setText(R.string.downloaded);
            popup_btn.setEnabled(true);
            popup_btn.setBackground(getResources().getDrawable(R.drawable.btn_border));
            popup_btn.setText(R.string.next);

            // The observer's parameter shadows the field, which is why the insert names
            // DownloadActivity.this.downloaded explicitly.
            getDownloadedMap(downloaded.getId()).observe(DownloadActivity.this, new Observer<Downloaded>() {
                @Override
                public void onChanged(Downloaded downloaded) {
                    if(downloaded == null){
                        insertMap(DownloadActivity.this.downloaded);
                        Toast.makeText(DownloadActivity.this, R.string.added_to_downloads, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onFailure(int downloadId, int statusCode, String errMsg) {
            AlertDialog.Builder builder = new AlertDialog.Builder(DownloadActivity.this);
            builder.setTitle(R.string.error).setMessage(errMsg)
            .setCancelable(false).setNegativeButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
            });
            AlertDialog alert = builder.create();
            // A dialog needs a live activity window, so nothing is shown while the activity is
            // finishing.
            if (!isFinishing()) {
                alert.show();
            }
        }
    }


    /**
     * Parses the whole "items" array from the bundled JSON and builds map and downloaded from the
     * entry whose id equals map_id. If several entries share that id the last one wins; if none
     * match, both fields keep their previous values. A JSONException is printed and swallowed.
     */
    public void getMap() {
        String json = Application.getInstance().loadJSONFromAsset();
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
            JSONArray mapsArray = obj.getJSONArray("items");
            for (int i = 0; i < mapsArray.length(); i++) {
                JSONObject mapObject = mapsArray.getJSONObject(i);
                int map_id = mapObject.getInt("id");


                if(map_id == this.map_id){
                    String map_name = null;
                    String map_desc = null;
                    // The "ru" branch reads the plain name and description fields; the other
                    // branch reads the "_en" variants.
                    if (lang == "ru") {
                        map_name = mapObject.getString("name");
                        map_desc = mapObject.getString("description");
                    } else {
                        map_name = mapObject.getString("name_en");
                        map_desc = mapObject.getString("description_en");
                    }
                    String map_views = mapObject.getString("views");
                    String map_archive = mapObject.getString("archive");
                    String map_thumb = mapObject.getString("image");
                    // A rating that isn't numeric throws NumberFormatException, which the
                    // JSONException handler below doesn't catch.
                    float map_rating = Float.parseFloat(mapObject.getString("rating"));
                    String map_version = mapObject.getString("version");
                    String map_downloads = mapObject.getString("downloads");
                    String map_rating_text = mapObject.getString("rating");
                    String map_type = mapObject.getString("type");

                    // An archive ending in "/maps/castle.zip" gives "<Downloads
                    // folder>/castle.zip", the path onButtonClick writes to and onNextButtonClick
                    // passes on.
                    String archiveName = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + map_archive.substring(map_archive.lastIndexOf('/') + 1);

                    map = new Map(
                            map_id,
                            map_name,
                            map_desc,
                            map_archive,
                            map_thumb,
                            archiveName,
                            map_views,
                            map_rating,
                            map_version,
                            map_downloads,
                            map_rating_text,
                            map_type

                    );

                    // Holds the same values as map, including the archive path, and is what Room
                    // stores after a successful download.
                    downloaded = new Downloaded(
                            map.getId(),
                            map.getName(),
                            map.getDescription(),
                            map.getUrl(),
                            map.getThumbnail(),
                            archiveName,
                            map.getViews(),
                            map.getRating(),
                            map.getVersion(),
                            map.getDownloads(),
                            map.getRatingText(),
                            map.getType()
                    );
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The ad slots are refilled here too, so after a stop and restart setNativeAds runs twice.
        setNativeAds();
    }

    /**
     * Builds one Map per JSON entry, without an archive path, for the list of other items. The
     * description is always the plain "description" field, whatever the language. The adapter is
     * attached after the loop so it sees the filled list.
     */
    public void setMaps() {
        String json = Application.getInstance().loadJSONFromAsset();
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
            JSONArray mapsArray = obj.getJSONArray("items");
            for (int i = 0; i < mapsArray.length(); i++) {
                JSONObject mapObject = mapsArray.getJSONObject(i);
                int map_id = mapObject.getInt("id");
                String map_name = null;
                    if (lang == "ru") {
                        map_name = mapObject.getString("name");
                    } else {
                        map_name = mapObject.getString("name_en");
                    }
                String map_views = mapObject.getString("views");
                String map_desc = mapObject.getString("description");
                String map_archive = mapObject.getString("archive");
                String map_thumb = mapObject.getString("image");
                float map_rating = Float.parseFloat(mapObject.getString("rating"));
                String map_version = mapObject.getString("version");
                String map_downloads = mapObject.getString("downloads");
                String map_rating_text = mapObject.getString("rating");
                String map_type = mapObject.getString("type");

                Map map = new Map(
                        map_id,
                        map_name,
                        map_desc,
                        map_archive,
                        map_thumb,
                        null,
                        map_views,
                        map_rating,
                        map_version,
                        map_downloads,
                        map_rating_text,
                        map_type
                );

                // Leaves the current item out of the list.
                if(map.getId() != this.map_id){
                    mapList.add(map);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Also attached after a parse error, showing whatever entries were added before it.
        recyclerViewMods.setAdapter(moreAdapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending inserts and removes, dismisses the popup so its window doesn't outlive
        // the activity, and releases the download manager's threads.
        compositeDisposable.dispose();
        downloadPopUp.dismiss();
        downloadManager.release();
    }
}
