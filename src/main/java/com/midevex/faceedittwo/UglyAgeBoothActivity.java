/*
 * Holds the screen where the user styles a picked photo with colour filters and a text overlay,
 * then saves it and moves on to the share screen. onCreate scales EditedImage.sourceBitmap to fit
 * the area above the bottom bar and calls gotoImageEffect. That method fills a cache folder with
 * one small JPEG per entry of effectNames, filled in by background FilterLoadTask jobs that
 * refresh FilterThumbAdapter. Tapping a thumbnail sends the index through showEffectDialog to
 * EffectDialogManager, and the filter it returns is rendered from scaledBitmap. The text panel
 * builds a ClipArt bitmap in textStyleOk and adds it to the static imageLayout, which the done
 * menu item captures and saveEditedImage writes.
 */
package com.midevex.faceedittwo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import com.midevex.faceedittwo.colorpicker.ColorPickerDialog;
import com.midevex.faceedittwo.colorpicker.ColorSwatchAdapter;
import com.midevex.faceedittwo.filter.dialog.EffectDialogManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Acts as the click listener for the two bottom tabs; each tap in onClick first clears any
 * selected ClipArt, then toggles the matching panel.
 */
public class UglyAgeBoothActivity extends AppCompatActivity implements View.OnClickListener {
	private LinearLayout textDialogLayout;
	private ImageView textIcon, effectsIcon;
	private TextView textLabel, effectsLabel;
	TextView imageTextView, userText;
	private ImageView editImage;
	private RelativeLayout galleryLayout;
	private Toolbar toolbar;
	private ActionBar actionBar;
	Bitmap textBitmap;
	/**
	 * Static so that the static disableAllClipArts can reach it; it holds the edited image plus
	 * any ClipArt views, and the done action snapshots it as the saved picture.
	 */
	private static RelativeLayout imageLayout;
	ClipArt clipArt;
	ImageView doneIcon, cancelIcon;
	RelativeLayout fontStyleLayoutFace, fontStyleLayout;
	Spinner fontSpinner, styleSpinner;
	/**
	 * Kept across openings of the text panel, because gotoOpenTextEffect rebuilds the spinners
	 * each time and restores their selections from fontIndex and styleIndex.
	 */
	int fontIndex = 0;
	int styleIndex = 0;
	int screenWidth, screenHeight;
	public int selectedIndex;
	/**
	 * The screen-sized copy of the source picture; every filter render starts from it, so a new
	 * effect replaces the previous one instead of stacking on it.
	 */
	Bitmap scaledBitmap;
	Context context;
	/**
	 * Positions here are shared by fontSpinner and FontStyleAdapter, so fontIndex picks the same
	 * asset both spinner and userText show.
	 */
	static String[] fontFiles = {"font/f4.ttf", "font/f2.otf","font/f3.ttf","font/f1.otf","font/f5.ttf","font/f6.ttf","font/f7.ttf","font/f8.ttf"
				,"font/f9.ttf","font/f10.ttf","font/f11.ttf","font/f12.ttf","font/f13.ttf","font/f14.ttf","font/f15.ttf"};
	// text shadow value
	int shadowRadius = 1, shadowDx;
	/**
	 * Read by the colour picker as its starting colour and by textAsBitmap when the text is drawn;
	 * set by a swatch tap or the picker.
	 */
	int textColor = Color.BLACK;
	/**
	 * Holds a Typeface style constant chosen by the style spinner and passed with every
	 * Typeface.createFromAsset call for userText.
	 */
	int fontStyle = 0;
	RecyclerView colorRecycler;
	ColorSwatchAdapter colorAdapter;
	RecyclerView effectRecycler;

	float strokeWidth = 5.0f, blurRadius = 13.0f;
	int jpegQuality = 90;
	float[] matrixValues = null;
	/**
	 * Set only in gotoImageEffect; saveimage and the thumbnail adapter both build file paths from
	 * it, so they rely on gotoImageEffect having run first.
	 */
	String filterCachePath;
	Boolean hasHoneycomb;
	Bitmap originalBitmap, thumbSource;

	GPUImage gpuImageHelper;
	FilterThumbAdapter thumbAdapter;
	ArrayList<Bitmap> thumbBitmaps = new ArrayList<Bitmap>();
	int selectedEffect = 0;
	boolean flagH = false;
	EffectDialogManager effectDialogs;
	/**
	 * The filter last sent to GPUImage; it is swapped only when a filter of a different class
	 * arrives, so a later filter of the same class is not used in its place.
	 */
	private GPUImageFilter currentFilter;

	// style spinner
	String[] fontStyles = { "Regular", "Bold", "Italic", "BoldItalic" };
	/**
	 * Position 0 is the entry that opens the colour picker, so only entries from position 1 onward
	 * are ever passed to Color.parseColor.
	 */
	String[] colorHexes = {"", "#293375", "#4f70b0", "#489ebf", "#87ccde", "#a4cde3", "#ef5a24", "#f5911e", "#000000", "#333333", "#65b200"};
	/**
	 * Last tapped thumbnail position; 0 shows scaledBitmap unfiltered, any other position opens
	 * the effect dialog.
	 */
	int selectedThumb = -1;

