/*
 * Lets the user place stickers over a photo and save the result as a JPEG. onCreate stretches
 * SharedData.bitmap into the edit view, sizes the toolbar, the nine category tabs and a horizontal
 * gallery from the screen size, and wires up their listeners. Tapping a tab toggles it and refills
 * the static currentItems list. Tapping a gallery item decodes the drawable at that position and
 * lays it over the photo: as a new ClipArt from Honeycomb on, or as the single draggable userImage
 * before that. The Done menu item deselects all ClipArts, captures imageLayout into
 * EditedImage.bitmap, writes it to saveDirectory, registers it with the MediaStore and opens
 * ShareActivity. Shared state lives in static fields and in SharedData, so onCreate must run
 * before any other method here.
 */
package com.midevex.faceedittwo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as the OnClickListener for the nine tab layouts itself. The toolbar navigation, gallery
 * items, dialog buttons and touch handling use anonymous listeners instead.
 */
public class FaceEditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Timestamped path under saveDirectory, assigned in onCreate. saveImage writes to its own
     * newly named file, not to this one.
     */
    public static File outputFile;
    public static boolean sharedFlag;
    /**
     * Drawable ids the gallery currently offers. The item click handler decodes
     * currentItems.get(position), so this list's order must match the gallery's positions. onClick
     * clears it on every tap and refills it only when a tab becomes selected. onCreate preloads it
     * with hairstyleIds.
     */
    public static ArrayList<Integer> currentItems = new ArrayList<Integer>();
    /**
     * Set in onCreate from Build.VERSION.SDK_INT and compared there against Honeycomb.
     */
    static int sdkVersion;
    /**
     * Display size in pixels, read once in onCreate. The bar, tab, icon, dialog and capture sizes
     * are all derived from these two values.
     */
    static int screenWidth, screenHeight;
    /**
     * Static so that the static disableAllClipArts can reach it. It is assigned in onCreate.
     */
    private static RelativeLayout imageLayout;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private ImageView editImage;
    private ImageView animalImage, pagadiImage, hairstyleImage, crownImage, moustacheImage, maskImage, capImage, spectsImage, tattooImage;
    private TextView animalText, pagadiText, hairstyleText, crownText, moustacheText, maskText, capText, spectsText, tattooText;
    private RelativeLayout galleryLayout;
    private RecyclerView galleryRecycler;
    /**
     * Distance from the finger's raw screen position to the dragged userImage's left and top
     * margins. It is recorded on down so that later moves keep the same grab point.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * At most one of these is true at a time. Each tab's opening branch in onClick sets its own
     * flag and clears the other eight, and tapping the selected tab clears all nine. The flags
     * decide whether a tap on a tab opens or closes the gallery.
     */
    private boolean animalSelected, pagadiSelected, hairstyleSelected, crownSelected, moustacheSelected, maskSelected, capSelected, spectsSelected, tattooSelected;
    /**
     * Boxed, and assigned in onCreate. It is unboxed in the gallery click handler, which can only
     * run after onCreate has set it.
     */
    Boolean isHoneycombOrLater;
    GalleryAdapter galleryAdapter;
    /**
     * Pinch scale for the pre-Honeycomb userImage path. baseScale keeps the value of scale from
     * the moment the second finger goes down, and scale is recomputed from it on each later
     * two-finger event.
     */
    float scale = 5f, baseScale;
    float initialValue = 13f;
    /**
     * fingerDistance is the distance in pixels between the two pointers, measured when the second
     * finger touched down.
     */
    int fingerDistance, quality = 90;
    Bitmap selectedBitmap;
    /**
     * The single sticker view, used only on platforms older than Honeycomb. Each gallery tap
     * replaces its bitmap.
     */
    ImageView userImage;
    /**
     * The ClipArt most recently added by a gallery tap, null until the first one. Every other read
     * of it is a null check that guards a call to disableAllClipArts.
     */
    ClipArt activeClipArt;
    /**
     * A directory on external storage, created in onCreate. saveImage puts each output file here.
     */
    File saveDirectory;
    /**
     * Cleared when a second finger lifts off the pre-Honeycomb userImage.
     */
    float[] transformValues = null;

    ConnectionDetector connectionDetector;
    /**
     * Sampled once in onCreate, so the ad decision in saveImage uses the connectivity from when
     * the screen opened.
     */
    boolean isOnline;


    /**
     * Sticker drawables for each category, in gallery order. onClick copies the chosen list into
     * currentItems. This one holds 14 entries, and animal13 and animal2 are swapped out of numeric
     * order.
     */
    ArrayList<Integer> animalIds = new ArrayList<>(Arrays.asList(R.drawable.animal1, R.drawable.animal13, R.drawable.animal3, R.drawable.animal4,
            R.drawable.animal5, R.drawable.animal6, R.drawable.animal7, R.drawable.animal8, R.drawable.animal9, R.drawable.animal10, R.drawable.animal11,
            R.drawable.animal12, R.drawable.animal2, R.drawable.animal14));
    /**
     * 16 entries. The pagadi tab fills the gallery from pagadiSubsetIds, not from this list.
     */
    ArrayList<Integer> pagadiIds = new ArrayList<>(Arrays.asList(R.drawable.pagadi1, R.drawable.pagadi2, R.drawable.pagadi3, R.drawable.pagadi4, R.drawable.pagadi5, R.drawable.pagadi6,
            R.drawable.pagadi7, R.drawable.pagadi8, R.drawable.pagadi9, R.drawable.pagadi10, R.drawable.pagadi11, R.drawable.pagadi12, R.drawable.pagadi13, R.drawable.pagadi14, R.drawable.pagadi15, R.drawable.pagadi16));
    /**
     * Used by the moustache tab. It holds 15 beard drawables followed by 15 moustache and mustache
     * drawables, 30 in all.
     */
    ArrayList<Integer> beardIds = new ArrayList<>(Arrays.asList(R.drawable.beard1, R.drawable.beard2, R.drawable.beard3, R.drawable.beard4, R.drawable.beard5,
            R.drawable.beard6, R.drawable.beard7, R.drawable.beard8, R.drawable.beard9, R.drawable.beard10, R.drawable.beard11, R.drawable.beard12,
            R.drawable.beard13, R.drawable.beard14, R.drawable.beard15, R.drawable.moustache1, R.drawable.moustache2, R.drawable.moustache3,
            R.drawable.moustache4, R.drawable.moustache5, R.drawable.moustache6, R.drawable.moustache7, R.drawable.moustache8, R.drawable.moustache9,
            R.drawable.moustache10, R.drawable.mustache11, R.drawable.mustache12, R.drawable.mustache13, R.drawable.mustache14, R.drawable.mustache15));
    /**
     * 15 cap drawables, shown by the cap tab.
     */
    ArrayList<Integer> capIds = new ArrayList<>(Arrays.asList(R.drawable.cap1, R.drawable.cap2, R.drawable.cap3, R.drawable.cap4, R.drawable.cap5, R.drawable.cap6, R.drawable.cap7, R.drawable.cap8, R.drawable.cap9,
            R.drawable.cap10, R.drawable.cap11, R.drawable.cap12, R.drawable.cap13, R.drawable.cap14, R.drawable.cap15));
    /**
     * 15 spectacle drawables, shown by the spects tab.
     */
    ArrayList<Integer> spectsIds = new ArrayList<>(Arrays.asList(R.drawable.spects1, R.drawable.spects2, R.drawable.spects3, R.drawable.spects4, R.drawable.spects5, R.drawable.spects6,
            R.drawable.spects7, R.drawable.spects8, R.drawable.spects9, R.drawable.spects10, R.drawable.spects11, R.drawable.spects12, R.drawable.spects13, R.drawable.spects14, R.drawable.spects15));
    /**
     * 15 entries. This is also the list onCreate preloads into currentItems before any tab is
     * tapped.
     */
    ArrayList<Integer> hairstyleIds = new ArrayList<>(Arrays.asList(R.drawable.hairstyle1, R.drawable.hairstyle2, R.drawable.hairstyle3, R.drawable.hairstyle4, R.drawable.hairstyle5, R.drawable.hairstyle6,
            R.drawable.hairstyle7, R.drawable.hairstyle8, R.drawable.hairstyle9, R.drawable.hairstyle10, R.drawable.hair11, R.drawable.hair12, R.drawable.hair13, R.drawable.hair14, R.drawable.hair15));
    /**
     * 15 tattoo drawables, shown by the tattoo tab.
     */
    ArrayList<Integer> tattooIds = new ArrayList<>(Arrays.asList(R.drawable.tattoo1, R.drawable.tattoo2, R.drawable.tattoo3, R.drawable.tattoo4, R.drawable.tattoo5, R.drawable.tattoo6, R.drawable.tattoo7, R.drawable.tattoo8,
            R.drawable.tattoo9, R.drawable.tattoo10, R.drawable.tattos11, R.drawable.tattos12, R.drawable.tattos13, R.drawable.tattos14, R.drawable.tattos15));
    /**
     * 10 mask drawables, the shortest list.
     */
    ArrayList<Integer> maskIds = new ArrayList<>(Arrays.asList(R.drawable.mask1, R.drawable.mask2, R.drawable.mask3, R.drawable.mask4, R.drawable.mask5,
            R.drawable.mask6, R.drawable.mask7, R.drawable.mask8, R.drawable.mask9, R.drawable.mask10));
    /**
     * 16 crown drawables, shown by the crown tab.
     */
    ArrayList<Integer> crownIds = new ArrayList<>(Arrays.asList(R.drawable.crown1, R.drawable.crown2, R.drawable.crown3, R.drawable.crown4, R.drawable.crown5,
            R.drawable.crown6, R.drawable.crown7, R.drawable.crown8, R.drawable.crown9, R.drawable.crown10, R.drawable.crown11, R.drawable.crown12, R.drawable.crown13, R.drawable.crown14, R.drawable.crown15, R.drawable.crown16));
    /**
     * The list the pagadi tab actually shows. It has 15 entries: it leaves out pagadi1 and moves
     * pagadi16 to third place.
     */
    ArrayList<Integer> pagadiSubsetIds = new ArrayList<Integer>(Arrays.asList(R.drawable.pagadi2, R.drawable.pagadi3, R.drawable.pagadi16, R.drawable.pagadi4, R.drawable.pagadi5, R.drawable.pagadi6,
            R.drawable.pagadi7, R.drawable.pagadi8, R.drawable.pagadi9, R.drawable.pagadi10, R.drawable.pagadi11, R.drawable.pagadi12, R.drawable.pagadi13, R.drawable.pagadi14, R.drawable.pagadi15));


    /**
     * Stretches bitmap to about newWidth by newHeight with independent x and y factors, so the
     * aspect ratio is not kept. Note that height comes before width in the parameters. For
     * example, a 1000 x 2000 source with newHeight 1508 and newWidth 1080 is scaled by 1.08 across
     * and 0.754 down. The false argument turns off filtering.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * Adds a MediaStore row that points at the JPEG already written at imagePath, so gallery apps
     * can list it. DATE_TAKEN is the current time in milliseconds. The Uri returned by insert is
     * not kept.
     */
    private void insertImageIntoMediaStore(String imagePath, FaceEditActivity activity) {
        ContentValues content = new ContentValues();
        long timeStamp = System.currentTimeMillis();
        content.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timeStamp);
        content.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        content.put(MediaStore.Images.ImageColumns.DATA, imagePath);
        ContentResolver resolver = activity.getContentResolver();
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
    }

    /**
     * Writes EditedImage.bitmap as a JPEG and then hands off to ShareActivity;
     * onOptionsItemSelected sets that bitmap just before calling this. On an IOException it shows
     * a failure toast and returns before recording the path, registering the file or navigating,
     * so SharedData.savedPath keeps its earlier value.
     */
    private void saveImage() {
        // Closes the gallery and resets the tab icons first. The selection flags are not cleared
        // here, so the next tap on the tab that was selected takes its closing branch.
        galleryLayout.setVisibility(View.GONE);
        setDefaultImageTextColor();

        Bitmap bitmap = EditedImage.bitmap;

        // The name comes from the current milliseconds, so each save gets a new file. The exists
        // check only matters if two saves fall in the same millisecond.
        File file = new File(saveDirectory.getAbsolutePath(), "Image- " + System.currentTimeMillis() + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved.", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getApplicationContext(), "Image saved successfully.", Toast.LENGTH_SHORT).show();
        // Recorded before startIntent runs, because startIntent reads it for the ShareActivity
        // extra.
        SharedData.savedPath = file.getAbsolutePath();

        insertImageIntoMediaStore(file.getAbsolutePath(), FaceEditActivity.this);
        // The ad is shown only if the device was online at onCreate and the shared interstitial
        // exists and has finished loading. Otherwise ShareActivity opens at once. When the ad is
        // shown, the listener is attached right after show, and navigation waits for onAdClosed.
        if (isOnline && SplashScreen.interstitialAd != null && SplashScreen.interstitialAd.isLoaded()) {
            SplashScreen.interstitialAd.show();
            SplashScreen.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    startIntent();
                }
            });
        } else {
            startIntent();
        }
    }

    /**
     * Deselects every ClipArt in the image layout and leaves other child views alone. This relies
     * on onCreate having set imageLayout first.
     */
    public static void disableAllClipArts() {
        for (int i = 0; i < imageLayout.getChildCount(); i++) {
            if (imageLayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) imageLayout.getChildAt(i)).disableAll();

            }
        }
    }

    /**
     * Straight-line distance in pixels between the first two pointers, so the event must carry at
     * least two of them. The only caller checks getPointerCount() == 2 first. The differences are
     * truncated to int before squaring: pointers at (0,0) and (30.7,40.9) give 30 and 40, and a
     * distance of 50.
     */
    int getPointerDistance(MotionEvent event) {
        int x = (int) (event.getX(0) - event.getX(1));
        int y = (int) (event.getY(0) - event.getY(1));
        return (int) Math.sqrt(x * x + y * y);
    }

    /**
     * Converts dp to pixels using the horizontal physical dpi over the 160 dpi baseline, not the
     * density bucket. For example, at xdpi 440 the factor is 2.75, so 62 dp becomes 170.5 and
     * rounds to 171 px. The local scale hides the pinch scale field.
     */
    public int dpToPx(int dp) {
        float scale = getApplicationContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dp * scale);
    }

    /**
     * Puts every tab back to the default text color and its unselected icon. It does not touch the
     * selection flags or gallery visibility. onClick calls it before its switch, so only the
     * tapped tab can end up highlighted.
     */
    public void setDefaultImageTextColor() {
        animalText.setTextColor(getResources().getColor(R.color.textdefault));
        pagadiText.setTextColor(getResources().getColor(R.color.textdefault));
        hairstyleText.setTextColor(getResources().getColor(R.color.textdefault));
        crownText.setTextColor(getResources().getColor(R.color.textdefault));
        moustacheText.setTextColor(getResources().getColor(R.color.textdefault));
        maskText.setTextColor(getResources().getColor(R.color.textdefault));
        capText.setTextColor(getResources().getColor(R.color.textdefault));
        spectsText.setTextColor(getResources().getColor(R.color.textdefault));
        tattooText.setTextColor(getResources().getColor(R.color.textdefault));

        animalImage.setImageResource(R.drawable.animal_face1);
        pagadiImage.setImageResource(R.drawable.pagadi_1);
        hairstyleImage.setImageResource(R.drawable.hairstyle01);
        crownImage.setImageResource(R.drawable.crown01);
        moustacheImage.setImageResource(R.drawable.moustache01);
        maskImage.setImageResource(R.drawable.mask01);
        capImage.setImageResource(R.drawable.cap01);
        spectsImage.setImageResource(R.drawable.spects01);
        tattooImage.setImageResource(R.drawable.tattoo01);
    }


    /**
     * Replaces the default back behavior with a confirmation dialog. The activity finishes only
     * through the dialog's Exit button.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_title);

        // The dialog is the screen width divided by 1.2 (1080 px gives 900) and as tall as its
        // content.
        int width = (int) (screenWidth / 1.2);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        dialog.show();
        // Even though this is called after show, it still stops the back key and outside taps from
        // closing the dialog, so only the two buttons can close it.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.txt_title)).setText("Do you want to exit?");
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setText("Cancel");
        Button btn_exit = (Button) dialog.findViewById(R.id.btn_exit);
        btn_exit.setText("Exit");
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing as well as finishing keeps the dialog from staying attached to the
                // window of the finishing activity.
                finish();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


    /**
     * Shared handler for the nine tab layouts. Every tap first deselects ClipArts, empties
     * currentItems and resets all tab visuals. The matching case then either closes the gallery,
     * if that tab was already selected, or selects that tab alone, highlights it, refills
     * currentItems from its list and notifies galleryAdapter. A view id outside the nine leaves
     * the list empty and no tab highlighted.
     */
    @Override
    public void onClick(View v) {
        ArrayList<Integer> array;
        if (activeClipArt != null) {
            disableAllClipArts();
        }
        // Cleared even when the tapped tab is being closed. Only the opening branches refill it.
        if (currentItems != null)
            currentItems.clear();
        setDefaultImageTextColor();
        switch (v.getId()) {
            case R.id.animalayout: {
                // Closing branch: all nine flags go false and the gallery is hidden with
                // INVISIBLE, which keeps its space in the layout.
                if (animalSelected) {
                    tattooSelected = false;
                    spectsSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    hairstyleSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.INVISIBLE);
                    animalText.setTextColor(getResources().getColor(R.color.textdefault));
                    animalImage.setImageResource(R.drawable.animal_face1);
                } else {
                    // Opening branch: only this flag becomes true, the gallery is shown, and the
                    // tab is drawn with the highlight color and its selected icon.
                    animalSelected = true;
                    tattooSelected = false;
                    spectsSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    pagadiSelected = false;
                    hairstyleSelected = false;
                    galleryLayout.setVisibility(View.VISIBLE);
                    animalText.setTextColor(Color.parseColor("#ffd245"));
                    animalImage.setImageResource(R.drawable.animal_face2);
                    array = animalIds;
                    currentItems.addAll(array);
                    // Must follow addAll so the gallery redraws with the new ids before an item
                    // can be tapped by position.
                    galleryAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.pagadilayout: {
                if (pagadiSelected) {
                    tattooSelected = false;
                    spectsSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    hairstyleSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.INVISIBLE);
                    pagadiText.setTextColor(getResources().getColor(R.color.textdefault));
                    pagadiImage.setImageResource(R.drawable.pagadi_1);
                } else {
                    pagadiSelected = true;
                    tattooSelected = false;
                    spectsSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    animalSelected = false;
                    hairstyleSelected = false;
                    galleryLayout.setVisibility(View.VISIBLE);
                    pagadiText.setTextColor(Color.parseColor("#ffd245"));
                    pagadiImage.setImageResource(R.drawable.pagadi_2);
                    // This tab reads pagadiSubsetIds, not pagadiIds.
                    array = pagadiSubsetIds;
                    currentItems.addAll(array);
                    galleryAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.hairstylelayout: {
                if (hairstyleSelected) {
                    tattooSelected = false;
                    spectsSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    hairstyleSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.INVISIBLE);
                    hairstyleText.setTextColor(getResources().getColor(R.color.textdefault));
                    hairstyleImage.setImageResource(R.drawable.hairstyle01);
                } else {
                    hairstyleSelected = true;
                    tattooSelected = false;
                    spectsSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.VISIBLE);
                    hairstyleText.setTextColor(Color.parseColor("#ffd245"));
                    hairstyleImage.setImageResource(R.drawable.hairstyle02);
                    // The same list onCreate preloads, so opening this tab shows the gallery's
                    // starting content.
                    array = hairstyleIds;
                    currentItems.addAll(array);
                    galleryAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.crownlayout: {
                if (crownSelected) {
                    tattooSelected = false;
                    spectsSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    hairstyleSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.INVISIBLE);
                    crownText.setTextColor(getResources().getColor(R.color.textdefault));
                    crownImage.setImageResource(R.drawable.crown01);
                } else {
                    crownSelected = true;
                    tattooSelected = false;
                    spectsSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    hairstyleSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.VISIBLE);
                    crownText.setTextColor(Color.parseColor("#ffd245"));
                    crownImage.setImageResource(R.drawable.crown02);
                    // Offers the 16 crown drawables.
                    array = crownIds;
                    currentItems.addAll(array);
                    galleryAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.moustachelayout: {
                if (moustacheSelected) {
                    tattooSelected = false;
                    spectsSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    hairstyleSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.INVISIBLE);
                    moustacheText.setTextColor(getResources().getColor(R.color.textdefault));
                    moustacheImage.setImageResource(R.drawable.moustache01);
                } else {
                    moustacheSelected = true;
                    tattooSelected = false;
                    spectsSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    crownSelected = false;
                    hairstyleSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.VISIBLE);
                    moustacheText.setTextColor(Color.parseColor("#ffd245"));
                    moustacheImage.setImageResource(R.drawable.moustache02);
                    // The moustache tab also offers beards, because it reads beardIds.
                    array = beardIds;
                    currentItems.addAll(array);
                    galleryAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.masklayout: {
                if (maskSelected) {
                    tattooSelected = false;
                    spectsSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    hairstyleSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.INVISIBLE);
                    maskText.setTextColor(getResources().getColor(R.color.textdefault));
                    maskImage.setImageResource(R.drawable.mask01);
                } else {
                    maskSelected = true;
                    tattooSelected = false;
                    spectsSelected = false;
                    capSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    hairstyleSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.VISIBLE);
                    maskText.setTextColor(Color.parseColor("#ffd245"));
                    maskImage.setImageResource(R.drawable.mask02);
                    // Offers the 10 mask drawables.
                    array = maskIds;
                    currentItems.addAll(array);
                    galleryAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.caplayout: {
                if (capSelected) {
                    tattooSelected = false;
                    spectsSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    hairstyleSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.INVISIBLE);
                    capText.setTextColor(getResources().getColor(R.color.textdefault));
                    capImage.setImageResource(R.drawable.cap01);
                } else {
                    capSelected = true;
                    tattooSelected = false;
                    spectsSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    hairstyleSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.VISIBLE);
                    capText.setTextColor(Color.parseColor("#ffd245"));
                    capImage.setImageResource(R.drawable.cap02);
                    // Offers the 15 cap drawables.
                    array = capIds;
                    currentItems.addAll(array);
                    galleryAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.spectslayout: {
                if (spectsSelected) {
                    tattooSelected = false;
                    spectsSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    hairstyleSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.INVISIBLE);
                    spectsText.setTextColor(getResources().getColor(R.color.textdefault));
                    spectsImage.setImageResource(R.drawable.spects01);
                } else {
                    spectsSelected = true;
                    tattooSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    hairstyleSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.VISIBLE);
                    spectsText.setTextColor(Color.parseColor("#ffd245"));
                    spectsImage.setImageResource(R.drawable.spects02);
                    // Offers the 15 spectacle drawables.
                    array = spectsIds;
                    currentItems.addAll(array);
                    galleryAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.tattolayout: {
                if (tattooSelected) {
                    tattooSelected = false;
                    spectsSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    hairstyleSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.INVISIBLE);
                    tattooText.setTextColor(getResources().getColor(R.color.textdefault));
                    tattooImage.setImageResource(R.drawable.tattoo01);
                } else {
                    tattooSelected = true;
                    spectsSelected = false;
                    capSelected = false;
                    maskSelected = false;
                    moustacheSelected = false;
                    crownSelected = false;
                    hairstyleSelected = false;
                    pagadiSelected = false;
                    animalSelected = false;
                    galleryLayout.setVisibility(View.VISIBLE);
                    tattooText.setTextColor(Color.parseColor("#ffd245"));
                    tattooImage.setImageResource(R.drawable.tattoo02);
                    // Offers the 15 tattoo drawables.
                    array = tattooIds;
                    currentItems.addAll(array);

                    galleryAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Builds the screen: system bar style, toolbar, save directory, the edit image, the size of
     * every bar and icon derived from the screen size, the tab listeners, and the gallery with its
     * item handler. It reads SharedData.bitmap, which must already be set. It also assigns the
     * static imageLayout that disableAllClipArts needs.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_edit);
        // Logs the sizes of four of the lists: 15, 16, 30 and 10.
        Log.e("Info ", "Siz of list1 ->" + hairstyleIds.size());
        Log.e("Info ", "Siz of list2->" + crownIds.size());
        Log.e("Info ", "Siz of list3->" + beardIds.size());
        Log.e("Info ", "Siz of list4->" + maskIds.size());

        // On Lollipop and later, the window draws the status bar in the app's color. Older devices
        // hide the status bar with full screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_statusbarcolor));
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        sdkVersion = Build.VERSION.SDK_INT;
        // Chooses between the ClipArt path and the dragged-ImageView path when an item is picked.
        isHoneycombOrLater = sdkVersion >= Build.VERSION_CODES.HONEYCOMB;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Both the up arrow and the toolbar navigation click finish the activity directly, without
        // the exit dialog that the back key shows.
        toolbar = (Toolbar) findViewById(R.id.sample_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>Edit</font>"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        connectionDetector = new ConnectionDetector(getApplicationContext());
        // The only place connectivity is read. saveImage uses this value.
        isOnline = connectionDetector.isConnectingToInternet();


        // A FaceEdit folder at the root of external storage. mkdirs also creates any missing
        // parent directories.
        saveDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FaceEdit");
        if (!saveDirectory.exists()) {
            saveDirectory.mkdirs();
        }
        outputFile = new File(saveDirectory, System.currentTimeMillis() + "face.jpg");
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.buttonslayout);
        // The button bar is 1.5 tenths of the screen height: 1920 gives 192 + 96 = 288 px. Because
        // of integer division, 1925 also gives 192 + 96.
        buttonLayout.getLayoutParams().height = (screenHeight / 10) + (screenHeight / 10) / 2;

        // Assigning the static here is what allows disableAllClipArts to run. It must happen
        // before any tab or gallery tap.
        imageLayout = (RelativeLayout) findViewById(R.id.imagelayout);
        userImage = (ImageView) findViewById(R.id.userImageText);

        editImage = (ImageView) findViewById(R.id.editimage);
        // The image gets the screen height minus 62 dp for the toolbar and padding, minus the
        // button bar (1.5 tenths of the screen). For example, with screenHeight 1920 and xdpi 320:
        // 1920 - 124 - 288 = 1508 px tall, at full screen width. The bar term must stay equal to
        // the button bar height set above.
        editImage.setImageBitmap(scaleBitmap(SharedData.bitmap, screenHeight - (dpToPx(56 + 6) + ((screenHeight / 10) + (screenHeight / 10) / 2)), screenWidth));

        RelativeLayout animal = (RelativeLayout) findViewById(R.id.animalayout);
        // Each tab is a fifth of the screen wide, so the nine tabs together span 9/5 of the screen
        // width.
        animal.getLayoutParams().width = screenWidth / 5;
        animal.setOnClickListener(this);

        RelativeLayout pagadi = (RelativeLayout) findViewById(R.id.pagadilayout);
        pagadi.getLayoutParams().width = screenWidth / 5;
        pagadi.setOnClickListener(this);

        RelativeLayout hairstyle = (RelativeLayout) findViewById(R.id.hairstylelayout);
        hairstyle.getLayoutParams().width = screenWidth / 5;
        hairstyle.setOnClickListener(this);

        RelativeLayout crown = (RelativeLayout) findViewById(R.id.crownlayout);
        crown.getLayoutParams().width = screenWidth / 5;
        crown.setOnClickListener(this);

        RelativeLayout moustache = (RelativeLayout) findViewById(R.id.moustachelayout);
        moustache.getLayoutParams().width = screenWidth / 5;
        moustache.setOnClickListener(this);

        RelativeLayout mask = (RelativeLayout) findViewById(R.id.masklayout);
        mask.getLayoutParams().width = screenWidth / 5;
        mask.setOnClickListener(this);

        RelativeLayout cap = (RelativeLayout) findViewById(R.id.caplayout);
        cap.getLayoutParams().width = screenWidth / 5;
        cap.setOnClickListener(this);

        RelativeLayout spects = (RelativeLayout) findViewById(R.id.spectslayout);
        spects.getLayoutParams().width = screenWidth / 5;
        spects.setOnClickListener(this);

        RelativeLayout tattoo = (RelativeLayout) findViewById(R.id.tattolayout);
        tattoo.getLayoutParams().width = screenWidth / 5;
        tattoo.setOnClickListener(this);

        galleryLayout = (RelativeLayout) findViewById(R.id.gallerylayout_face_edit);
        galleryLayout.getLayoutParams().width = screenWidth;
        // The gallery strip has the same height as the button bar and spans the full width.
        galleryLayout.getLayoutParams().height = (screenHeight / 10) + (screenHeight / 10) / 2;
        Drawable d = new ColorDrawable(Color.WHITE);
        // White at alpha 120 out of 255, so the photo shows through behind the strip.
        d.setAlpha(120);
        galleryLayout.setBackgroundDrawable(d);

        galleryRecycler = (RecyclerView) findViewById(R.id.gallery_face_edit);
        // currentItems is static and may still hold items from an earlier instance. It is reset
        // and preloaded with the hairstyle list before the adapter is built, even though no tab is
        // marked selected yet.
        currentItems.clear();
        currentItems.addAll(hairstyleIds);
        galleryAdapter = new GalleryAdapter(FaceEditActivity.this);

        animalImage = (ImageView) findViewById(R.id.animalimage);
        pagadiImage = (ImageView) findViewById(R.id.pagadiimage);
        hairstyleImage = (ImageView) findViewById(R.id.hairstyleimage);
        crownImage = (ImageView) findViewById(R.id.crownimage);
        moustacheImage = (ImageView) findViewById(R.id.moustacheimage);
        maskImage = (ImageView) findViewById(R.id.maskimage);
        capImage = (ImageView) findViewById(R.id.capimage);
        spectsImage = (ImageView) findViewById(R.id.spectsimage);
        tattooImage = (ImageView) findViewById(R.id.tattoimage);

        // Tab icons are square, a seventh of the screen width each: 1080 px gives 154 px.
        animalImage.getLayoutParams().width = screenWidth / 7;
        animalImage.getLayoutParams().height = screenWidth / 7;
        pagadiImage.getLayoutParams().width = screenWidth / 7;
        pagadiImage.getLayoutParams().height = screenWidth / 7;
        hairstyleImage.getLayoutParams().width = screenWidth / 7;
        hairstyleImage.getLayoutParams().height = screenWidth / 7;
        crownImage.getLayoutParams().width = screenWidth / 7;
        crownImage.getLayoutParams().height = screenWidth / 7;
        moustacheImage.getLayoutParams().width = screenWidth / 7;
        moustacheImage.getLayoutParams().height = screenWidth / 7;
        maskImage.getLayoutParams().width = screenWidth / 7;
        maskImage.getLayoutParams().height = screenWidth / 7;
        capImage.getLayoutParams().width = screenWidth / 7;
        capImage.getLayoutParams().height = screenWidth / 7;
        spectsImage.getLayoutParams().width = screenWidth / 7;
        spectsImage.getLayoutParams().height = screenWidth / 7;
        tattooImage.getLayoutParams().width = screenWidth / 7;
        tattooImage.getLayoutParams().height = screenWidth / 7;

        animalText = (TextView) findViewById(R.id.animaltxt);
        pagadiText = (TextView) findViewById(R.id.pagaditxt);
        hairstyleText = (TextView) findViewById(R.id.hairstyletxt);
        crownText = (TextView) findViewById(R.id.crowntxt);
        moustacheText = (TextView) findViewById(R.id.moustachetxt);
        maskText = (TextView) findViewById(R.id.masktxt);
        capText = (TextView) findViewById(R.id.captxt);
        spectsText = (TextView) findViewById(R.id.spectstxt);
        tattooText = (TextView) findViewById(R.id.tattotxt);
        // Needs the icon and text views found above. Calling it earlier would use fields that are
        // still null.
        setDefaultImageTextColor();

        // All tabs start unselected, so the first tap on any tab opens the gallery.
        tattooSelected = false;
        spectsSelected = false;
        capSelected = false;
        maskSelected = false;
        moustacheSelected = false;
        crownSelected = false;
        hairstyleSelected = false;
        pagadiSelected = false;
        animalSelected = false;

        galleryRecycler.setHasFixedSize(true);
        // One span in horizontal orientation lays the gallery out as a single scrolling row.
        galleryRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        galleryRecycler.setAdapter(galleryAdapter);
        // The reported position is used to index currentItems, so the adapter must present items
        // in that list's order.
        galleryRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, galleryRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View view, int position) {

                // Decoded at full resource size on each tap. Both placement paths below use this
                // bitmap.
                selectedBitmap = BitmapFactory.decodeResource(getResources(), currentItems.get(position));
                // From Honeycomb on, each tap adds a new ClipArt on top of the earlier ones, and
                // those stay in the layout. On older versions the single userImage is reused, and
                // its bitmap is replaced on each tap.
                if (isHoneycombOrLater) {
                    try {
                        if (activeClipArt != null) {
                            disableAllClipArts();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Built with the application context and added as the topmost child of
                    // imageLayout. activeClipArt now points at it.
                    activeClipArt = new ClipArt(getApplicationContext(), selectedBitmap);
                    imageLayout.addView(activeClipArt);
                } else {
                    // The single userImage gets the new bitmap, is made half the screen height and
                    // is shown. Setting a new touch listener replaces the one from the previous
                    // tap.
                    userImage.setImageBitmap(selectedBitmap);
                    userImage.getLayoutParams().height = screenHeight / 2;
                    userImage.setVisibility(View.VISIBLE);
                    userImage.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        @SuppressLint("NewApi")
                        public boolean onTouch(View view, MotionEvent event) {
                            // Raw coordinates are relative to the screen, so the offset math below
                            // is not thrown off by the view moving under the finger.
                            final int x = (int) event.getRawX();
                            final int y = (int) event.getRawY();
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_DOWN:
                                case MotionEvent.ACTION_UP:
                                    // Records where inside the margins the finger holds the view.
                                    // For example, leftMargin 100 and raw x 250 give an offset of
                                    // 150. A move to raw x 300 then sets leftMargin to 150, so the
                                    // view moves by the same 50 px as the finger.
                                    touchOffsetX = x - layoutParams.leftMargin;
                                    touchOffsetY = y - layoutParams.topMargin;
                                    break;
                                case MotionEvent.ACTION_POINTER_UP:
                                    transformValues = null;
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    layoutParams.leftMargin = x - touchOffsetX;
                                    layoutParams.topMargin = y - touchOffsetY;
                                    // The right and bottom margins are set to -250 on every move.
                                    layoutParams.rightMargin = -250;
                                    layoutParams.bottomMargin = -250;
                                    view.setLayoutParams(layoutParams);
                                    break;
                            }
                            // Pinch handling runs after the drag switch, on any event that has
                            // exactly two pointers.
                            if (event.getPointerCount() == 2) {
                                if ((event.getAction() & MotionEvent.ACTION_MASK)
                                        == MotionEvent.ACTION_POINTER_DOWN) {
                                    fingerDistance = getPointerDistance(event);
                                    baseScale = scale;
                                } else {
                                    int newDist = getPointerDistance(event);
                                    // The factor doubles for every 200 px the fingers spread apart
                                    // and halves for every 200 px they close, measured from the
                                    // distance at second-finger down. For example, baseScale 5 and
                                    // a spread from 300 to 500 px give sc 2 and scale 10. The
                                    // result is clamped to 0.1 through 1024.
                                    float sc = (float) Math.pow(2, (newDist - fingerDistance) / 200f);
                                    scale = Math.min(1024f, Math.max(0.1f, baseScale * sc));
                                }
                            }
                            // Asks imageLayout to redraw. Returning true consumes the event, so
                            // the rest of the gesture keeps coming to this listener.
                            imageLayout.invalidate();
                            return true;
                        }
                    });
                }
            }
        }));
    }

    /**
     * Tints the toolbar overflow icon, then inflates the face_edit menu, whose faceedit_done item
     * starts the save.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        Drawable d = toolbar.getOverflowIcon();
        if (d != null) {
            // mutate gives this toolbar its own drawable state, so the color filter does not
            // spread to other users of the same drawable.
            d = d.mutate();
            d.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            toolbar.setOverflowIcon(d);
        }
        getMenuInflater().inflate(R.menu.face_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Done runs these steps in order: deselect ClipArts so the capture shows them deselected,
        // capture the layout, save, then navigate.
        if (item.getItemId() == R.id.faceedit_done) {
            if (activeClipArt != null) {
                disableAllClipArts();
            }
            // The layout is rendered through its drawing cache. The cache bitmap is copied right
            // away because turning the cache off below discards it.
            imageLayout.setDrawingCacheEnabled(true);
            Bitmap drawingCache = Bitmap.createBitmap(imageLayout.getDrawingCache());
            // The capture is scaled to the full screen width, its height in proportion, so the
            // saved image keeps the layout's shape.
            Bitmap bitmap = Bitmap.createScaledBitmap(drawingCache, screenWidth, drawingCache.getHeight() * screenWidth / drawingCache.getWidth(), true);
            // saveImage reads the capture from EditedImage.bitmap. For example, a 720 x 1005
            // capture on a 1080 px wide screen becomes 1080 x 1507, since 1005 * 1080 / 720 =
            // 1507.5 and the fraction is truncated.
            EditedImage.bitmap = bitmap;
            // Turned off only after the copy, so the copied bitmaps are unaffected.
            imageLayout.setDrawingCacheEnabled(false);
            saveImage();
            return true;
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only touches that no child view consumed reach this method. Any such tap on the background
     * deselects all ClipArts, and returning true consumes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (activeClipArt != null) {
            disableAllClipArts();
        }
        return true;
    }
    /**
     * Opens ShareActivity with SharedData.savedPath as the temp_savedPath extra. It is called
     * either right after a save or when the interstitial closes. This activity is not finished, so
     * pressing back in ShareActivity returns here.
     */
    public void startIntent(){
        Intent share = new Intent(FaceEditActivity.this, ShareActivity.class);
        share.putExtra("temp_savedPath", SharedData.savedPath);
        startActivity(share);
    }

}
