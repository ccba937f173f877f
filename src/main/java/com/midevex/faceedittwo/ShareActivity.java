/*
 * Shows a saved image file and lets the user share it, delete it or open promoted apps. onCreate
 * decodes the path passed in the temp_savedPath extra, finds up to three installed apps whose
 * share-activity label starts with a configured name, adds a fixed More entry and binds them to a
 * GridView through ShareAppAdapter. When online, a banner ad is loaded and adPollTask polls once a
 * second until the shared Global.appItems list exists, then binds it to a RecyclerView through
 * AppGridAdapter. Tapping a cell opens its link for a result, and that result refreshes the list.
 * Deleting removes the file, asks the media scanner to rescan it and tells ViewFiles1 to drop the
 * path before closing.
 */
package com.midevex.faceedittwo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppCompatActivity {

    ImageView savedImageView;
    Bitmap savedBitmap;
    Context context;
    GridView shareGrid;
    /**
     * Share targets shown in the grid: up to three matched apps followed by the More entry, which
     * is always last.
     */
    ArrayList<ShareAppInfo> shareApps = new ArrayList<>();
    /**
     * Global.appNames without its last entry; only these names are matched against installed share
     * activities.
     */
    List<String> appNames = new ArrayList<>();

    RelativeLayout imageLayout;
    /**
     * Pixel size of the default display, read once in onCreate; screenWidth and screenHeight hold
     * the same values and are used by the dialog and the app grid.
     */
    int displayHeight;
    int displayWidth;
    int screenWidth;
    int screenHeight;
    Toolbar toolbar;
    TextView shareToAppsText;
    String savedPath;
    /**
     * Content URI for savedPath, rebuilt on each share tap.
     */
    Uri shareUri;


    AppGridAdapter appGridAdapter;
    RecyclerView appGrid;
    TextView moreAppsText;
    ConnectionDetector connectionDetector;
    /**
     * Connectivity checked once in onCreate; it gates the banner ad and the promoted app grid.
     */
    boolean isConnected;
    Handler handler = new Handler();
    /**
     * Seconds adPollTask has waited for Global.appItems; reset to 0 when it gives up at 25.
     */
    public int tickCount = 0;

    /**
     * Builds a standard banner in code, places it in the banner_share frame and requests an ad,
     * with a 5 dp spacer and the banner layout made visible to hold it. Any exception, such as a
     * missing view, is caught and ignored so the share screen still opens without an ad.
     */
    private void loadShareBannerAd() {
        try {
            RelativeLayout bannerSpace = (RelativeLayout) findViewById(R.id.bannerspace);
            bannerSpace.getLayoutParams().height = SplashScreen.dpToPx(5, this);
            RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_lay);
            bannerLayout.setVisibility(View.VISIBLE);
            AdView adview = new AdView(this);
            adview.setAdSize(AdSize.BANNER);
            adview.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
            FrameLayout banner = (FrameLayout) findViewById(R.id.banner_share);
            banner.addView(adview);
            adview.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }
    }

    /**
     * Runs when the user returns from a promoted app link opened with request code 121; the code
     * is not checked, so any result refreshes the list. Installed package names are reloaded into
     * Global.installedPackages before the list is rebuilt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Global.installedPackages = MainActivity.getInstalledPackageNames();
        // The copy is needed because Global.appItems is cleared next; passing the original would
        // hand an emptied list to loadUndowloadedApp.
        ArrayList<AppItem> list = new ArrayList<>();
        list.addAll(Global.appItems);

        Global.appItems.clear();
        Global.appItems.addAll(MainActivity.loadUndowloadedApp(list));
        // Still null if adPollTask has not bound the grid, for example when offline.
        if (appGridAdapter != null)
            appGridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_screen);
        connectionDetector = new ConnectionDetector(this);
        isConnected = connectionDetector.isConnectingToInternet();
        if (isConnected)
            loadShareBannerAd();
        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        savedImageView = (ImageView) findViewById(R.id.saved_image);
        shareToAppsText = (TextView) findViewById(R.id.share_to_apps_text);
        context = ShareActivity.this;
        shareGrid = (GridView) findViewById(R.id.share_grid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.share);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Set by ViewFiles1 when a file is tapped; getExtras() returns null if the activity is
        // started without extras.
        savedPath = getIntent().getExtras().getString("temp_savedPath");
        // decodeFile returns null when the file cannot be decoded, so the image view is filled
        // only when a bitmap came back.
        savedBitmap = BitmapFactory.decodeFile(savedPath);

        if (savedBitmap != null)
            savedImageView.setImageBitmap(savedBitmap);

        //**********get screen width and height******
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        displayWidth = metric.widthPixels;
        displayHeight = metric.heightPixels;
        screenWidth = displayWidth;
        screenHeight = displayHeight;

        appGrid = (RecyclerView) findViewById(R.id.appgrid);
        appGrid.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        appGrid.setLayoutManager(layoutManager);
        moreAppsText = (TextView) findViewById(R.id.moreappstext);
        if (isConnected) {
            moreAppsText.setText("Updated Apps [AD]:-");
            appGrid.setVisibility(View.VISIBLE);
        }

        // First poll one second after creation; adPollTask reschedules itself while
        // Global.appItems is null.
        handler.postDelayed(adPollTask, 1000);
        Log.e("apps", Global.appItems.size() + "********");

        // The position indexes Global.appItems directly, the same list AppGridAdapter shows;
        // request code 121 brings the user back through onActivityResult.
        appGrid.addOnItemTouchListener(new RecyclerItemClickListener(this, appGrid, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Global.appItems.get(position).getAppUrl()));
                startActivityForResult(intent, 121);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));


        // The preview is sized from the display, e.g. 1080 x 1920 gives 540 px wide and 1920 / 2.5
        // = 768 px high.
        savedImageView.getLayoutParams().height = (int) (displayHeight / 2.5);
        savedImageView.getLayoutParams().width = displayWidth / 2;
        if (savedBitmap != null)
            savedImageView.setImageBitmap(savedBitmap);

        // all configured share targets except the last one
        for (int i = 0; i < Global.appNames.size() - 1; i++) {
            appNames.add(Global.appNames.get(i));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri resUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/" + "nscrollimage1");
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, resUri);

        PackageManager manager = getPackageManager();
        List<ResolveInfo> infoList = manager.queryIntentActivities(shareIntent, 0);

        // pick at most three installed apps whose label matches a configured name
        for (int i = 0; i < appNames.size(); i++) {
            for (ResolveInfo info : infoList) {
                // A case-insensitive prefix test: a configured name ab matches a label Abc Share
                // but not Share Abc. The break leaves only the inner loop, so each later match
                // breaks again and no more than three entries are ever added.
                if (info.activityInfo.loadLabel(getPackageManager()).toString().toLowerCase().startsWith(appNames.get(i).toLowerCase())) {
                    ShareAppInfo appInfo = new ShareAppInfo();
                    appInfo.setAppName(info.activityInfo.loadLabel(getPackageManager()).toString());
                    appInfo.setPackName(info.activityInfo.packageName);
                    appInfo.setIcon(info.activityInfo.loadIcon(context.getPackageManager()));
                    if (shareApps.size() < 3)
                        shareApps.add(appInfo);
                    else break;
                }
            }
        }
        // More has no package name and is appended last; ShareAppAdapter relies on that position
        // to open the full chooser.
        ShareAppInfo appInfo = new ShareAppInfo();
        appInfo.setAppName("More");
        appInfo.setIcon(getResources().getDrawable(R.drawable.share_more));
        shareApps.add(appInfo);

        ShareAppAdapter adapter = new ShareAppAdapter(getApplicationContext(), shareApps);
        shareGrid.setAdapter(adapter);
    }

    // Polls every second until the promoted app list is available.
    private final Runnable adPollTask = new Runnable() {
        @Override
        public void run() {
            // Three outcomes: list present and online binds the grid and stops; list present but
            // offline stops without rescheduling; list still null counts a tick and retries.
            if (Global.appItems != null) {
                if (isConnected) {
                    appGridAdapter = new AppGridAdapter();
                    appGrid.setAdapter(appGridAdapter);
                    appGrid.setVisibility(View.VISIBLE);
                    moreAppsText.setText("Updated Apps [AD]:-");
                    // removeCallbacks drops any copy still queued; nothing reposts after this
                    // branch.
                    handler.removeCallbacks(adPollTask);
                }
            } else {
                tickCount++;
                // After 25 misses, about 25 seconds, the grid is hidden and polling ends without
                // another post.
                if (tickCount == 25) {
                    tickCount = 0;
                    appGrid.setVisibility(View.GONE);
                    handler.removeCallbacks(adPollTask);
                    return;
                }
                handler.postDelayed(adPollTask, 1000);
            }
        }
    };

    /**
     * Adapts the share target list to the GridView; each cell is an icon that shares savedPath,
     * restricted to that target's package except in the last (More) cell.
     */
    public class ShareAppAdapter extends BaseAdapter {
        Context context;
        ArrayList<ShareAppInfo> items;
        LayoutInflater inflater;

        public ShareAppAdapter(Context context, ArrayList<ShareAppInfo> items) {
            this.context = context;
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view and holder are inflated on every call and convertView is not reused, so
            // the holder only groups the two lookups.
            ShareItemHolder holder = new ShareItemHolder();
            View v = inflater.inflate(R.layout.item_layout, null);
            holder.iconView = (ImageView) v.findViewById(R.id.shareicon);
            holder.nameView = (TextView) v.findViewById(R.id.appnametv);
            // Square icon one seventh of the display width, e.g. 1080 / 7 = 154 px.
            holder.iconView.getLayoutParams().height = displayWidth / 7;
            holder.iconView.getLayoutParams().width = displayWidth / 7;
            holder.iconView.setImageDrawable(items.get(position).getIcon());
            holder.nameView.setText(items.get(position).getAppName());
            // Colours the label when it equals, ignoring case, the configured name at the same
            // index, which needs Global.appNames to be at least as long as Global.appColors. A
            // label matched earlier only by prefix stays uncoloured unless the whole label equals
            // the name. Color.parseColor throws IllegalArgumentException on a string it cannot
            // parse.
            for (int i = 0; i < Global.appColors.size(); i++) {
                if (items.get(position).getAppName().equalsIgnoreCase(Global.appNames.get(i))) {
                    holder.nameView.setTextColor(Color.parseColor((Global.appColors.get(i))));
                    break;
                }
            }
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");

                    // The authority must match a FileProvider declared for the app and savedPath
                    // must lie under one of its configured paths, or getUriForFile throws
                    // IllegalArgumentException.
                    shareUri = FileProvider.getUriForFile(ShareActivity.this, "com.midevex.faceedittwo.provider", new File(savedPath));
                    share.putExtra(Intent.EXTRA_STREAM, shareUri);
                    // Receiving apps may show this text with the image; it links to this app's own
                    // store page.
                    share.putExtra(Intent.EXTRA_TEXT, "Check out this app : https://play.google.com/store/apps/details?id=" + getPackageName());
                    // the last entry ("More") opens the full chooser
                    if (position != items.size() - 1)
                        share.setPackage(items.get(position).getPackName());
                    startActivity(Intent.createChooser(share, "share image using " + items.get(position).getAppName()));
                }
            });
            return v;
        }

        class ShareItemHolder {
            ImageView iconView;
            TextView nameView;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the delete item opens a confirmation dialog; every item, delete included, still
        // falls through to the superclass.
        if (item.getItemId() == R.id.delete) {
            final Dialog dialog = new Dialog(ShareActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_title);
            // The dialog is the screen width divided by 1.2, e.g. 1080 / 1.2 = 900 px.
            dialog.getWindow().setLayout((int) (screenWidth / 1.2), LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
            dialog.show();
            // Not cancelable, so back presses and outside taps cannot dismiss it; only the two
            // buttons close it.
            dialog.setCancelable(false);
            TextView textView = (TextView) dialog.findViewById(R.id.txt_title);
            textView.setText("Do you want Delete?");
            Button no = (Button) dialog.findViewById(R.id.btn_cancel);
            no.setText("No");
            Button yes = (Button) dialog.findViewById(R.id.btn_exit);
            yes.setText("Yes");
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    File file = new File(savedPath);
                    file.delete();

                    // Scanning the now missing file lets the media store drop its entry.
                    ShareActivity.this.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(file)));

                    // Removes the path from the View Files list; update returns at once if that
                    // screen was never created.
                    ViewFiles1.update(savedPath, true);
                    finish();
                    dialog.dismiss();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads Global.appItems on every call instead of holding its own copy, so in-place changes
     * from onActivityResult appear after notifyDataSetChanged.
     */
    private class AppGridAdapter extends RecyclerView.Adapter<AppViewHolder> {

        @Override
        public int getItemCount() {
            return Global.appItems.size();
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            // Cells are half the screen wide, e.g. 1080 gives 540 x 490 (1080 / 2.2), with a 360
            // px square icon.
            ViewGroup.LayoutParams cellParams = holder.root.getLayoutParams();
            cellParams.width = screenWidth / 2;
            cellParams.height = (int) (screenWidth / 2.2);

            ViewGroup.LayoutParams iconParams = holder.icon.getLayoutParams();
            iconParams.width = screenWidth / 3;
            iconParams.height = screenWidth / 3;
            // Glide shows ic_stub while loading and again when the image link fails.
            Glide.with(getApplicationContext()).load(Global.appItems.get(position).getImgUrl()).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(holder.icon);
            holder.name.setText(Global.appItems.get(position).getAppName());
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.app_grid_items, parent, false);
            return new AppViewHolder(itemLayout);
        }
    }

    /**
     * Looks up the cell root, icon and name from app_grid_items once per holder; root must be a
     * RelativeLayout or the cast throws.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout root;
        ImageView icon;
        TextView name;

        public AppViewHolder(View view) {
            super(view);
            root = (RelativeLayout) view.findViewById(R.id.root);
            icon = (ImageView) view.findViewById(R.id.iv_cache_icon);
            name = (TextView) view.findViewById(R.id.tv_cache_name);
        }
    }

    /**
     * One share target: the label shown under the icon, the package used to restrict the share
     * intent (null for More) and the icon drawable.
     */
    public class ShareAppInfo {
        String appName;
        String packName;
        Drawable icon;

        public String getAppName() {
            return appName;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getPackName() {
            return packName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setPackName(String packName) {
            this.packName = packName;
        }
    }
}