	ArrayList<Bitmap> bitmapCache = new ArrayList<Bitmap>();
	File saveDir;
	public static boolean sharedFlag;
	/**
	 * A thumbnail's position in this list is both the filter index sent to EffectDialogManager and
	 * the cache file name, and the list size sets how many thumbnails the strip has.
	 */
	ArrayList<String> effectNames = new ArrayList<String>(Arrays.asList("None",
			"Brannan", "Earlybird", "Hudson", "Inkwell", "Lomo", "Lordkelvin",
			"Nashville", "Toaster", "Walden", "Xproll", "Contrast", "Invert",
			"Sepia", "Saturation", "Highlight Shadow", "Monochrome",
			"ToneCurve", "Lookup (Amatorka)"));

	static int sdkVersion;
	/**
	 * Static; named in onCreate from the current milliseconds plus "face.jpg" inside saveDir.
	 */
	public static File outputFile;
	ConnectionDetector networkChecker;
	/**
	 * Sampled once in onCreate; saveEditedImage reads it to choose between showing an interstitial
	 * and going straight to the share screen.
	 */
	boolean isOnline;
	public static float scaleFactor;
	/**
	 * Created only if the device was online in onCreate; its listener clears this field and opens
	 * the share screen once the ad is closed.
	 */
	InterstitialAd interstitialAd;

	/**
	 * Stretches the image to exactly newWidth x newHeight, so the aspect ratio is not kept. Note
	 * that height comes before width in the arguments. For example, 1080x1920 scaled to 1080x1446
	 * gives scales of 1.0 and about 0.753. The source must have a nonzero width and height.
	 */
	private Bitmap scaleBitmap(Bitmap scalingImage, int newHeight, int newWidth) {

			int currentWidth = scalingImage.getWidth();
			int currentHeight = scalingImage.getHeight();

			float scaleWidth = ((float) newWidth) / currentWidth;
			float scaleHeight = ((float) newHeight) / currentHeight;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			return Bitmap.createBitmap(scalingImage, 0, 0,
					currentWidth, currentHeight, matrix, false);

	}

