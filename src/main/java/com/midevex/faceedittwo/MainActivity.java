/*
 * The home screen. Six buttons either launch the system image picker for a booth or open View
 * Files on a booth's folder. A picked photo returns to onActivityResult, is decoded down to near
 * screen size and stored in the static slot that booth reads: SharedData.bitmap for Face Edit,
 * EditedImage.sourceBitmap for the two others. Then the booth starts. At creation the screen also
 * fills Global's share lists and the not-yet-installed promoted apps, reading installed packages
 * through Global.appContext, which must already be set.
 */
package com.midevex.faceedittwo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

/**
 * Picks a photo for a booth (the request code is the booth's SharedData.appType) and opens that
 * booth with it, or opens View Files on a booth's folder. It also fills Global's lists.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each booth code also serves as the request code, as the AppState.folderType value and as the
     * SharedData.appType value.
     */
    static final int FACE_EDIT = 1, AGE_BOOTH = 2, UGLY_BOOTH = 3;
    /**
     * Asset holding a JSON array of objects, each with name, url and icon strings.
     */
    static final String PROMOTED_APPS = "promoted_apps.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : new int[]{R.id.btn_face_edit, R.id.btn_age_booth, R.id.btn_ugly_booth,
                R.id.btn_face_edit_files, R.id.btn_age_booth_files, R.id.btn_ugly_booth_files}) {
            findViewById(id).setOnClickListener(this);
        }
        Global.appNames = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.share_app_names)));
        Global.appColors = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.share_app_colors)));
        // Must run before the next line, because loadUndowloadedApp filters against this list.
        Global.installedPackages = getInstalledPackageNames();
        Global.appItems = loadUndowloadedApp(readPromotedApps());
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 100. The screen carries on without waiting for the answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_face_edit) {
            pickPhoto(FACE_EDIT);
        } else if (id == R.id.btn_age_booth) {
            pickPhoto(AGE_BOOTH);
        } else if (id == R.id.btn_ugly_booth) {
            pickPhoto(UGLY_BOOTH);
        } else if (id == R.id.btn_face_edit_files) {
            openFiles(FACE_EDIT);
        } else if (id == R.id.btn_age_booth_files) {
            openFiles(AGE_BOOTH);
        } else if (id == R.id.btn_ugly_booth_files) {
            openFiles(UGLY_BOOTH);
        }
    }

    private void pickPhoto(int appType) {
        // The booth code travels as the request code so that onActivityResult knows which booth to
        // open.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), appType);
    }

    private void openFiles(int folderType) {
        // Set before starting ViewFiles1 so that it lists the chosen booth's folder.
        AppState.folderType = folderType;
        startActivity(new Intent(this, ViewFiles1.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, ends here with nothing changed.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap photo = decodeForScreen(data.getData());
        if (photo == null) {
            return;
        }
        // The editor derives its save folder from this value, AgeBooth for 2 and UglyBooth for 3,
        // as the save test checks.
        SharedData.appType = requestCode;
        Class<?> booth;
        if (requestCode == FACE_EDIT) {
            SharedData.bitmap = photo;
            booth = FaceEditActivity.class;
        } else if (requestCode == AGE_BOOTH) {
            EditedImage.sourceBitmap = photo;
            booth = UglyAgeBoothActivity.class;
        } else if (requestCode == UGLY_BOOTH) {
            EditedImage.sourceBitmap = photo;
            booth = UglyActivity.class;
        } else {
            return;
        }
        startActivity(new Intent(this, booth));
    }

    /**
     * Decodes the picked photo, halving it while it stays at least the screen's size.
     */
    private Bitmap decodeForScreen(Uri uri) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds pass consumes the first one, and the
            // second opening decodes the pixels.
            InputStream bounds = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(bounds, null, options);
            bounds.close();
            // Orientation matters here. A landscape 4032x3024 photo on a 1080x1920 screen stays at
            // sample 1, because halving gives a height of 1512, which is below 1920.
            options.inSampleSize = sampleSize(options, metrics.widthPixels, metrics.heightPixels);
            options.inJustDecodeBounds = false;
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.e("MainActivity", "cannot read the picked photo", e);
            return null;
        }
    }

    /**
     * The largest power of two that keeps the decoded size at least width x height.
     */
    static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
        // Doubles while both halved sides still meet the target. For example, 4000x3000 against
        // 1000x800: sample 2 gives 2000x1500, and 4 would give 750 in height, so 2 is kept. If the
        // bounds could not be read, outWidth is -1 and the result stays 1.
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    private ArrayList<AppItem> readPromotedApps() {
        ArrayList<AppItem> items = new ArrayList<AppItem>();
        try {
            InputStream in = getAssets().open(PROMOTED_APPS);
            // The \A delimiter makes next() return the whole asset as one string.
            JSONArray apps = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                AppItem item = new AppItem();
                item.setAppName(app.getString("name"));
                item.setAppUrl(app.getString("url"));
                item.setImgUrl(app.getString("icon"));
                items.add(item);
            }
        } catch (Exception e) {
            Log.e("MainActivity", "cannot read " + PROMOTED_APPS, e);
        }
        return items;
    }

    /**
     * The package names installed on the device, through Global.appContext.
     */
    public static ArrayList<String> getInstalledPackageNames() {
        ArrayList<String> names = new ArrayList<String>();
        // Goes through Global.appContext instead of an activity so that it can be static. Flag 0
        // requests no extra data.
        for (ApplicationInfo info : Global.appContext.getPackageManager().getInstalledApplications(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /**
     * The items whose store package, the "id" of their appUrl, is not in Global.installedPackages.
     */
    public static ArrayList<AppItem> loadUndowloadedApp(ArrayList<AppItem> apps) {
        ArrayList<AppItem> notInstalled = new ArrayList<AppItem>();
        for (AppItem item : apps) {
            // Keeps an item whose id query parameter is not an installed package. For example, a
            // url ending in ?id=com.example.app is kept only while com.example.app is absent. A
            // url without id yields null, which no package name matches, so that item is kept.
            if (!Global.installedPackages.contains(Uri.parse(item.getAppUrl()).getQueryParameter("id"))) {
                notInstalled.add(item);
            }
        }
        return notInstalled;
    }
}
