/*
 * Lets the user place four face landmarks (two eyes, mouth and chin) on a photo, then renders a
 * version of it with overlay images multiplied onto the face and a mesh warp around the mouth and
 * eyes. onCreate scales EditedImage.sourceBitmap to the screen width and three quarters of the
 * screen height, then runs the platform face detector. A detected face seeds the eye positions; if
 * none is found, a dialog lets the inner view start from fixed screen fractions instead. While
 * editing, FaceMakeupView draws draggable markers and a zoom lens. Once exportMode is 1, it
 * composes the overlays, pushes mesh points and stores the warped image in
 * EditedImage.resultBitmap, which the Done item hands on as the next source bitmap.
 */
package com.midevex.faceedittwo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.FaceDetector;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Holds the landmark, mesh and size state as package-level fields, so the inner FaceMakeupView
 * reads and writes it directly rather than through parameters.
 */
public class UglyActivity extends AppCompatActivity {
	/**
	 * Static, so a new instance of this screen replaces them. faceBitmap is the scaled photo every
	 * stage starts from; warpedBitmap is the offscreen target the overlays are drawn into and the
	 * mesh warp reads.
	 */
	static Bitmap faceBitmap, warpedBitmap;
	/**
	 * Also static; it holds the single FaceMakeupView and is emptied and refilled when exporting.
	 */
	static RelativeLayout canvasLayout;
	FaceMakeupView makeupView;
	Bitmap eyeMarker, eyeMagnifier, mouthMagnifier;
    /**
     * With 20 columns and 20 rows the grid has 21 × 21 = 441 points, each stored as an x,y float
     * pair.
     */
    int meshColumns, meshRows, meshPointCount;
    /**
     * meshVerts feeds drawBitmapMesh and meshVertsWorking is what movePointsNear tests; every move
     * writes the same value into both. The third array receives the same starting grid.
     */
    float[] meshVerts, meshVertsWorking, meshVertsOriginal;
	float foreheadWidth, foreheadHeight, leftEyeX, leftEyeY, rightEyeX,	rightEyeY, eyesDistance;
	int imageWidth, imageHeight;
	String leftEyeXText, leftEyeYText, rightEyeXText, rightEyeYText, mouthXText, mouthYText, chinXText, chinYText;
	boolean faceFound;
	/**
	 * meshPending is 0 until the first mesh push and 1 afterwards, so later renders reuse the
	 * already pushed grid instead of pushing again. cellWidth and cellHeight are set once in the
	 * view constructor.
	 */
	int meshPending, viewWidth, viewHeight, cellWidth, cellHeight, centerX, centerY;
	PointF faceMidPoint;
	/**
	 * exportMode 0 makes onDraw show the editing markers; 1 makes it render the final image
	 * offscreen instead.
	 */
	int screenWidth, screenHeight, exportMode = 0;

	private ConnectionDetector connectionDetector;
	private Boolean isOnline = false;

	/**
	 * Shows the banner area and loads one banner ad into it; called only when a connection was
	 * reported.
	 */
	private void loadBannerAd() {
		// Any exception in these steps is caught and ignored, so a failed lookup or ad setup
		// leaves the screen without a banner while onCreate carries on.
		try {
			ViewGroup.LayoutParams params = ((RelativeLayout) findViewById(R.id.bannerspace_ugly))
					.getLayoutParams();
			// Spacer height is 5 dp, turned into pixels by SplashScreen.dpToPx.
			params.height = SplashScreen.dpToPx(5, UglyActivity.this);
			RelativeLayout bannerLayout = ((RelativeLayout) findViewById(R.id.banner_lay));
			bannerLayout.setVisibility(View.VISIBLE);
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));