	/**
	 * Binds one thumbnail per effect name, loading it from the cache folder when present or
	 * starting a FilterLoadTask that writes it and later refreshes the list.
	 */
	class FilterThumbAdapter extends
			RecyclerView.Adapter<FilterThumbAdapter.ThumbViewHolder> {

		LayoutInflater inflater;

		class ThumbViewHolder extends RecyclerView.ViewHolder {

			ImageView thumbImage;

			public ThumbViewHolder(View itemView) {
				super(itemView);
				thumbImage = (ImageView) itemView
						.findViewById(R.id.strickerImage_layout);
			}
		}

		@Override
		public int getItemCount() {
			return effectNames.size();
		}

		@Override
		public void onBindViewHolder(ThumbViewHolder holder,
				final int position) {
			// Thumbnail image is a sixth of the screen width inside a cell of a fifth, so on a
			// 1080 px wide screen a 180 px image sits in a 216 px cell.
			holder.thumbImage.getLayoutParams().width =screenWidth / 6;
			holder.thumbImage.getLayoutParams().height =screenWidth / 6;

			// The cache file is named exactly like the effect, with no extension, matching the
			// name saveimage writes.
			File checkFilterFile = new File(filterCachePath,
					effectNames.get(position));
			if (!checkFilterFile.exists()) {

				// When the file is missing, a background job is started to render it; its
				// onPostExecute calls notifyDataSetChanged, so this bind runs again and then finds
				// the file.
				FilterLoadTask task = new FilterLoadTask();
				task.setIndex(position);
				task.execute();

			} else
				holder.thumbImage.setImageBitmap(BitmapFactory
						.decodeFile(checkFilterFile.getAbsolutePath()));

			// The click handler captures this bind's position, so a reused holder always reports
			// the position it was last bound to.
			holder.thumbImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedThumb = position;
					if (selectedThumb == 0)
						editImage.setImageBitmap(scaledBitmap);
					else
						showEffectDialog(position);
				}
			});
		}


		public FilterThumbAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View layout = inflater.inflate(R.layout.strickerrecycleradapter_layout, parent, false);
			// Each item is sized here because the inflated layout's own size is overwritten on
			// every created holder.
			layout.getLayoutParams().width = (screenWidth / 5);
			layout.getLayoutParams().height = (screenWidth / 5);
			return new ThumbViewHolder(layout);
		}
	}

	// background task for caching filter thumbnails
	class FilterLoadTask extends AsyncTask<Bitmap, Integer, Bitmap> {

		int index;

		void setIndex(int index) {
			this.index = index;
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			generateThumbnail(index);
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the background step, letting the adapter rebind and pick
			// up any newly written cache files.
			thumbAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Asks EffectDialogManager for the filter at filterIndex with the given starting value; when
	 * its listener fires, the filter is rendered on scaledBitmap and written into the cache under
	 * that effect's name.
	 */
	private void saveEffectThumbnail(final int filterIndex, float param) {
		effectDialogs.showDialogEffects(this,
				new EffectDialogManager.FilterChosenListener() {

					@Override
					public void onGpuImageFilterChosenListener(
							final GPUImageFilter filter,
							String path) {

						// renderFilter can return null if GPUImage throws, and that result is
						// handed to saveimage unchanged.
						Bitmap filterThumbBitmap = renderFilter(filter);
						saveimage(filterThumbBitmap, filterIndex);
					}
				}, filterIndex, param);
	}

	/**
	 * Registers an already written JPEG with the media store by its file path, with the current
	 * time as date taken, so gallery apps can list it.
	 */
	private void insertIntoGallery(String filePath, UglyAgeBoothActivity activity) {
		ContentValues values = new ContentValues();

		values.put(MediaStore.Images.Media.DATE_TAKEN,
				System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.MediaColumns.DATA, filePath);

		activity.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Renders the chosen filter on scaledBitmap and shows the result in editImage; the image view
	 * update is posted to the UI thread because the listener that calls this may run elsewhere.
	 */
	private void applyFilterToPreview(GPUImageFilter filter) {
		// currentFilter is replaced when it is null or when the new filter has a different class;
		// with both null it stays null, and a same-class filter leaves the old instance in place.
		if (currentFilter == null
				|| (filter != null && !currentFilter.getClass().equals(
						filter.getClass()))) {
			currentFilter = filter;
		}
		try {
			// Starting from scaledBitmap every time keeps effects from piling up; tapping
			// thumbnail 0 restores it directly.
			gpuImageHelper.setImage(scaledBitmap);
			gpuImageHelper.setFilter(currentFilter);

			final Bitmap result = gpuImageHelper
					.getBitmapWithFilterApplied();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					editImage.setImageBitmap(result);
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Same filter choice rule and rendering as applyFilterToPreview, but returns the bitmap to the
	 * caller and returns null when GPUImage throws.
	 */
	private Bitmap renderFilter(GPUImageFilter filter) {
		if (currentFilter == null
				|| (filter != null && !currentFilter.getClass().equals(
						filter.getClass()))) {
			currentFilter = filter;
		}
		try {
			gpuImageHelper.setImage(scaledBitmap);
			gpuImageHelper.setFilter(currentFilter);

			return gpuImageHelper.getBitmapWithFilterApplied();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes the captured EditedImage.bitmap as a JPEG in saveDir, records its path for the share
	 * screen, registers it with the gallery, then either shows an interstitial or opens the share
	 * screen.
	 */
	private void saveEditedImage() {

		// Both panels are closed and both tabs set back to their idle grey look before saving.
		textDialogLayout.setVisibility(View.GONE);
		galleryLayout.setVisibility(View.INVISIBLE);
		textLabel.setTextColor(Color.parseColor("#999999"));
		effectsLabel.setTextColor(Color.parseColor("#999999"));
		textIcon.setImageResource(R.drawable.text01);
		effectsIcon.setImageResource(R.drawable.effects01);

		// to save file
		Bitmap b = EditedImage.bitmap;

		// The current milliseconds in the name keep each save distinct, so the delete below only
		// matters when two saves land in the same millisecond.
		final File file = new File(
				saveDir.getAbsolutePath(), "Image- " + System.currentTimeMillis() + ".jpg");

		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			// Full quality for the saved picture, unlike the quality 40 used for cached
			// thumbnails.
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Image could not be saved.",
					Toast.LENGTH_SHORT).show();
			// On a write failure the method stops here, so no path is recorded, nothing is added
			// to the gallery and the share screen is not opened.
			return;
		}
		Toast.makeText(getApplicationContext(), "Image saved successfully.",
				Toast.LENGTH_SHORT).show();
		// startIntent reads this static path and passes it to ShareActivity as the temp_savedPath
		// extra.
		SharedData.savedPath = file.getAbsolutePath();

		// add it into gallery
		insertIntoGallery(file.getAbsolutePath(),
				UglyAgeBoothActivity.this);
		// The splash screen's interstitial is tried first, then this screen's own; whichever path
		// shows no ad calls startIntent right away, and a shown ad reaches the share screen
		// through its close listener.
		if (isOnline) {
			// admob code here
			if (SplashScreen.interstitialAd != null) {

				if (SplashScreen.interstitialAd.isLoaded()) {

					// The close listener is set after show; once the ad closes it opens the share
					// screen.
					SplashScreen.interstitialAd.show();

					SplashScreen.interstitialAd
							.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {
									super.onAdClosed();
									startIntent();
								}
							});

				} else {
					// This screen's own interstitial already has a close listener from onCreate
					// that clears it and calls startIntent.
					if (interstitialAd != null) {

						if (interstitialAd.isLoaded()) {
							interstitialAd.show();
						} else {
							startIntent();
						}
					} else {
						startIntent();
					}
				}
			} else {		
				if (interstitialAd != null) {

					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						startIntent();
					}
				} else {
					startIntent();
				}
				
			}
		
		}else{
			// Offline at onCreate means no ad is tried and the share screen opens at once.
			startIntent();
		}
		
	}

	/**
	 * Maps a thumbnail index to the starting value handed to EffectDialogManager for that effect;
	 * for example index 17 starts at 80, index 23 at 20, and any index not listed starts at 2.
	 */
	private void showEffectDialog(int filterIndex) {
		float dialogParam = 2.0f;
		switch (filterIndex) {
		case 16:
			previewEffect(filterIndex, 1.0f);
			break;
		case 18:
			previewEffect(filterIndex, 0.5f);
			break;
		case 23:
			dialogParam = 20.0f;
			previewEffect(filterIndex, dialogParam);
			break;
		case 26:
			dialogParam = 0.0f;
			previewEffect(filterIndex, dialogParam);
			break;
		case 27:
			dialogParam = 0.0f;
			previewEffect(filterIndex, dialogParam);
			break;
		case 30:
			dialogParam = 5000.0f;
			previewEffect(filterIndex, dialogParam);
			break;
		case 19:
			previewEffect(filterIndex, 1.0f);
			break;
		case 25:
			previewEffect(filterIndex, 0.5f);
			break;
		case 17:
			dialogParam = 80.0f;
			previewEffect(filterIndex, dialogParam);
			break;
		case 31:
			previewEffect(filterIndex, 0.5f);
			break;
		case 29:
			previewEffect(filterIndex, 1.0f);
			break;
		default:
			previewEffect(filterIndex, 2.0f);
			break;
		}
	}

	/**
	 * Opens the effect dialog for filterIndex and applies whatever filter it reports to the
	 * on-screen preview.
	 */
	private void previewEffect(int filterIndex, float param) {
		effectDialogs.showDialogEffects(this,
				new EffectDialogManager.FilterChosenListener() {

					@Override
					public void onGpuImageFilterChosenListener(
							final GPUImageFilter filter,
							String path) {
						applyFilterToPreview(filter);
					}
				}, filterIndex, param);
	}

	/**
	 * Uses the same index to starting value table as showEffectDialog, so a cached thumbnail is
	 * rendered with the value the dialog starts from; this is called from FilterLoadTask's
	 * background thread.
	 */
	private void generateThumbnail(int filterIndex) {
		float dialogParam;

		switch (filterIndex) {
		case 16:
			saveEffectThumbnail(filterIndex, 1.0f);
			break;
		case 18:
			saveEffectThumbnail(filterIndex, 0.5f);
			break;
		case 23:
			dialogParam = 20.0f;
			saveEffectThumbnail(filterIndex, dialogParam);
			break;
		case 26:
			dialogParam = 0.0f;
			saveEffectThumbnail(filterIndex, dialogParam);
			break;
		case 27:
			dialogParam = 0.0f;
			saveEffectThumbnail(filterIndex, dialogParam);
			break;
		case 30:
			dialogParam = 5000.0f;
			saveEffectThumbnail(filterIndex, dialogParam);
			break;
		case 19:
			saveEffectThumbnail(filterIndex, 1.0f);
			break;
		case 25:
			saveEffectThumbnail(filterIndex, 0.5f);
			break;
		case 17:
			dialogParam = 80.0f;
			saveEffectThumbnail(filterIndex, dialogParam);
			break;
		case 31:
			saveEffectThumbnail(filterIndex, 0.5f);
			break;
		case 29:
			saveEffectThumbnail(filterIndex, 1.0f);
			break;

		default:
			saveEffectThumbnail(filterIndex, 2.0f);
			break;
		}
	}

	/**
	 * Walks the children of imageLayout and calls disableAll on each ClipArt, leaving other
	 * children alone; it needs onCreate to have set imageLayout first.
	 */
	public static void disableAllClipArts() {

		for (int i = 0; i < imageLayout.getChildCount(); i++) {
			if (imageLayout.getChildAt(i) instanceof ClipArt) {
				ClipArt stickerView = (ClipArt) imageLayout
						.getChildAt(i);
				stickerView.disableAll();
			}
		}
	}

	/**
	 * Converts using the screen's horizontal dpi over the 160 dpi baseline, so on a 480 xdpi
	 * screen 62 dp becomes round(62 × 3) = 186 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Builds a non-cancelable confirm dialog; Exit finishes this activity and Cancel only closes
	 * the dialog.
	 */
	public void exitDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_title);
		// Width is the screen width divided by 1.2, so 1080 px gives a 900 px wide dialog.
		dialog.getWindow().setLayout((int)(screenWidth / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
		dialog.show();
		dialog.setCancelable(false);
		TextView text = (TextView) dialog.findViewById(R.id.txt_title);
		text.setText("Do you want to exit?");

		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		cancel.setText("Cancel");
		Button ok = (Button) dialog.findViewById(R.id.btn_exit);
		ok.setText("Exit");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UglyAgeBoothActivity.this.finish();
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}


	/**
	 * Prepares the filter strip: makes and empties the cache folder, builds the GPUImage helper
	 * and the adapter, writes the unfiltered picture as entry 0, then starts one background render
	 * for every other effect.
	 */
	public void gotoImageEffect() {

		filterCachePath = Environment.getExternalStorageDirectory().toString();
		// The folder lives under the app's own Android/data directory on external storage, named
		// filters_cache.
		filterCachePath = filterCachePath + "/Android/data/"
				+ getPackageName() + "/filters_cache";
		File checkFilterDir = new File(filterCachePath);
		if (!checkFilterDir.exists())
			checkFilterDir.mkdirs();
		// Old thumbnails are deleted so none left from an earlier picture are shown for the
		// current one.
		for (File f : checkFilterDir.listFiles())
			f.delete();

		// EFFECT
		effectDialogs = new EffectDialogManager();
		// scaledBitmap has to be set before this runs, since it is the source for entry 0 and for
		// every filter render.
		originalBitmap = scaledBitmap;

		thumbSource = originalBitmap;

		gpuImageHelper = new GPUImage(this);
		thumbAdapter = new FilterThumbAdapter();
		effectRecycler.setAdapter(thumbAdapter);

		// save original pic at first
		saveimage(thumbSource, 0);

		// Starts at 1 because entry 0 was written above; one task per remaining effect name.
		for (int i = 1; i < effectNames.size(); i++) {
			Log.e("count ", " count **** " + i);
			FilterLoadTask task = new FilterLoadTask();
			task.setIndex(i);
			task.execute();

		}
	}

	/**
	 * Binds the text panel's preview and both spinners and restores the last font and style;
	 * onClick calls it on every text tab tap, so the adapters and listeners are rebuilt each time.
	 */
	public void gotoOpenTextEffect() {

		userText = (TextView) findViewById(R.id.userText);
		// Loads the typeface from assets with the stored style, so the preview matches the last
		// choice before either spinner fires.
		userText.setTypeface(Typeface.createFromAsset(getAssets(), fontFiles[fontIndex]), fontStyle);

		fontStyleLayoutFace = (RelativeLayout) findViewById(R.id.fontstylelayoutface);

		// text font style
		fontSpinner = (Spinner) findViewById(R.id.textfontstyle);
		fontSpinner.setSelection(fontIndex);

		fontStyleLayout = (RelativeLayout) findViewById(R.id.fontstylelayout);

		styleSpinner = (Spinner) findViewById(R.id.textfontstyleboldoritealic);

		// Half-width columns for font and style; on a 1080 px screen the face layout is 540 px,
		// the style layout 490 px and the font spinner 535 px.
		fontStyleLayoutFace.getLayoutParams().width = screenWidth / 2;
		fontStyleLayout.getLayoutParams().width = screenWidth / 2 - 50;
		fontSpinner.getLayoutParams().width = screenWidth / 2 - 5;
		styleSpinner.getLayoutParams().width = screenWidth / 2;

		// custom adapter that shows each font file in its own typeface
		FontStyleAdapter customAdapter = new FontStyleAdapter();
		fontSpinner.setAdapter(customAdapter);
		// Selection is set again after the adapter is attached, as the first call ran before the
		// spinner had any items.
		fontSpinner.setSelection(fontIndex);
		fontSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						userText.setTypeface(
								Typeface.createFromAsset(getAssets(),
										fontFiles[position]), fontStyle);

						// The adapter count is fontFiles.length, so position is always a valid
						// index here.
						fontIndex = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// Spinner positions follow the order of fontStyles, which the switch below relies on.
		ArrayAdapter<String> fontStyleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_gallery_item, fontStyles);
		styleSpinner.setAdapter(fontStyleAdapter);
		styleSpinner.setSelection(styleIndex);
		styleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0 to 3 map to NORMAL, BOLD, ITALIC and BOLD_ITALIC; any other position
				// keeps the previous style.
				switch (position) {
				case 0:
					fontStyle = Typeface.NORMAL;
					styleIndex = 0;
					break;
				case 1:
					fontStyle = Typeface.BOLD;
					styleIndex = 1;
					break;
				case 2:
					fontStyle = Typeface.ITALIC;
					styleIndex = 2;
					break;
				case 3:
					fontStyle = Typeface.BOLD_ITALIC;
					styleIndex = 3;
					break;
				default:
					break;
				}

				// The typeface is rebuilt from the current font file with the new style so the
				// preview updates at once.
				userText.setTypeface(Typeface.createFromAsset(getAssets(),
						fontFiles[fontIndex]), fontStyle);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back always asks for confirmation instead of closing the screen directly.
		exitDialog();
	}

	/**
	 * Hides the soft keyboard only when some view holds focus, since its window token is needed
	 * for the request.
	 */
	public void keypadHide() {
		View view = UglyAgeBoothActivity.this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		// Any selected ClipArt is cleared before a tab is toggled.
		if (ClipArt.selected != null) {
			ClipArt.disableAll();
		}

		switch (v.getId()) {
		case R.id.effectslayout:
			// Effects tab: an open strip is closed and both tabs greyed; otherwise the strip
			// opens, the text panel hides and the effects tab turns yellow.
			if (galleryLayout.getVisibility() == View.VISIBLE) {
				galleryLayout.setVisibility(View.INVISIBLE);
				textLabel.setTextColor(Color.parseColor("#999999"));
				effectsLabel.setTextColor(Color.parseColor("#999999"));
				textIcon.setImageResource(R.drawable.text01);
				effectsIcon.setImageResource(R.drawable.effects01);
			} else {
				galleryLayout.setVisibility(View.VISIBLE);
				textDialogLayout.setVisibility(View.INVISIBLE);
				textLabel.setTextColor(Color.parseColor("#999999"));
				effectsLabel.setTextColor(Color.parseColor("#ffd245"));
				textIcon.setImageResource(R.drawable.text01);
				effectsIcon.setImageResource(R.drawable.effects02);
			}
			break;
		case R.id.textlayout:
			// Text tab toggles the text panel the same way, hiding the effect strip when it opens.
			if (textDialogLayout.getVisibility() == View.VISIBLE) {
				textDialogLayout.setVisibility(View.INVISIBLE);
				textLabel.setTextColor(Color.parseColor("#999999"));
				effectsLabel.setTextColor(Color.parseColor("#999999"));
				textIcon.setImageResource(R.drawable.text01);

			} else {
				textDialogLayout.setVisibility(View.VISIBLE);
				galleryLayout.setVisibility(View.INVISIBLE);
				textLabel.setTextColor(Color.parseColor("#ffd245"));
				effectsLabel.setTextColor(Color.parseColor("#999999"));
				textIcon.setImageResource(R.drawable.text02);

			}
			effectsIcon.setImageResource(R.drawable.effects01);
			// Called whether the panel is opening or closing, which resets the spinners to
			// fontIndex and styleIndex.
			gotoOpenTextEffect();
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// Layout, sizes and the scaled picture are set up before gotoImageEffect is called,
		// because that method uses scaledBitmap and effectRecycler.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ugly_age_booth);
		context = this;
		//for statusBar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop the status bar is coloured; older versions go fullscreen instead.
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// finally change the color
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_statusbarcolor));
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Clears any ClipArt selection left in the static field by an earlier screen.
		ClipArt.selected = null;

		sdkVersion = Build.VERSION.SDK_INT;
		hasHoneycomb = sdkVersion >= Build.VERSION_CODES.HONEYCOMB;

		networkChecker = new ConnectionDetector(getApplicationContext());
		// Connectivity is checked once here and kept for the save flow.
		isOnline = networkChecker.isConnectingToInternet();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		selectedIndex = -1;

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

		imageTextView = (TextView) findViewById(R.id.userImageText1);
		LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.buttonslayout);
		// Bar height is a tenth of the screen plus half of that, using integer division; a 1920 px
		// tall screen gives 192 + 96 = 288 px.
		buttonsLayout.getLayoutParams().height = (screenHeight / 10) + (screenHeight / 10) / 2;

		imageLayout = (RelativeLayout) findViewById(R.id.imagelayout);
		editImage = (ImageView) findViewById(R.id.editimage);

		// Target height is screen height minus 62 dp and the bar; with 1920 px, 186 px and 288 px
		// that is 1446 px, and the width is the full screen width.
		scaledBitmap = scaleBitmap(EditedImage.sourceBitmap, screenHeight -(dpToPx(62)+((screenHeight / 10) + (screenHeight / 10) / 2)), screenWidth);

		editImage.setImageBitmap(scaledBitmap);

		RelativeLayout textLayout = (RelativeLayout) findViewById(R.id.textlayout);
		textLayout.getLayoutParams().width = screenWidth / 2;
		textLayout.setOnClickListener(this);

		RelativeLayout effectsLayout = (RelativeLayout) findViewById(R.id.effectslayout);
		effectsLayout.getLayoutParams().width = screenWidth / 2;
		effectsLayout.setOnClickListener(this);

		// Text Layout
		textIcon = (ImageView) findViewById(R.id.textimage);
		textIcon.getLayoutParams().width = screenWidth / 8;
		textIcon.getLayoutParams().height = screenWidth / 8;

		effectsIcon = (ImageView) findViewById(R.id.effectsimage);
		effectsIcon.getLayoutParams().width = screenWidth / 8;
		effectsIcon.getLayoutParams().height = screenWidth / 8;

		galleryLayout = (RelativeLayout) findViewById(R.id.gallerylayout);
		galleryLayout.getLayoutParams().width = screenWidth;
		galleryLayout.getLayoutParams().height = (screenHeight / 10) + (screenHeight / 10) / 2;
		ViewGroup.MarginLayoutParams galleryParams = (ViewGroup.MarginLayoutParams) galleryLayout.getLayoutParams();
		// Both the effect strip and the text panel get a bottom margin equal to the bar height, so
		// they sit just above the buttons.
		galleryParams.bottomMargin = (screenHeight / 10) + (screenHeight / 10) / 2;
		galleryLayout.setVisibility(View.INVISIBLE);

		// effect recycler
		effectRecycler = (RecyclerView) findViewById(R.id.recycler_effect);
		effectRecycler.setHasFixedSize(true);
		// One span laid out horizontally makes the thumbnails a single scrolling row.
		StaggeredGridLayoutManager effectLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
		effectRecycler.setLayoutManager(effectLayoutManager);

		textLabel = (TextView) findViewById(R.id.texttxt);
		effectsLabel = (TextView) findViewById(R.id.effectstxt);
		textLabel.setTextColor(Color.parseColor("#999999"));
		effectsLabel.setTextColor(Color.parseColor("#999999"));
		textIcon.setImageResource(R.drawable.text01);
		effectsIcon.setImageResource(R.drawable.effects01);

		textDialogLayout = (LinearLayout) findViewById(R.id.textdialoglinlay);
		textDialogLayout.getLayoutParams().width = screenWidth;
		Drawable colorDrawable = new ColorDrawable(Color.BLACK);
		colorDrawable.setAlpha(120);
		// Black at alpha 120 of 255 gives the text panel a see-through dark backdrop.
		textDialogLayout.setBackgroundDrawable(colorDrawable);
		ViewGroup.MarginLayoutParams textDialogParams = (ViewGroup.MarginLayoutParams) textDialogLayout.getLayoutParams();
		textDialogParams.bottomMargin = (screenHeight / 10) + (screenHeight / 10) / 2;


		if (SharedData.appType == 1) {
			// The save folder depends on SharedData.appType: 1 uses FaceEdit, 2 AgeBooth and 3
			// UglyBooth, all at the external storage root.
			saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FaceEdit");
		} else if (SharedData.appType == 3) {
			saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/UglyBooth");
		} else if (SharedData.appType == 2) {
			saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AgeBooth");
		}
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}

		// outputFile is set here from the current milliseconds; the save flow in this class writes
		// its own file name instead.
		outputFile = new File(saveDir, System.currentTimeMillis() + "face.jpg");

		//calling load effect here
		gotoImageEffect();

		//// text
		doneIcon = (ImageView) findViewById(R.id.donetext);
		cancelIcon = (ImageView) findViewById(R.id.canceltext);

		doneIcon.getLayoutParams().width = screenWidth / 8;
		doneIcon.getLayoutParams().height = screenWidth / 8;

		cancelIcon.getLayoutParams().width = screenWidth / 8;
		cancelIcon.getLayoutParams().height = screenWidth / 8;

		// color swatches; the first item opens the color picker dialog
		colorRecycler = (RecyclerView) findViewById(R.id.colorrecyclerview);
		// The swatch adapter gets the same colorHexes array whose positions the click handler
		// below reads.
		colorAdapter = new ColorSwatchAdapter(context, colorHexes, screenWidth, screenHeight);
		colorRecycler.setAdapter(colorAdapter);
		colorRecycler.setHasFixedSize(true);
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
		colorRecycler.setLayoutManager(layoutManager);

		colorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(context, colorRecycler, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View view, int position) {

				// Positions above 0 apply a preset colour to the preview text; position 0 opens
				// the colour picker.
				if (position > 0) {

					textColor = Color.parseColor(colorHexes[position]);
					userText.setTextColor(textColor);

				} else {
					openColorDialog(view);
				}
			}
			}));


		// The interstitial is requested only when a connection is present, so interstitialAd stays
		// null offline.
		if (networkChecker.isConnectingToInternet()) {
			interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdUnitId(UglyAgeBoothActivity.this.getResources().getString(R.string.Interstitial_Ad_id_save));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);

			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
					// The field is cleared on close, so a later save no longer finds this ad and
					// goes straight to the share screen unless the splash ad is shown.
					interstitialAd = null;
					startIntent();
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The overflow icon is mutated before tinting so only this toolbar's copy turns white.
		Drawable drawable = toolbar.getOverflowIcon();
		if (drawable != null) {
			drawable = drawable.mutate();
			drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			toolbar.setOverflowIcon(drawable);
		}
		getMenuInflater().inflate(R.menu.face_edit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Done deselects clip art, snapshots imageLayout into EditedImage.bitmap, then runs the
		// save flow.
		if (item.getItemId() == R.id.faceedit_done) {
			try {
				if (ClipArt.selected != null) {
					ClipArt.disableAll();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Drawing cache is switched on only for the capture and off again right after.
			imageLayout.setDrawingCacheEnabled(true);
			// The cache is copied into a mutable ARGB_8888 bitmap so the snapshot outlives turning
			// the cache off.
			EditedImage.bitmap = imageLayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
			imageLayout.setDrawingCacheEnabled(false);

			saveEditedImage();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Any touch that reaches the activity clears ClipArt selection, and returning true
			// marks the event as handled.
			disableAllClipArts();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	// text

	public void openColorDialog(View v) {
		// The picker starts at the current textColor, and both callbacks store the chosen colour
		// and apply it to the preview text.
		ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, textColor, new ColorPickerDialog.ColorSelectListener() {

			@Override
			public void onColorSelected(int color) {
				textColor = color;
				userText.setTextColor(textColor);
			}

			@Override
			public void onColorSelected(int color, Boolean cancel) {
				textColor = color;
				userText.setTextColor(textColor);
			}
		});
		colorPickerDialog.show();
	}

	/**
	 * Writes a bitmap into the filter cache under the effect name at that index and returns the
	 * file path, which is returned even if the write failed.
	 */
	public String saveimage(Bitmap faceImage, int index) {
		File dir = new File(filterCachePath);
		// Recreates the folder if it has gone, using mkdir, which needs the parent folders to
		// exist already.
		if (!dir.exists())
			dir.mkdir();

		File file = new File(dir.getAbsolutePath(), effectNames.get(index));

		// delete the image if it exist
		if (file.exists())
			file.delete();

		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Quality 40 keeps cached thumbnails small; they are only shown at thumbnail size.
			faceImage.compress(Bitmap.CompressFormat.JPEG, 40, fos);
			fos.flush();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}


	/**
	 * Opens ShareActivity with the saved file's path; it is reached directly or from an ad close
	 * listener.
	 */
	public void startIntent() {
		Intent share = new Intent(this, ShareActivity.class);
		share.putExtra("temp_savedPath", SharedData.savedPath);
		startActivity(share);
	}



	/*
	 * For Text Layout
	 */

	public Bitmap textAsBitmap(String text, int textColor, Typeface font) {

		// Draws the text in one line at size 50 with a black shadow, into a bitmap trimmed to the
		// measured text.
		Paint paint = new Paint();
		paint.setTextSize(50);
		paint.setColor(textColor);
		paint.setTypeface(font);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setShadowLayer(shadowRadius, shadowDx, 0, Color.BLACK);
		// Ascent is negative, so its negation is the baseline; with ascent −46.4 and descent 12.2
		// the height is (int)(46.4 + 12.2 + 0.5) = 59.
		float baseline = -paint.ascent();
		int width = (int) (paint.measureText(text) + 0.5f);
		int height = (int) (baseline + paint.descent() + 0.5f);
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, paint);

		return image;
	}

	/**
	 * Closes the text panel without changing the image and resets the text tab to idle.
	 */
	public void textStyleCancel(View v) {
		textDialogLayout.setVisibility(View.GONE);
		textIcon.setImageResource(R.drawable.text01);
		textLabel.setTextColor(Color.parseColor("#999999"));
		keypadHide();

	}

	/**
	 * Turns the typed text into a ClipArt on imageLayout, using the preview's colour and typeface.
	 */
	public void textStyleOk(View v) {
		textIcon.setImageResource(R.drawable.text01);
		textLabel.setTextColor(Color.parseColor("#999999"));
		textDialogLayout.setVisibility(View.GONE);
		String text = userText.getText().toString();
		// Empty input is replaced by a string resource, so there is always some text to draw.
		if (text.length() == 0) {
			text = context.getString(R.string.textstyltext);

		}

		textBitmap = textAsBitmap(text, textColor, userText.getTypeface());
		try {


			// The earlier text ClipArt is removed first, so only one ClipArt made here is on the
			// image at once; any error from the removal is ignored.
			if (clipArt != null)
				imageLayout.removeViewInLayout(clipArt);

		} catch (Exception e) {
		}
		// The new ClipArt is kept in clipArt so the next Done can replace it.
		clipArt = new ClipArt(this, textBitmap);
		imageLayout.addView(clipArt);
		keypadHide();
		textDialogLayout.setVisibility(View.GONE);
	}

	/**
	 * Feeds fontSpinner one row per fontFiles entry, each row rendered in its own typeface.
	 */
	public class FontStyleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return fontFiles.length;
		}

		@Override
		public Object getItem(int position) {
			return fontFiles[position];
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0; the listeners here use position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated and its typeface loaded from assets on every call; convertView
			// is not reused.
			View v = inflater.inflate(R.layout.fonstylelayout, parent, false);

			TextView fontstyle = (TextView) v
					.findViewById(R.id.fontstyle);
			Typeface fontface = Typeface.createFromAsset(getAssets(),
					fontFiles[position]);
			fontstyle.setTypeface(fontface);

			return v;
		}

	}
}
