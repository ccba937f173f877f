/*
 * Robolectric tests that drive the gallery screen ViewFiles1 and the share screen ShareActivity
 * together, with small JPEG files written into external storage folders. AppState.folderType
 * chooses which folder ViewFiles1 lists, and a grid click starts ShareActivity with the file path
 * in the "temp_savedPath" extra. The tests share static state (Global.appContext, AppState,
 * ViewFiles1.filePaths and fileGrid, Global.appItems), so each test sets it before it builds an
 * activity. Share targets and installed apps come from the shadow package manager, and started
 * activities, dialogs and broadcasts are read back from Robolectric shadows.
 */
package com.midevex.faceedittwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewFilesShareTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric creates a new application for each test, so this static is reset here before
        // any activity is built.
        Global.appContext = app;
        // Granted up front, so the screens' storage permission checks pass without a runtime
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes an 8x8 JPEG at external storage/folder/name, creating the folder if needed. The
     * content is always JPEG whatever the name's extension, so a listing that skips "c.png" must
     * be filtering by name.
     */
    private File image(String folder, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * setup() runs create, start and resume, so the screen is fully laid out, as when ViewFiles1
     * starts it with the same extra.
     */
    private ShareActivity share(String path) {
        return Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("temp_savedPath", path)).setup().get();
    }

    private void target(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), info);
    }

    /**
     * A package installed this way counts as present for the screens' installed-app checks.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void viewFilesListsJpgsAndOpensShare() throws Exception {
        image("UglyBooth", "a.jpg");
        image("UglyBooth", "b.jpg");
        image("UglyBooth", "c.png");
        // Value 3 lists the UglyBooth folder here; value 2 lists AgeBooth below.
        AppState.folderType = 3;
        ViewFiles1 files = Robolectric.buildActivity(ViewFiles1.class).setup().get();
        GridView grid = files.findViewById(R.id.gridView11);
        // Only a.jpg and b.jpg are counted; c.png is left out.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, files.findViewById(R.id.empImage).getVisibility());
        assertTrue(((FrameLayout) files.findViewById(R.id.banner_viewfile)).getChildAt(0) instanceof AdView);

        // Position 1 is the second entry, so the started path must equal filePaths.get(1), which
        // shows the grid follows filePaths order.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(files).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("temp_savedPath");
        assertEquals(ViewFiles1.filePaths.get(1), path);
        assertEquals(path, AppState.selectedPath);
        assertTrue(path.endsWith(".jpg") && new File(path).isFile());
        // another screen reports one new file: it is listed once
        ViewFiles1.update(image("UglyBooth", "e.jpg").getPath(), false);
        // Two listed files plus e.jpg gives 3.
        assertEquals(3, grid.getAdapter().getCount());

        // The folder exists but holds no files, so the screen hides the grid and shows the empty
        // image instead.
        new File(Environment.getExternalStorageDirectory(), "AgeBooth").mkdirs();
        AppState.folderType = 2;
        files = Robolectric.buildActivity(ViewFiles1.class).setup().get();
        assertEquals(View.GONE, files.findViewById(R.id.gridView11).getVisibility());
        assertEquals(View.VISIBLE, files.findViewById(R.id.empImage).getVisibility());
    }

    @Test
    public void shareSendsToMatchingTargetsAndPromotesAppsNotInstalled() throws Exception {
        // Installed before MainActivity is built, so this app is expected to be left out of the
        // promoted apps counted below.
        install("com.example.selfiecamera");
        Robolectric.buildActivity(MainActivity.class).setup();
        target("com.whatsapp", "WhatsApp");
        target("com.facebook.katana", "Facebook");
        target("com.example.mail", "Mail");
        ShareActivity share = share(image("FaceEdit", "s.jpg").getPath());
        assertTrue(((FrameLayout) share.findViewById(R.id.banner_share)).getChildAt(0) instanceof AdView);

        GridView grid = share.findViewById(R.id.share_grid);
        ListAdapter adapter = grid.getAdapter();
        // Three targets are registered but the grid has three entries with "More" last, so only
        // two of the targets get entries of their own.
        assertEquals(3, adapter.getCount());
        assertEquals("More", ((ShareActivity.ShareAppInfo) adapter.getItem(2)).getAppName());
        // Entry 1 must send straight to the Facebook package, while "More" (entry 2) sends with no
        // package. Both are wrapped in a chooser and carry a content URI from the app's
        // FileProvider authority.
        for (int i : new int[]{1, 2}) {
            adapter.getView(i, null, grid).findViewById(R.id.shareicon).performClick();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            assertEquals("com.midevex.faceedittwo.provider", stream.getAuthority());
            assertEquals(i == 1 ? "com.facebook.katana" : null, send.getPackage());
        }

        // Runs main-looper tasks posted with delays of up to a second, so the promoted apps list
        // is filled before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView apps = share.findViewById(R.id.appgrid);
        assertEquals(2, apps.getAdapter().getItemCount());
        View first = apps.getChildAt(0);
        // A DOWN and an UP at the centre of the first child, 50 ms apart, make a full tap for the
        // RecyclerView's click handling.
        float x = (first.getLeft() + first.getRight()) / 2f, y = (first.getTop() + first.getBottom()) / 2f;
        long down = SystemClock.uptimeMillis();
        apps.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        apps.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photocollage", store.getDataString());

        // Installed before the store result comes back, so the refresh that follows drops this
        // app: 2 entries become 1.
        install("com.example.photocollage");
        shadowOf(share).receiveResult(store, Activity.RESULT_CANCELED, null);
        assertEquals(1, apps.getAdapter().getItemCount());
        assertEquals("Cartoon Face", Global.appItems.get(0).getAppName());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsViewFilesEntry() throws Exception {
        File file = image("AgeBooth", "d.jpg");
        AppState.folderType = 2;
        ViewFiles1 files = Robolectric.buildActivity(ViewFiles1.class).setup().get();
        ShareActivity share = share(file.getPath());
        // Delete first opens a confirm dialog. Cancel must keep the file.
        shadowOf(share).clickMenuItem(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(file.exists());

        shadowOf(share).clickMenuItem(R.id.delete);
        // Confirming deletes the file, finishes the screen, broadcasts the file's Uri and removes
        // the path from the gallery still on screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertFalse(file.exists());
        assertTrue(share.isFinishing());
        assertEquals(Uri.fromFile(file), shadowOf(app).getBroadcastIntents().get(0).getData());
        assertTrue(ViewFiles1.filePaths.isEmpty());
        // With filePaths now empty, the open gallery switches to its empty state.
        assertEquals(View.GONE, files.findViewById(R.id.gridView11).getVisibility());
        assertEquals(View.VISIBLE, files.findViewById(R.id.empImage).getVisibility());

        // With no gallery grid recorded and the file outside the listed folder, delete must still
        // remove the file and finish.
        ViewFiles1.fileGrid = null;
        file = image("FaceEdit", "saved.jpg");
        share = share(file.getPath());
        shadowOf(share).clickMenuItem(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertFalse(file.exists());
        assertTrue(share.isFinishing());
    }
}
