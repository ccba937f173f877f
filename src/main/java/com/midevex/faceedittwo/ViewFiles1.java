/*
 * Lists the .jpg files of one output folder in a grid and opens ShareActivity for the tapped file.
 * loadFiles picks the folder from AppState.folderType and fills the static filePaths list, which
 * FileGridAdapter displays. The grid and an empty-state image swap visibility depending on whether
 * the list has entries. The grid, empty image, adapter and list are static, so the static update
 * method can change them from ShareActivity after a delete, returning early while fileGrid is
 * still null.
 */
package com.midevex.faceedittwo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class ViewFiles1 extends AppCompatActivity {

    File folder;
    int sdkVersion;
    ConnectionDetector connectionDetector;
    Boolean isOnline = false;
    static ViewFiles1 instance;
    static int screenWidth;
    static int screenHeight;
    static GridView fileGrid;
    static ImageView emptyImage;
    /**
     * Shared by the adapter, update and the click handler; grid positions index into it.
     */
    static ArrayList<String> filePaths = new ArrayList<String>();
    int selectedIndex;
    private static FileGridAdapter fileAdapter;



    /**
     * Same banner setup as the share screen, using this screen's spacer and frame ids; any
     * exception is swallowed so the list still shows.
     */
    private void loadViewFilesBannerAd() {
        try {
            RelativeLayout bannerSpace = (RelativeLayout) findViewById(R.id.viewbannerplace);
            bannerSpace.getLayoutParams().height = SplashScreen.dpToPx(5, this);
            RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_lay);
            bannerLayout.setVisibility(View.VISIBLE);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.banner_viewfile);
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.addView(adView);
            AdRequest adRequestLayout = new AdRequest.Builder().build();
            adView.loadAd(adRequestLayout);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the shared static list and grid in step when another screen changes a file. Before
     * View Files has been created there is nothing to update. remove drops the first equal path;
     * an unknown path leaves the list unchanged.
     */
    public static void update(String path, boolean delete) {
        if (fileGrid == null)
            return;
        if (delete)
            filePaths.remove(path);
        else
            filePaths.add(path);

        // Setting the adapter again makes the grid rebuild its cells from the changed list.
        fileGrid.setAdapter(fileAdapter);
        if (filePaths.size() >= 1) {
            fileGrid.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            fileAdapter.notifyDataSetChanged();
        } else {
            fileGrid.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
        if (delete)
            filePaths.remove(path);
        else if (!filePaths.contains(path))
            filePaths.add(path);
        try {
            if (filePaths.size() == 0) {
                fileAdapter.notifyDataSetChanged();
                fileGrid.setVisibility(View.GONE);
            } else {
                Log.e("calling", "from second");
                fileGrid.setVisibility(View.VISIBLE);
                fileAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Types 1, 2 and 3 choose the FaceEdit, AgeBooth and UglyBooth folders under external storage;
     * any other value leaves folder as it was.
     */
    public void loadFiles() {
        int folderType = AppState.folderType;
        if (folderType == 1) {
            folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FaceEdit");
        } else if(folderType==3){
            folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/UglyBooth");
        }else if(folderType==2 ){
            folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AgeBooth");
        }
        // Cleared first so reopening the screen does not append the same paths again.
        ViewFiles1.filePaths.clear();
        // A missing folder leaves the list empty, which shows the empty image.
        if (folder.isDirectory()) {
            String[] files = folder.list();
            for (int i = 0; i < files.length; i++) {
                // Only names ending in lower-case .jpg are kept, so a.JPG or .png files are
                // skipped; the order is whatever File.list returns.
                if (files[i].endsWith(".jpg")) {
                    ViewFiles1.filePaths.add(folder.toString() + "/" + files[i]);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewfiles1);
        DisplayMetrics metaDisplayMetrics = this.getResources().getDisplayMetrics();
        // Read from resources, stored statically and passed to FileGridAdapter.
        screenHeight = metaDisplayMetrics.heightPixels;
        screenWidth = metaDisplayMetrics.widthPixels;
        instance = ViewFiles1.this;
        connectionDetector = new ConnectionDetector(getApplicationContext());
        isOnline = connectionDetector.isConnectingToInternet();


        if (isOnline) {
            loadViewFilesBannerAd();
        }

        sdkVersion = Build.VERSION.SDK_INT;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar11);
        toolbar.setTitle("View Files");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fileGrid = (GridView) findViewById(R.id.gridView11);
        emptyImage = (ImageView) findViewById(R.id.empImage);

        loadFiles();

        // Visibility is set before the adapter exists; update repeats the same swap later.
        if (filePaths.size() >= 1) {
            fileGrid.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        } else {
            fileGrid.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }

        // Receives the static filePaths list, the same one update edits before calling
        // notifyDataSetChanged.
        fileAdapter = new FileGridAdapter(ViewFiles1.this, ViewFiles1.filePaths, screenWidth, screenHeight);
        fileGrid.setAdapter(fileAdapter);
        fileGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // The path is stored in AppState and passed as temp_savedPath, the extra
                // ShareActivity reads in onCreate.
                AppState.selectedPath = ViewFiles1.filePaths.get(position);
                Intent intent = new Intent(ViewFiles1.this, ShareActivity.class);
                intent.putExtra("temp_savedPath", filePaths.get(position));
                startActivity(intent);
            }
        });
    }
}