			FrameLayout frameLay = (FrameLayout) findViewById(R.id.banner_ugly);
			frameLay.addView(adView);
			adView.loadAd(new AdRequest.Builder().build());
		} catch (Exception e) {
		}
	}

	/**
	 * Sets up the toolbar, the mesh arrays, the sizes and the images in an order where each step
	 * only reads values already set, then ends with face detection, which builds the view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ugly);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Ugly Booth");
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The mesh arrays must exist before detectFaces builds the view, because its constructor
		// fills them.
		faceFound = false;
		meshPending = 0;
		meshColumns = 20;
		meshRows = 20;
		// (20 + 1) × (20 + 1) = 441 points, so each array holds 882 floats, the length
		// drawBitmapMesh needs for a 20 × 20 mesh with no offset.
		meshPointCount = (meshColumns + 1) * (meshRows + 1);
		this.meshVerts = new float[this.meshPointCount * 2];
		this.meshVertsWorking = new float[this.meshPointCount * 2];
		this.meshVertsOriginal = new float[this.meshPointCount * 2];

		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// The pixel size of the default display sizes the image, both magnifiers, the markers and
		// the touch radius.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		connectionDetector = new ConnectionDetector(getApplicationContext());

		// Check for Internet Connection
		isOnline = connectionDetector.isConnectingToInternet();
		if (isOnline)
			loadBannerAd();

		canvasLayout = (RelativeLayout) findViewById(R.id.uglyrl);
		imageWidth = screenWidth;
		// Three quarters of the screen height, built from two integer divisions: 1920 px gives 960
		// + 480 = 1440.
		imageHeight = screenHeight / 2 + (screenHeight / 4);

		// On a 1080 px wide screen the eye lens frame is 540 × 540, and the mouth lens frame is
		// 540 + 216 = 756 wide by 540 high.
		eyeMagnifier = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.eye_magnifier_new),
				imageWidth / 2, imageWidth / 2, false);
		mouthMagnifier = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.mouth_magnifier_new),
				(imageWidth / 2) + (imageWidth / 5), imageWidth / 2, false);

		// Needs EditedImage.sourceBitmap to be set beforehand. The photo is stretched to exactly
		// imageWidth × imageHeight, so all landmark coordinates below are in this bitmap's pixels.
		faceBitmap = Bitmap.createScaledBitmap(EditedImage.sourceBitmap, imageWidth, imageHeight, false);
		detectFaces();

	}

	/**
	 * Runs the platform detector for up to five faces. It then either builds the view at once or
	 * asks whether to continue with default landmarks.
	 */
	private void detectFaces() {
		if (faceBitmap != null) {
			FaceDetector faceDetector = new FaceDetector(imageWidth, imageHeight, 5);
			FaceDetector.Face[] faces = new FaceDetector.Face[5];
			Paint p = new Paint();
			p.setDither(true);
			// The platform FaceDetector only accepts RGB_565 bitmaps, so the photo is redrawn into
			// a copy in that format before detection.
			Bitmap faceCopy = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565);
			Canvas c = new Canvas();
			c.setBitmap(faceCopy);
			c.drawBitmap(faceBitmap, 0, 0, p);
			int faceCount = faceDetector.findFaces(faceCopy, faces);
			// Created even when no face is found; the view constructor reads it only when
			// faceFound is true.
			faceMidPoint = new PointF();
			if (faceCount > 0) {
				faceFound = true;
				Toast.makeText(getApplicationContext(), "face detected", Toast.LENGTH_SHORT).show();
				// Every pass overwrites the same fields, so with several faces the last one found
				// sets the eyes.
				for (int count = 0; count < faceCount; count++) {
					faces[count].getMidPoint(faceMidPoint);
					eyesDistance = faces[count].eyesDistance();
					// The eyes sit half the eye distance to either side of the midpoint, on one
					// horizontal line. A midpoint of (500, 400) with distance 200 gives eyes at
					// (400, 400) and (600, 400).
					leftEyeX = faceMidPoint.x - eyesDistance / 2;
					leftEyeY = faceMidPoint.y;
					rightEyeX = faceMidPoint.x + eyesDistance / 2;
					rightEyeY = faceMidPoint.y;
				}
				// faceFound is already true here, so the constructor derives the mouth and chin
				// from the midpoint.
				makeupView = new FaceMakeupView(getApplicationContext());
				canvasLayout.addView(makeupView);
			} else {
				Toast.makeText(getApplicationContext(), "no face detected",	Toast.LENGTH_SHORT).show();

				// Not cancelable, so the user must pick a button. The positive button, labelled
				// No, closes the screen. The negative one, labelled Yes, builds the view with
				// faceFound still false and therefore default landmarks.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setMessage("No faces Detected still Want to Continue?");
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setPositiveButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
				alertDialogBuilder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						makeupView = new FaceMakeupView(getApplicationContext());
						canvasLayout.addView(makeupView);
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();


			}
		}
	}

	/**
	 * Editing surface and renderer in one view. It owns the four landmark points, the drag flags
	 * and the paints, and shares the image, mesh and size fields with the activity.
	 */
	class FaceMakeupView extends View {

		private boolean leftEyeDrag, rightEyeDrag, mouthDrag, chinDrag, anyDrag;
		private float touchX, touchY;
		/**
		 * Half the side of the square hit box around each landmark; screenWidth / 15 is integer
		 * division, so 1080 px gives 72.
		 */
		private float touchRadius = screenWidth / 15;
		/**
		 * touchPoint is the finger position moved 150 px up, and it is where the lens is drawn.
		 */
		private PointF leftEye, rightEye, mouth, chin, touchPoint;
		private Paint redPaint, yellowPaint, framePaint;
		private Paint shaderPaint;
		/**
		 * Eye-line angle in degrees. It is set only in editing onDraw, then reused by every
		 * overlay when rendering.
		 */
		float rotation;
		Bitmap baseBitmap;
		Matrix baseMatrix, shaderMatrix = new Matrix();

		public FaceMakeupView(Context context) {
			super(context);
			touchPoint = new PointF();
			// For a detected face, the mouth and chin sit one and two eye distances below the
			// midpoint. Midpoint (500, 400) with distance 200 gives mouth (500, 600) and chin
			// (500, 800).
			if (faceFound) {
				leftEye = new PointF(leftEyeX, leftEyeY);
				rightEye = new PointF(rightEyeX, rightEyeY);
				mouth = new PointF(faceMidPoint.x, faceMidPoint.y + eyesDistance);
				chin = new PointF(faceMidPoint.x, faceMidPoint.y + 2 * eyesDistance);
			} else {
				// The fallback positions are fractions of the screen, not of the image, computed
				// with integer division. A 1080 × 1920 screen gives eyes at (180, 608) and (540,
				// 608), mouth at (457, 896) and chin at (463, 1062).
				leftEye = new PointF((screenWidth / 2) - (screenWidth / 3), (screenHeight / 4) + (screenHeight / 15));
				rightEye = new PointF((screenWidth / 2), (screenHeight / 4) + (screenHeight / 15));
				mouth = new PointF((screenWidth / 2) - (screenWidth / 13), (screenHeight / 4) + (screenHeight / 5) + (screenHeight / 60));
				chin = new PointF((screenWidth / 2) - (screenWidth / 14), (screenHeight / 5) + (screenHeight / 3) +( screenHeight / 50));
			}

			framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(5);
			framePaint.setColor(Color.BLUE);

			yellowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			yellowPaint.setStyle(Paint.Style.STROKE);
			yellowPaint.setStrokeWidth(5);
			yellowPaint.setColor(Color.YELLOW);

			redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			redPaint.setColor(Color.RED);
			redPaint.setStyle(Paint.Style.FILL);

			baseMatrix = new Matrix();
			// setBitmap also schedules a redraw. onSizeChanged later replaces baseBitmap with a
			// copy scaled to the view.
			setBitmap(faceBitmap);

			viewWidth = imageWidth;
			viewHeight = imageWidth;

			// Sized like faceBitmap here only to derive the grid; drawForeHeadMask replaces it
			// with a new bitmap on each render.
			warpedBitmap = Bitmap.createBitmap(faceBitmap.getWidth(), faceBitmap
					.getHeight(), Bitmap.Config.ARGB_8888);

			// For a 1080 × 1440 image each cell is 54 px wide and 72 px high.
			cellHeight = warpedBitmap.getHeight() / meshRows;
			cellWidth = warpedBitmap.getWidth() / meshColumns;

			int index = 0;
			// Fills all three arrays with the same evenly spaced grid, row by row, so grid point
			// (x, y) sits at index y × 21 + x. The products are integer before the float store:
			// 1440 × 1 / 20 = 72.
			for (int y = 0; y <= meshRows; y++) {
				float fy = warpedBitmap.getHeight() * y / meshRows;
				for (int x = 0; x <= meshColumns; x++) {
					float fx = warpedBitmap.getWidth() * x / meshColumns;
					setMeshPoint(meshVerts, index, fx, fy);
					setMeshPoint(meshVertsWorking, index, fx, fy);
					setMeshPoint(meshVertsOriginal, index, fx, fy);
					index += 1;
				}
			}
		}


		/* Pushes the mesh points within two cells of (x, y) away from it by scale pixels. */
		void movePointsNear(float x, float y, int scale) {
			Log.e("curent Point", "(" + x + "," + y + ")");
			// Walks the x,y pairs. A point is moved if it lies inside a box of ±2 cells around (x,
			// y); with 54 × 72 cells that means within 108 px horizontally and 144 px vertically.
			for (int i = 0; i < meshPointCount * 2; i += 2) {
				if (
					(meshVertsWorking[i + 0] <= x + cellWidth * 2 && meshVertsWorking[i + 0] >= x - cellWidth * 2)
							&& (meshVertsWorking[i + 1] <= y + cellHeight * 2 && meshVertsWorking[i + 1] >= y - cellHeight * 2)) {
					// Each axis moves away from the centre on its own, and a coordinate equal to
					// the centre counts as larger and moves by +scale. Because the working array
					// is updated, later calls test the already moved points.
					if (meshVertsWorking[i + 0] < x)
						meshVertsWorking[i + 0] = meshVerts[i + 0] = meshVertsWorking[i + 0] - scale;
					else
						meshVertsWorking[i + 0] = meshVerts[i + 0] = meshVertsWorking[i + 0] + scale;
					if (meshVertsWorking[i + 1] < y)
						meshVertsWorking[i + 1] = meshVerts[i + 1] = meshVertsWorking[i + 1] - scale;
					else
						meshVertsWorking[i + 1] = meshVerts[i + 1] = meshVertsWorking[i + 1] + scale;
				}

			}
			// Only the first call schedules a redraw and marks the mesh as pushed.
			if (meshPending == 0) {
				invalidate();
				meshPending = 1;
			}
		}

		/**
		 * index counts points, not floats, so point 3 is stored at floats 6 and 7.
		 */
		void setMeshPoint(float[] verts, int index, float px, float py) {
			int i = index * 2;
			verts[i + 0] = px;
			verts[i + 1] = py;
		}

		/* Composes all masks onto the face, warps it through the mesh and stores the result. */
		@SuppressLint("NewApi")
		public void drawForeHeadMask(Canvas canvas) {
			// Example used below: eyes at (400, 500) and (600, 500), mouth (500, 650), chin (500,
			// 800). This gives foreheadWidth 200 and foreheadHeight 800 − 500 = 300, and every
			// overlay box is scaled from these two values.
			foreheadWidth = rightEye.x - leftEye.x;
			foreheadHeight = chin.y - (rightEye.y + leftEye.y) / 2;

			Canvas overlayCanvas = new Canvas();
			// A new transparent ARGB_8888 bitmap of the image size on every render, so overlays
			// from earlier renders never stack up.
			warpedBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
			overlayCanvas.setBitmap(warpedBitmap);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setStyle(Paint.Style.STROKE);
			// With that example the forehead box runs from (266, 250) to (733, 550), so 467 x 300
			// px. Every overlay size is kept at 1 px or more where it is scaled, since
			// createScaledBitmap rejects a zero size, as when the chin sits near the eye line.
			int foreheadX = (int) ((int) leftEye.x - (foreheadWidth / 2 + foreheadWidth / 6));
			int foreheadY = (int) ((rightEye.y + leftEye.y) / 2 - (foreheadHeight / 2 + foreheadHeight / 3));
			int foreheadX1 = (int) (rightEye.x + (foreheadWidth / 2 + foreheadWidth / 6));
			int foreheadY1 = (int) ((rightEye.y + leftEye.y) / 2 + foreheadHeight / 6);
			int forehdWidth = foreheadX1 - foreheadX;
			int forehdHeight = foreheadY1 - foreheadY;

			/*Draw base image*/

			overlayCanvas.drawBitmap(baseBitmap, baseMatrix, p);

			// Set after the base image is drawn, so the photo is copied as is and every overlay
			// after it is multiplied in. White overlay pixels leave the photo unchanged and darker
			// ones darken it.
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

			// Midpoint between the eyes. In the y line the cast applies to the sum before halving,
			// so 500 + 501 gives 500. drawPimples reads these values for its sixth spot, so they
			// must be set before that call.
			centerX = (int) (leftEye.x + ((rightEye.x - leftEye.x) / 2));
			centerY = (int) (leftEye.y + rightEye.y) / 2;

			/*Fix Left Cheek*/
			drawLeftCheekMask(overlayCanvas, p);

			/*Fix Right Cheek*/
			drawRightCheekMask(overlayCanvas,p);

			/*Right Chin Start */
			drawRightBelowMouth(overlayCanvas,p);

			/*Left Chin Start */
			drawLeftBelowMouth(overlayCanvas, p);

			/*Pimples Start  */
			drawPimples(overlayCanvas, p);

			/*Black Mask Around left Eye*/
			drawMaskBelowLeftEye(overlayCanvas, p);

			/*Black Mask Around Right Eye*/
			drawMaskBelowRightEye(overlayCanvas, p);


			/*Draw Forehead at Last */
			overlayCanvas.save();
			// Rotated about the left eye by the eye-line angle, so the forehead image tilts with
			// the face.
			overlayCanvas.rotate(rotation, leftEye.x, leftEye.y);
			Bitmap foreheadBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.c_forehead), Math.max(1, forehdWidth), Math.max(1, forehdHeight), false);
			overlayCanvas.drawBitmap(foreheadBitmap, foreheadX, foreheadY, p);
			overlayCanvas.restore();


			// A box around the eye midpoint, twice the forehead size in each direction from it.
			// The clamping keeps it inside warpedBitmap: with the example the origin (100, −100)
			// becomes (100, 0), and 800 × 1200 fits a 1080 × 1440 bitmap.
			int eyeX 		= (int) (leftEye.x + ((rightEye.x - leftEye.x) / 2));
			int eyeY 		= (int) (leftEye.y + rightEye.y) / 2;
			int eyeX1 		= eyeX 	- (int) foreheadWidth * 2;
			int eyeY1 		= eyeY 	- (int) foreheadHeight * 2;
			int eyeWidth 	= (int) (foreheadWidth + foreheadWidth) * 2;
			int eyeHeight 	= (int) (foreheadHeight + foreheadHeight) * 2;

			if (eyeX1 <= 0) eyeX1 = 0;
			if (eyeY1 <= 0) eyeY1 = 0;
			if (eyeWidth >= warpedBitmap.getWidth() - eyeX1) eyeWidth = warpedBitmap.getWidth() - eyeX1;
			if (eyeHeight >= warpedBitmap.getHeight() - eyeY1)	eyeHeight = warpedBitmap.getHeight() - eyeY1;
			// The guard is read only once, so all three pushes run on the first render even though
			// the first call sets meshPending to 1; later renders skip them. With foreheadHeight
			// 300, points near the mouth move by 10 px and points near each eye by 6 px.
			if (meshPending == 0) {
				int scaleBy = (int) (foreheadHeight / 30 );
				// The push centre is lifted by an eighth of the mouth's own y, so a mouth at y 650
				// pushes around y 568.75.
				movePointsNear(mouth.x,mouth.y - mouth.y/8, scaleBy);
				scaleBy = (int) (foreheadHeight / 50 );
				movePointsNear(leftEye.x, leftEye.y, scaleBy);
				movePointsNear(rightEye.x, rightEye.y, scaleBy);
			}

			Canvas meshCanvas = new Canvas();
			Bitmap resultBitmap = Bitmap.createBitmap(warpedBitmap.getWidth(), warpedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			meshCanvas.setBitmap(resultBitmap);
			// Draws the composed image through the 20 × 20 grid. Points pushed away from a centre
			// stretch the picture around that centre outward.
			meshCanvas.drawBitmapMesh(warpedBitmap, meshColumns, meshRows, meshVerts, 0, null, 0, null);
			// The only output of the render; callers read it from EditedImage, not from a canvas.
			EditedImage.resultBitmap = resultBitmap;
		}

		/**
		 * Places the c_left_chin image in a box starting left of the mouth and reaching a quarter
		 * of foreheadHeight below it, tilted about the mouth.
		 */
		@SuppressLint("NewApi")
		public void drawLeftBelowMouth(Canvas canvas,Paint paint) {
			// With the example, the box runs from (360, 650) to (520, 725), so 160 × 75.
			int chinLeftStartX = (int) (mouth.x - (foreheadWidth / 2 + foreheadWidth / 5));
			int chinLeftStartY = (int) mouth.y;
			int chinLeftStartX1 = (int) (mouth.x + foreheadWidth / 10);
			int chinLeftStartY1 = (int) (mouth.y + foreheadHeight / 4);
			int chinLeftWidth = chinLeftStartX1 - chinLeftStartX;
			int chinLeftHeight = chinLeftStartY1 - chinLeftStartY;
			Bitmap chinBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.c_left_chin);
			canvas.save();
			canvas.rotate(rotation, mouth.x, mouth.y);
			chinBitmap = Bitmap.createScaledBitmap(chinBitmap, Math.max(1, chinLeftWidth), Math.max(1, chinLeftHeight), false);
			canvas.drawBitmap(chinBitmap, chinLeftStartX, chinLeftStartY, paint);
			canvas.restore();
			// Also clears the mouth drag flag, as the other overlay methods do.
			mouthDrag = false;
		}

		/**
		 * Covers the left cheek from just above the left eye down to below the mouth, tilted about
		 * the mouth.
		 */
		@SuppressLint("NewApi")
		public void drawLeftCheekMask(Canvas canvas,Paint paint) {
			// With the example, the box runs from (300, 470) to (486, 710), so 186 × 240; 486.67
			// is truncated by the int cast.
			int ch_startX = (int) (leftEye.x - (foreheadWidth/2 ));
			int ch_startY = (int) (leftEye.y - foreheadHeight/10);
			int ch_startX1 = (int) (mouth.x - foreheadWidth/15);
			int ch_startY1 = (int) ((int) mouth.y  + foreheadHeight/5);
			int ch_Width = ch_startX1 - ch_startX;
			int ch_Height = ch_startY1 - ch_startY;
			Bitmap chBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.c_left_cheek);
			canvas.save();
			canvas.rotate(rotation, mouth.x, mouth.y);
			chBitmap = Bitmap.createScaledBitmap(chBitmap, Math.max(1, ch_Width), Math.max(1, ch_Height), false);
			canvas.drawBitmap(chBitmap, ch_startX, ch_startY, paint);
			canvas.restore();
			mouthDrag = false;
		}

		/**
		 * Box around the left eye that reaches further left than right, tilted about that eye.
		 * With the example it runs from (310, 400) to (491, 642), so 181 × 242.
		 */
		public void drawMaskBelowLeftEye(Canvas canvas, Paint paint) {
			int mbLeftEyeX 		= (int) (leftEye.x - (foreheadWidth / 2 - foreheadWidth / 20));
			int mbLeftEyeY 		= (int) (leftEye.y - foreheadHeight / 3);
			int mbLeftEyeX1 	= (int) (leftEye.x + (foreheadWidth / 3 + foreheadWidth / 8));
			int mbLeftEyeY1 	= (int) (leftEye.y + (foreheadHeight / 3 + foreheadHeight / 7));
			int mbLeftEyeWidth 	= mbLeftEyeX1 - mbLeftEyeX;
			int mbLeftEyeHeight = mbLeftEyeY1	- mbLeftEyeY;
			Bitmap mbLeftEyeBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.c_lefteye_below);
			canvas.save();
			canvas.rotate(rotation, leftEye.x, leftEye.y);
			mbLeftEyeBitmap = Bitmap.createScaledBitmap(mbLeftEyeBitmap, Math.max(1, mbLeftEyeWidth), Math.max(1, mbLeftEyeHeight), false);
			canvas.drawBitmap(mbLeftEyeBitmap, mbLeftEyeX, mbLeftEyeY, paint);
			canvas.restore();
			mouthDrag = false;
		}

		/**
		 * Symmetric around the right eye horizontally but starting higher. With the right eye at
		 * (600, 500) the box runs from (510, 395) to (690, 642), so 180 × 247.
		 */
		public void drawMaskBelowRightEye(Canvas canvas, Paint paint) {
			int mbRightEyeX 	= (int) (rightEye.x - ((foreheadWidth / 2) - foreheadWidth / 20));
			int mbRightEyeY 	= (int) (rightEye.y - ((foreheadHeight / 4) + foreheadHeight/10));
			int mbRightEyeX1 	= (int) (rightEye.x + ((foreheadWidth / 2) - (foreheadWidth / 20)));
			int mbRightEyeY1 	= (int) (rightEye.y + ((foreheadHeight / 3) + foreheadHeight/7));
			int mbRightEyeWidth = mbRightEyeX1 - mbRightEyeX;
			int mbRightEyeHeight = mbRightEyeY1	- mbRightEyeY;
			Bitmap mbRightEyeBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.c_righteye_below);
			canvas.save();
			canvas.rotate(rotation, rightEye.x, rightEye.y);
			mbRightEyeBitmap = Bitmap.createScaledBitmap(mbRightEyeBitmap, Math.max(1, mbRightEyeWidth), Math.max(1, mbRightEyeHeight), false);
			canvas.drawBitmap(mbRightEyeBitmap, mbRightEyeX, mbRightEyeY, paint);
			canvas.restore();
			mouthDrag = false;
		}

		/**
		 * Draws six copies of pimple_1 at offsets from the landmarks, then two c_right_chin
		 * patches near the right eye. Each image gets its own save, rotate and restore, so the
		 * rotations never add up.
		 */
		@SuppressLint("NewApi")
		public void drawPimples(Canvas canvas, Paint paint) {
			/*Pimples First Start */
			int p1StartX = (int) ((int) mouth.x - (foreheadWidth / 10));
			int p1StartY = (int) ((int) mouth.y - (foreheadHeight / 3));
			int p1StartX1 = (int) ((int) mouth.x + (foreheadWidth / 10));
			int p1StartY1 = (int) ((int) mouth.y - (foreheadHeight / 4));
			int p1Width = p1StartX1 - p1StartX;
			int p1Height = p1StartY1 - p1StartY;
			Bitmap pimple1Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.pimple_1);
			canvas.save();
			canvas.rotate(rotation, rightEye.x, rightEye.y);
			pimple1Bitmap = Bitmap.createScaledBitmap(pimple1Bitmap, Math.max(1, p1Width), Math.max(1, p1Height), false);
			canvas.drawBitmap(pimple1Bitmap, p1StartX, p1StartY, paint);
			canvas.restore();

			/*Pimples Second Start */
			int p2StartX = (int) ((int) leftEye.x - (foreheadWidth / 2 + ((foreheadWidth / 15))));
			int p2StartY = (int) ((int) leftEye.y - (foreheadHeight / 10));
			int p2StartX1 = (int) ((int) leftEye.x - (foreheadWidth / 3 + foreheadWidth / 15));
			int p2StartY1 = (int) ((int) leftEye.y + foreheadHeight / 10);
			int p2Width = p2StartX1 - p2StartX;
			int p2Height = p2StartY1 - p2StartY;
			Bitmap p2Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.pimple_1);
			canvas.save();
			canvas.rotate(rotation, mouth.x, mouth.y);
			p2Bitmap = Bitmap.createScaledBitmap(p2Bitmap, Math.max(1, p2Width), Math.max(1, p2Height), false);
			canvas.drawBitmap(p2Bitmap, p2StartX, p2StartY, paint);
			canvas.restore();

			/*Pimples Third Start */
			int p3StartX = (int) (mouth.x - foreheadWidth / 2);
			int p3StartY = (int) (mouth.y - foreheadHeight / 15);
			int p3StartX1 = (int) (mouth.x - (foreheadWidth / 3));
			int p3StartY1 = (int) (mouth.y + foreheadHeight / 15);
			int p3Width = p3StartX1 - p3StartX;
			int p3Height = p3StartY1 - p3StartY;
			Bitmap p3Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.pimple_1);
			canvas.save();
			canvas.rotate(rotation, mouth.x, mouth.y);
			p3Bitmap = Bitmap.createScaledBitmap(p3Bitmap, Math.max(1, p3Width),
					Math.max(1, p3Height), false);
			canvas.drawBitmap(p3Bitmap, p3StartX,
					p3StartY, paint);
			canvas.restore();

			/*Pimples Fourth Start */
			int p4StartX = (int) (rightEye.x + (foreheadWidth/7));
			int p4StartY = (int) (rightEye.y - (foreheadHeight/3));
			int p4StartX1 = (int) (rightEye.x + (foreheadWidth/3));
			int p4StartY1 = (int) (rightEye.y - (foreheadHeight/4));
			int p4Width = p4StartX1 - p4StartX;
			int p4Height = p4StartY1 - p4StartY;
			Bitmap p4Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.pimple_1);
			canvas.save();
			canvas.rotate(rotation, mouth.x, mouth.y);
			p4Bitmap = Bitmap.createScaledBitmap(p4Bitmap, Math.max(1, p4Width),
					Math.max(1, p4Height), false);
			canvas.drawBitmap(p4Bitmap, p4StartX,
					p4StartY, paint);
			canvas.restore();

			/*Pimples Fifth Start */
			int p5StartX = (int) (chin.x - foreheadWidth/6);
			int p5StartY = (int) (chin.y - foreheadHeight/8);
			int p5StartX1 = (int) (chin.x + foreheadWidth/6);
			int p5StartY1 = (int) chin.y;
			int p5Width = p5StartX1 - p5StartX;
			int p5Height = p5StartY1 - p5StartY;
			Bitmap p5Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.pimple_1);
			canvas.save();
			canvas.rotate(rotation, chin.x, chin.y);
			p5Bitmap = Bitmap.createScaledBitmap(p5Bitmap, Math.max(1, p5Width),
					Math.max(1, p5Height), false);
			canvas.drawBitmap(p5Bitmap, p5StartX,
					p5StartY, paint);
			canvas.restore();

			/*Pimples Sixth Start */
			int p6StartX = (int) (centerX - (foreheadWidth/8));
			int p6StartY = (int) (centerY + (foreheadHeight/10));
			int p6StartX1 = (int) (centerX + (foreheadWidth/15));
			int p6StartY1 = (int) (centerY + (foreheadHeight/5));
			int p6Width = p6StartX1 - p6StartX;
			int p6Height = p6StartY1 - p6StartY;
			Bitmap p6Bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.pimple_1);
			canvas.save();
			canvas.rotate(rotation, chin.x, chin.y);
			p6Bitmap = Bitmap.createScaledBitmap(p6Bitmap, Math.max(1, p6Width),
					Math.max(1, p6Height), false);
			canvas.drawBitmap(p6Bitmap, p6StartX,
					p6StartY, paint);
			canvas.restore();


			// Right of the right eye: (633, 500) to (720, 560), 87 × 60.
			int chRStartX = (int) (rightEye.x + foreheadWidth/6);
			int chRStartY = (int) rightEye.y;
			int chRStartX1 = (int) (rightEye.x + (foreheadWidth / 2 + foreheadWidth/10));
			int chRStartY1 = (int) (rightEye.y + foreheadHeight/5);
			int chRightWidth = chRStartX1 - chRStartX;
			int chRightHeight = chRStartY1 - chRStartY;
			Bitmap chRightBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.c_right_chin);
			canvas.save();
			canvas.rotate(rotation, rightEye.x, rightEye.y);
			chRightBitmap = Bitmap.createScaledBitmap(chRightBitmap, Math.max(1, chRightWidth), Math.max(1, chRightHeight), false);
			canvas.drawBitmap(chRightBitmap, chRStartX, chRStartY, paint);
			canvas.restore();
			mouthDrag = false;

			/*Right Chin Start */
			int chinRightStartX = (int) (rightEye.x - (foreheadWidth/2+foreheadWidth/8));
			int chinRightStartY = (int) (rightEye.y + foreheadHeight/6);
			int chinRightStartX1 = (int) (rightEye.x - (foreheadWidth/6+foreheadWidth/10));
			int chinRightStartY1 = (int) (rightEye.y + foreheadHeight/3);
			int chinRightWidth = chinRightStartX1 - chinRightStartX;
			int chinRightHeight = chinRightStartY1 - chinRightStartY;
			Bitmap chinRightBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.c_right_chin);
			canvas.save();
			canvas.rotate(rotation, rightEye.x, rightEye.y);
			chinRightBitmap = Bitmap.createScaledBitmap(chinRightBitmap, Math.max(1, chinRightWidth), Math.max(1, chinRightHeight), false);
			canvas.drawBitmap(chinRightBitmap, chinRightStartX, chinRightStartY, paint);
			canvas.restore();
			mouthDrag = false;
		}

		/**
		 * Right of and below the mouth, tilted about it. With the example the box runs from (500,
		 * 670) to (566, 725), so 66 × 55.
		 */
		@SuppressLint("NewApi")
		public void drawRightBelowMouth(Canvas canvas,Paint paint) {
			int chinRightStartX = (int) (mouth.x);
			int chinRightStartY = (int) (mouth.y + foreheadHeight/15);
			int chinRightStartX1 = (int) (mouth.x + (foreheadWidth/3));
			int chinRightStartY1 = (int) (mouth.y + foreheadHeight / 4);
			int chinRightWidth = chinRightStartX1 - chinRightStartX;
			int chinRightHeight = chinRightStartY1 - chinRightStartY;
			Bitmap chinRightBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.c_right_chin);
			canvas.save();
			canvas.rotate(rotation, mouth.x, mouth.y);
			chinRightBitmap = Bitmap.createScaledBitmap(chinRightBitmap, Math.max(1, chinRightWidth), Math.max(1, chinRightHeight), false);
			canvas.drawBitmap(chinRightBitmap, chinRightStartX, chinRightStartY, paint);
			canvas.restore();
			mouthDrag = false;
		}

		/**
		 * Mixes landmarks: the left and bottom edges come from the mouth, the top and right edges
		 * from the right eye. With the example the box runs from (540, 520) to (733, 687), so 193
		 * × 167.
		 */
		@SuppressLint("NewApi")
		public void drawRightCheekMask(Canvas canvas,Paint paint) {
			int ch_startX = (int) (mouth.x + (foreheadWidth/5));
			int ch_startY = (int) (rightEye.y + foreheadHeight/15);
			int ch_startX1 = (int) (rightEye.x + (foreheadWidth / 2 + foreheadWidth/6));
			int ch_startY1 = (int) ((int) mouth.y  + foreheadHeight/8);
			int ch_Width = ch_startX1 - ch_startX;
			int ch_Height = ch_startY1 - ch_startY;
			Bitmap chBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.c_right_cheek);
			canvas.save();
			canvas.rotate(rotation, mouth.x, mouth.y);
			chBitmap = Bitmap.createScaledBitmap(chBitmap, Math.max(1, ch_Width), Math.max(1, ch_Height), false);
			canvas.drawBitmap(chBitmap, ch_startX, ch_startY, paint);
			canvas.restore();
			mouthDrag = false;
		}

		/**
		 * In export mode it renders offscreen and draws nothing on screen. In editing mode it
		 * draws the photo, the four markers and, during a drag, a lens.
		 */
		protected void onDraw(Canvas canvas)
		{
			if(exportMode==1)
			{
				// The drag flags are cleared so no handle stays grabbed after the render.
				drawForeHeadMask(canvas);
				leftEyeDrag = false;
				rightEyeDrag = false;
				mouthDrag = false;
				chinDrag = false;
			} else {
				if (baseBitmap != null) {
					canvas.drawBitmap(baseBitmap, baseMatrix, framePaint);
				}

				// The markers are decoded and scaled on every frame; eyeMarker is kept in a field
				// because the eye lenses below reuse it. A 1080 px screen gives 135 × 135.
				eyeMarker = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.eye_marker), imageWidth / 8, imageWidth / 8, false);
				canvas.drawBitmap(eyeMarker, leftEye.x - eyeMarker.getWidth() / 2, leftEye.y - (eyeMarker.getHeight() / 2), framePaint);
				leftEyeXText = String.valueOf(leftEye.x);
				leftEyeYText = String.valueOf(leftEye.y);

				Bitmap rightEyeMarker = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.eye_marker), imageWidth / 8, imageWidth / 8, false);
				canvas.drawBitmap(rightEyeMarker, rightEye.x - rightEyeMarker.getWidth() / 2, rightEye.y - (rightEyeMarker.getHeight() / 2), framePaint);
				rightEyeXText = String.valueOf(rightEye.x);
				rightEyeYText = String.valueOf(rightEye.y);
				// The eye-line angle tilts the mouth and chin markers and, later, every overlay.
				// Left (400, 500) and right (600, 520) give atan2(20, 200) ≈ 0.0997 rad ≈ 5.7°.
				double eyeLineAngle = Math.atan2(rightEye.y - leftEye.y, rightEye.x - leftEye.x);
				rotation = (float) (eyeLineAngle * 180 / Math.PI);


				// 216 + 108 = 324 wide and 108 high on a 1080 px screen.
				Bitmap mouthMarker = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.mouth_marker), (imageWidth / 5 + imageWidth / 10), (imageWidth / 10), false);
				canvas.save();
				canvas.rotate(rotation, mouth.x, mouth.y);
				canvas.drawBitmap(mouthMarker, mouth.x - (mouthMarker.getWidth() / 2), mouth.y - (mouthMarker.getHeight() / 2), framePaint);
				canvas.restore();
				mouthXText = String.valueOf(mouth.x);
				mouthYText = String.valueOf(mouth.y);

				Bitmap chinMarker = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.chin_marker), (imageWidth / 5 + imageWidth / 10), (imageWidth / 10), false);
				canvas.save();
				canvas.rotate(rotation, chin.x, chin.y);
				canvas.drawBitmap(chinMarker, (chin.x - (chinMarker.getWidth() / 2)), ((chin.y) - (chinMarker.getHeight() / 2)), framePaint);
				canvas.restore();
				chinXText = String.valueOf(chin.x);
				chinYText = String.valueOf(chin.y);

				// shaderPaint is created only in onSizeChanged with a non-null baseBitmap, so
				// editing frames depend on that having run. The matrix doubles the photo around
				// the finger and then shifts it by (0, −150), so the zoomed spot under the finger
				// shows at touchPoint.
				shaderPaint.getShader().getLocalMatrix(shaderMatrix);
				shaderMatrix.reset();
				shaderMatrix.postScale(2, 2, touchX, touchY);
				shaderMatrix.postTranslate(touchPoint.x - touchX, touchPoint.y - touchY);
				shaderPaint.getShader().setLocalMatrix(shaderMatrix);

				// The eye lens is a circle of the zoomed photo, drawn under the frame image with
				// the marker at its centre. On a 1080 px screen its radius is 270 − 45 = 225.
				if (anyDrag && leftEyeDrag) {
					canvas.drawCircle(touchPoint.x, touchPoint.y, (eyeMagnifier.getWidth() / 2 - eyeMagnifier.getWidth() / 12), shaderPaint);
					canvas.drawBitmap(eyeMagnifier, touchPoint.x - eyeMagnifier.getWidth() / 2, touchPoint.y - eyeMagnifier.getHeight() / 2, framePaint);
					canvas.drawBitmap(eyeMarker, touchPoint.x - eyeMarker.getWidth() / 2, touchPoint.y - eyeMarker.getHeight() / 2, framePaint);
				}
				if (anyDrag && rightEyeDrag) {
					canvas.drawCircle(touchPoint.x, touchPoint.y, (eyeMagnifier.getWidth() / 2 - eyeMagnifier.getWidth() / 12), shaderPaint);
					canvas.drawBitmap(eyeMagnifier, touchPoint.x - eyeMagnifier.getWidth() / 2, touchPoint.y - eyeMagnifier.getHeight() / 2, framePaint);
					canvas.drawBitmap(eyeMarker, touchPoint.x - eyeMarker.getWidth() / 2, touchPoint.y - eyeMarker.getHeight() / 2, framePaint);
				}
				// The mouth lens is a rectangle inset by a sixteenth of the 756 × 540 frame,
				// giving half sizes of 331 × 237.
				if (anyDrag && mouthDrag) {
					canvas.drawRect((touchPoint.x - (mouthMagnifier.getWidth() / 2 - mouthMagnifier.getWidth() / 16)), (touchPoint.y - (mouthMagnifier.getHeight() / 2 - mouthMagnifier.getHeight() / 16)), (touchPoint.x + (mouthMagnifier.getWidth() / 2 - mouthMagnifier.getWidth() / 16)), (touchPoint.y + (mouthMagnifier.getHeight() / 2 - mouthMagnifier.getHeight() / 16)), shaderPaint);
					canvas.drawBitmap(mouthMagnifier, touchPoint.x - mouthMagnifier.getWidth() / 2, touchPoint.y - mouthMagnifier.getHeight() / 2, framePaint);
					canvas.save();
					canvas.rotate(rotation, touchPoint.x, touchPoint.y);
					canvas.drawBitmap(mouthMarker, touchPoint.x - mouthMarker.getWidth() / 2, touchPoint.y - mouthMarker.getHeight() / 2, framePaint);
					canvas.restore();
				}
				// The chin lens is inset by a seventeenth instead, giving half sizes of 334 × 239.
				if (anyDrag && chinDrag) {
					canvas.drawRect((touchPoint.x - (mouthMagnifier.getWidth() / 2 - mouthMagnifier.getWidth() / 17)), (touchPoint.y - (mouthMagnifier.getHeight() / 2 - mouthMagnifier.getHeight() / 17)), (touchPoint.x + (mouthMagnifier.getWidth() / 2 - mouthMagnifier.getWidth() / 17)), (touchPoint.y + (mouthMagnifier.getHeight() / 2 - mouthMagnifier.getHeight() / 17)), shaderPaint);
					canvas.drawBitmap(mouthMagnifier, touchPoint.x - mouthMagnifier.getWidth() / 2, touchPoint.y - mouthMagnifier.getHeight() / 2, framePaint);
					canvas.save();
					canvas.rotate(rotation, touchPoint.x, touchPoint.y);
					canvas.drawBitmap(chinMarker, touchPoint.x - chinMarker.getWidth() / 2, touchPoint.y - chinMarker.getHeight() / 2, framePaint);
					canvas.restore();
				}

			}
			super.onDraw(canvas);
		}

		/**
		 * Rescales the photo to the view size so the drawn image lines up with touch coordinates,
		 * then builds the lens shader on it. CLAMP repeats the edge pixels when the lens reaches
		 * past the border.
		 */
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			if (baseBitmap != null) {
				Log.e("Info ", "Vlaue of **** " + screenWidth + "   " + screenHeight + " ****** " + w + " ====> " + h);
				baseBitmap = Bitmap.createScaledBitmap(baseBitmap, w, h, false);
				shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				shaderPaint.setStrokeWidth(4);
				shaderPaint.setStyle(Paint.Style.FILL);
				shaderPaint.setShader(new BitmapShader(baseBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			}
			super.onSizeChanged(w, h, oldw, oldh);
		}

		/**
		 * Grabs a landmark on touch down, moves it while the finger moves, and lets go on touch
		 * up.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int action = event.getAction();
			touchX = event.getX();
			touchY = event.getY();
			touchPoint.x = touchX;
			// The lens is drawn 150 px above the finger, while the landmark itself follows the raw
			// finger position.
			touchPoint.y = touchY -150;
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Hit tests are square boxes of ±touchRadius, checked in the order left eye,
					// right eye, mouth, chin. Each match clears the other flags, so where boxes
					// overlap the last match wins; a touch away from all four leaves the flags as
					// they were.
					if ((touchX > (leftEye.x - touchRadius) && touchX < (leftEye.x + touchRadius))
							&& (touchY > (leftEye.y - touchRadius) && touchY < (leftEye.y + touchRadius))) {
						rightEyeDrag = false;
						leftEyeDrag = true;
						mouthDrag = false;
						chinDrag = false;
						anyDrag = true;
					}
					if ((touchX > (rightEye.x - touchRadius) && touchX < (rightEye.x + touchRadius))
							&& (touchY > (rightEye.y - touchRadius) && touchY < (rightEye.y + touchRadius))) {
						leftEyeDrag = false;
						rightEyeDrag = true;
						mouthDrag = false;
						chinDrag = false;
						anyDrag = true;
					}
					if ((touchX > (mouth.x - touchRadius) && touchX < (mouth.x + touchRadius))
							&& (touchY > (mouth.y - touchRadius) && touchY < (mouth.y + touchRadius))) {
						rightEyeDrag = false;
						leftEyeDrag = false;
						mouthDrag = true;
						chinDrag = false;
						anyDrag = true;
					}
					if ((touchX > (chin.x - touchRadius) && touchX < (chin.x + touchRadius))
							&& (touchY > (chin.y - touchRadius) && touchY < (chin.y + touchRadius))) {
						rightEyeDrag = false;
						leftEyeDrag = false;
						mouthDrag = false;
						chinDrag = true;
						anyDrag = true;
					}
					break;
				// Only the flagged landmark follows the finger; the rotation and the lens update
				// on the next onDraw.
				case MotionEvent.ACTION_MOVE:
					if (leftEyeDrag) {
						leftEye.x = touchX;
						leftEye.y = touchY;
					}
					if (rightEyeDrag) {
						rightEye.x = touchX;
						rightEye.y = touchY;
					}
					if (mouthDrag) {
						mouth.x = touchX;
						mouth.y = touchY;
					}
					if (chinDrag) {
						chin.x = touchX;
						chin.y = touchY;
					}
					break;
				// Lifting the finger ends every drag and hides the lens.
				case MotionEvent.ACTION_UP:
					leftEyeDrag = false;
					rightEyeDrag = false;
					mouthDrag = false;
					chinDrag = false;
					anyDrag = false;
					break;
			}

			// Every event causes a redraw and is consumed.
			invalidate();
			return true;
		}

		/**
		 * Replaces the image drawn in editing mode and schedules a redraw.
		 */
		public void setBitmap(Bitmap bitmap) {
			this.baseBitmap = bitmap;
			invalidate();
		}
	}

	/**
	 * Returning true shows the inflated menu, whose Done item is handled below.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ugly_age_booth, menu);
		return true;
	}

	/**
	 * Done renders and moves on. Every item, Done included, then reaches the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.uglyDone) {
			// The render runs here, before the editor opens, and the editor reads its result as
			// EditedImage.sourceBitmap. Re-adding the view draws it again with exportMode 1.
			exportMode = 1;
			canvasLayout.removeAllViews();
			canvasLayout.addView(makeupView);
			// drawForeHeadMask never reads its canvas argument, so null is passed. The call runs
			// at once with the current landmarks and the rotation from the last editing frame.
			makeupView.drawForeHeadMask(null);
			// Must come after the render, which has just refreshed resultBitmap.
			EditedImage.sourceBitmap = EditedImage.resultBitmap;
			startActivity(new Intent(getApplicationContext(), UglyAgeBoothActivity.class));
			// Closing this screen means going back from the next one skips it.
			finish();

		}

		return super.onOptionsItemSelected(item);
	}
}
