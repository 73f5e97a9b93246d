/*
 * Last screen after a download. It shows the name from the "name" extra and, on the import tap,
 * turns the file path from the "archive_name" extra into a FileProvider content URI. That URI goes
 * to DownloadedActivity.gameIntent, and the resulting intent opens in a chooser titled "Import to
 * Minecraft".
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The last step after a download: hands the archive to the game, as DownloadedActivity does.
 */
public class FinalActivity extends AppCompatActivity {

    private String archiveName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        // Read once at creation; onImportClick uses it as a file path.
        archiveName = getIntent().getStringExtra("archive_name");
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
    }

    public void onImportClick(View view) {
        // The authority has to match a FileProvider declared in the manifest. getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(this, "com.rennomex.bottom.spongebob.modsformcpe.provider", new File(archiveName));
        Intent intent = DownloadedActivity.gameIntent(uri, archiveName);
        startActivity(Intent.createChooser(intent, "Import to Minecraft"));
    }
}
