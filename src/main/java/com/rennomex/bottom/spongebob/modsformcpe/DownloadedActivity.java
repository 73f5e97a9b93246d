/*
 * Shows the downloaded entries stored through mapDao and lets the user hand one to the game app.
 * onCreate wires the views, then observes getMaps(): each emitted list replaces the adapter's rows
 * and switches between the empty-state image and text and the banner. Tapping a row builds a
 * content URI for the file in the app's external Downloads folder, asks for confirmation, and on
 * confirm opens a chooser with the intent from gameIntent. Back press and the up arrow both start
 * MainActivity and finish this activity. removeMap deletes on the io scheduler and keeps its
 * subscription in compositeDisposable, which onDestroy disposes.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdStatusHandler;
import com.cleversolutions.ads.AdViewListener;
import com.cleversolutions.ads.android.CASBannerView;
import com.developer.kalert.KAlertDialog;

import io.appmetrica.analytics.AppMetrica;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class DownloadedActivity extends AppCompatActivity {
    private static final String TAG = "PURRR";
    /**
     * Assigned in onCreate; getMaps and removeMap read it, so they must not run before onCreate.
     */
    private MapDao mapDao;
    /**
     * Collects the delete subscriptions from removeMap so onDestroy can cancel any still running.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private ImageView imageDownloads;
    private TextView textViewEmpty;
    private RecyclerView recyclerViewDownloaded;
    private DownloadedAdapter downloadedAdapter;
    CASBannerView bannerView;
    /**
     * Overwritten on every row tap, so it holds the archive name of the last tapped row.
     */
    public String archiveName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);

        mapDao = MapDatabase.getInstance(getApplication()).mapDao();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The callback is enabled, so back never returns to the previous screen: it starts a new
        // MainActivity and finishes this one, the same as the up arrow in onOptionsItemSelected.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent homeIntent = MainActivity.newIntent(DownloadedActivity.this);
                startActivity(homeIntent);
                finish();
            }
        });

        textViewEmpty = findViewById(R.id.text_empty);
        imageDownloads = findViewById(R.id.image_downloads);
        recyclerViewDownloaded = findViewById(R.id.recyclerViewDownloaded);
        // The adapter starts with no rows; they appear on the first LiveData emission below.
        downloadedAdapter = new DownloadedAdapter();
        recyclerViewDownloaded.setAdapter(downloadedAdapter);
        recyclerViewDownloaded.setLayoutManager(new LinearLayoutManager(this));

        bannerView = findViewById(R.id.bannerView);
        // The shared ad manager is attached only when Application has one; otherwise the banner
        // gets none.
        if (Application.manager != null) {
            bannerView.setManager(Application.manager);
        }

        LiveData<List<Downloaded>> maps = getMaps();
        maps.observe(this, new Observer<List<Downloaded>>() {
            @Override
            public void onChanged(List<Downloaded> maps) {
                downloadedAdapter.setMaps(maps);
                // An empty list shows the placeholder image and text and hides the banner; one or
                // more rows hide the placeholder and show the banner.
                if (maps.size() == 0) {
                    textViewEmpty.setVisibility(View.VISIBLE);
                    imageDownloads.setVisibility(View.VISIBLE);
                    bannerView.setVisibility(View.GONE);
                } else {
                    textViewEmpty.setVisibility(View.GONE);
                    imageDownloads.setVisibility(View.GONE);
                    bannerView.setVisibility(View.VISIBLE);
                }
            }
        });


        // Only presentation and clicks are reported as analytics events; load and failure do
        // nothing.
        bannerView.setAdListener(new AdViewListener() {
            @Override
            public void onAdViewLoaded(CASBannerView casBannerView) {

            }

            @Override
            public void onAdViewFailed(CASBannerView casBannerView, AdError adError) {

            }

            @Override
            public void onAdViewPresented(CASBannerView casBannerView, AdStatusHandler adStatusHandler) {
                AppMetrica.reportEvent("Downloaded Banner is shown");
            }

            @Override
            public void onAdViewClicked(CASBannerView casBannerView) {
                AppMetrica.reportEvent("Downloaded Banner is clicked");
            }
        });

        downloadedAdapter.setOnClickListener(new DownloadedAdapter.OnClickListener() {
            @Override
            public void onClick(Downloaded downloadedMap) {
                // The file name is the URL's last path segment, e.g. a URL ending in
                // /files/castle.mcworld maps to castle.mcworld in the app-specific Downloads
                // folder; a URL with no slash gives lastIndexOf -1, so the whole URL is used.
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+File.separator+downloadedMap.getUrl().substring(downloadedMap.getUrl().lastIndexOf('/') + 1));
                // The authority must match the FileProvider declared for the app; getUriForFile
                // throws IllegalArgumentException for a file outside the provider's configured
                // paths.
                Uri uri = FileProvider.getUriForFile(DownloadedActivity.this, "com.rennomex.bottom.spongebob.modsformcpe.provider" ,file);


                archiveName = downloadedMap.getArchiveName();
                Log.e(TAG, "archiveName "+archiveName);

                Log.e(TAG, "uri "+uri);

                // The intent is built before the dialog so the confirm listener can launch it; its
                // MIME type follows from archiveName.
                Intent intent = gameIntent(uri, archiveName);
                // Any exception while building or showing the confirmation dialog falls through to
                // the plain error dialog below.
                try{
                    KAlertDialog kAlertDialog = new KAlertDialog(DownloadedActivity.this, 2)
                            .setTitleText(downloadedMap.getName())
                            .setContentText(getString(R.string.import_dialog_text))
                            .setCancelText(getString(R.string.import_dialog_no))
                            .setConfirmText(getString(R.string.import_dialog_yes))
                            .confirmButtonColor(R.drawable.dialog_button, DownloadedActivity.this)
                            .cancelButtonColor(R.drawable.dialog_button, DownloadedActivity.this)
                            .setTitleTextSize(16)
                            .setContentTextSize(18)
                            .showCancelButton(true)
                            .setCancelClickListener(dialog -> {dialog.cancel();})
                            .setConfirmClickListener(dialog -> {
                                startActivity(Intent.createChooser(intent, "Import to Minecraft"));
                            })
                            .show();
                }catch (Exception exception){
                    // Not cancelable, so only the OK button dismisses it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(DownloadedActivity.this);
                    builder.setTitle(R.string.error)
                            .setMessage(R.string.error_content)
                            .setCancelable(false)
                            .setNegativeButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, DownloadedActivity.class);
    }

    /**
     * The intent that hands an archive to Minecraft; FinalActivity sends the same one.
     */
    static Intent gameIntent(Uri uri, String archiveName) {
        String mime;

        // The checks run in order on substrings: a name containing mcpack wins even if it also
        // contains mcworld, castle.mcworld gets the second type, and any other name gets the
        // third.
        if(archiveName.contains("mcpack")){
            mime = "application/mcpack";
        } else if(archiveName.contains("mcworld")){
            mime = "application/mcworld";
        }
        else{
            mime = "application/mcadddon";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Restricting the package means only that one app can receive the intent.
        intent.setPackage("com.mojang.minecraftpe");
        intent.setDataAndType(uri, mime);
        // setFlags replaces all flags, so the read grant must be added after it with addFlags;
        // swapping the two lines would drop the grant.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the receiving app read the content URI from FileProvider without its own storage
        // permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public LiveData<List<Downloaded>> getMaps() {
        return mapDao.getAllDownloadedMaps();
    }

    public void removeMap(int mapId) {
        // The delete runs on the io scheduler; the returned disposable is kept so onDestroy can
        // cancel it if still pending.
        Disposable disposable = mapDao.removeDownloadedMap(mapId)
                .subscribeOn(Schedulers.io())
                .subscribe();
        compositeDisposable.add(disposable);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending deletes; a disposed CompositeDisposable also disposes anything added to
        // it later.
        compositeDisposable.dispose();
    }
}
