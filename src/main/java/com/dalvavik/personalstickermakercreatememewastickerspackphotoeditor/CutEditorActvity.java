/*
 * Shows the shared photo in Utils_1.photo, fitted to the root layout, inside a CustomEditView, and
 * lets the user pick a circle, rectangle or smart-path cut. The photo comes either from
 * Utils_1.photo at creation or from a gallery pick in onActivityResult, and both paths run the
 * same view setup. Tool choice is kept in the static fields selectedTool, lastSelectedTool and
 * toolMode, and the OK view asks the edit view to apply the mask for toolMode and then save. Save
 * helpers write PNGs under an app-named folder on external storage, while save() hands the sticker
 * back through Utils_1.stickerBitmap and finishes. onDestroy recycles the edit view's bitmaps, and
 * Back opens RamaticStickerCreatorActivity with the sticker pack.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerPack;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1.BitmapCompression;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1.Utils_1;
import com.orhanobut.dialogplus.DialogPlus;
import com.robertlevonyan.components.picker.ItemModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Handles editing of photo with various cut modes, cropping, saving, and navigation to sticker creator/gallery.
 */
public class CutEditorActvity extends Activity {

    // Tool mode constants
    public  static Boolean actionZoom=false;
    /**
     * Cut-mode codes, stored in selectedTool, lastSelectedTool and toolMode and passed to
     * editView.buttonsel and applyCropMask; a toolMode of 0 means OK was pressed before any tool
     * was chosen.
     */
    public static final int SMARTCUTPATH = 1;
    public static final int CIRCLE = 2;
    public static final int RECTANGLE = 3;
    public static final int ACTION_ADDER = 4;

    /**
     * Action codes; of these, only ACTION_OK is assigned in this class.
     */
    public static final int ACTIONERASE = 5;
    public static final int ACTION_FLIP = 6;
    public static final int ACTION_SPLASH = 7;
    public static final int ACTION_GALLERY = 8;
    public static final int ACTION_SAVE = 9;
    public static final int ACTION_OK = 10;

    // UI state
    static int selectedTool = -1;
    static int lastSelectedTool = -1;
    static int counter = 0;
    private PopupWindow mPopupWindow_review;
    private RelativeLayout mAdView;
    private int position;
    private StickerPack stickerPack;

    // Photo / view references
    static boolean saveRequested;
    Dialog saveDialog;
    ImageView secondView;
    RelativeLayout rectangleButton;
    ImageView backButton;
    RelativeLayout editViewContainer;
    RelativeLayout circleCutButton;
    LinearLayout smartCutButton;
    FrameLayout overlayView;
    /**
     * Its image bitmap is recycled in onDestroy.
     */
    Image cropImage;

    // Cropped / edited images
    List<Bitmap> croppedImages;
    /**
     * Static; replaced with an empty list in each onCreate and appended to by
     * setCroppedImagesBitmaptrimmed.
     */
    static List<Bitmap> croppedBitmaps;
    /**
     * savecutphotostoSDCard appends one full-size path and one thumbnail path per successful save,
     * so the two lists stay the same length.
     */
    ArrayList<String> savedPaths;
    ArrayList<String> thumbnailPaths;

    // Gallery / picker
    DialogPlus pickerDialog;

    // Display info
    int dayOfWeek;
    int displayHeight;
    int displayWidth;

    // Flow control
    boolean firstAction = true;
    boolean actionDone = false;

    int cropCount = 0;
    /**
     * Returns true for every event, so any view given this listener swallows all touches.
     */
    View.OnTouchListener consumeTouchListener = new ConsumeTouchListener();

    // Save directories
    String saveDirectory = "";

    // Bitmaps
    Bitmap editedBitmap;

    // Tool mode
    static int toolMode = 0;

    // Layout containers
    LinearLayout rootLayout;
    LinearLayout croppedImagesLayout;

    // Date
    Calendar calendar;
    String[] menuItems = {"Edit", "Delete"};

    // File names and status
    String fileName;
    String hiddenFileName;
    boolean savedToSd = false;
    boolean savedHidden = false;

    // Image picking
    Uri imageUri;

    // Photo reference and save task
    WeakReference<Bitmap> photoRef;
    AsyncTask<Bitmap, Void, Void> saveTask;

    Bitmap thumbnail;
    CustomEditView editView;
    /**
     * Its onClick body is empty, so a view given it does nothing on click.
     */
    View.OnClickListener noOpClickListener = new ToolClickListener();

    // Preferences
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    // Touch handling
    View.OnTouchListener toolTouchListener = new ToolTouchListener();

    String[] extraNames = new String[0];
    String[] deleteNames = new String[0];
    String[] savedNames = new String[0];

    boolean firstLaunch = true;

    /**
     * Request code 1 is the one onActivityResult handles.
     */
    private void choosePictureFromGallery() {
        Intent imageIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        imageIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(imageIntent, "select image"), 1);
    }

    /**
     * Writes the bitmap as a lossless PNG named with the current millis plus "h" into the
     * dot-prefixed .CutPhotosHP folder. It returns true only when storage is mounted and the write
     * succeeds, and false after a write exception. When storage is not mounted it returns false
     * and shows a toast.
     */
    private boolean savecutphotostoSDCardhidden(Bitmap btmp) {
        saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        saveDirectory += getResources().getString(R.string.app_name) + "/.CutPhotosHP/";

        hiddenFileName = System.currentTimeMillis() + "h" + ".png";
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (isSDPresent) {

            File destDir = new File(saveDirectory);

            if (!destDir.exists()) {
                destDir.mkdirs();

            }
            // try-with-resources closes the stream even when compress or flush throws.
            try (OutputStream fout = new FileOutputStream(saveDirectory + hiddenFileName)) {

                btmp.compress(Bitmap.CompressFormat.PNG, 100, fout);

                fout.flush();
            } catch (Exception e) {


                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            Toast.makeText(this, "Please insert SD Card", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Aspect-fits srcBmp into a dstW x dstH transparent bitmap, centred. Example: 400x200 into
     * 100x100 gives ratios 4 and 2, so width wins: 100x50, scale 0.25. The bitmap is drawn at
     * (-150,-50), and scaling about the centre (50,50) maps it to x 0..100 and y 25..75, leaving
     * transparent bands above and below.
     */
    private Bitmap scale(Bitmap srcBmp, int dstW, int dstH) {
        float scaleX, scaleY;
        int scaledWidth, scaledHeight;

        if (srcBmp.getWidth() / (float) dstW >= srcBmp.getHeight() / (float) dstH) {
            scaledWidth = dstW;
            scaledHeight = (int) (scaledWidth / (float) srcBmp.getWidth() * srcBmp.getHeight());
        } else {
            scaledHeight = dstH;
            scaledWidth = (int) (scaledHeight / (float) srcBmp.getHeight() * srcBmp.getWidth());
        }

        Bitmap dest = Bitmap.createBitmap(dstW, dstH,
                Bitmap.Config.ARGB_8888);
        scaleX = (float) scaledWidth / (float) srcBmp.getWidth();
        scaleY = (float) scaledHeight / (float) srcBmp.getHeight();
        Canvas canvas = new Canvas(dest);
        Matrix scaleM = new Matrix();
        scaleM.setScale(scaleX, scaleY, (float) dstW / 2,
                (float) dstH / 2);

        canvas.setMatrix(scaleM);
        canvas.drawBitmap(srcBmp, (float) dstW / 2 - srcBmp.getWidth()
                / 2, (float) dstH / 2 - srcBmp.getHeight() / 2, new Paint(
                Paint.FILTER_BITMAP_FLAG));
        return dest;
    }

    /**
     * Constructing the anonymous client runs its instance initializer, which connects the scanner,
     * so no further call is needed. Once connected, it rebuilds the CutPhotos path and scans the
     * current fileName, so it must run after savecutphotostoSDCard has set fileName. It
     * disconnects when the scan completes.
     */
    private void scanNewImageAdded() {

        MediaScannerConnection.MediaScannerConnectionClient client = new MediaScannerConnection.MediaScannerConnectionClient() {
            private MediaScannerConnection mScanner = new MediaScannerConnection(CutEditorActvity.this.getApplicationContext(), this);

            {
                mScanner.connect();
            }

            public void onMediaScannerConnected() {
                saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                saveDirectory += getResources().getString(R.string.app_name) + "/CutPhotos/";
                mScanner.scanFile(saveDirectory + fileName, "image/png");

            }

            public void onScanCompleted(String path, Uri uri) {
                mScanner.disconnect();
            }

        };

    }

    Bitmap getImageBitmap() {
        return getBitmapForUri(imageUri);
    }

    /**
     * Ignores mUri and always returns the shared Utils_1.photo.
     */
    Bitmap getBitmapForUri(Uri mUri) {
        return Utils_1.photo;
    }

    // Fits the photo into the root layout, keeping its aspect ratio
    public Bitmap bitmapResize() {
        int rlw = rootLayout.getWidth();
        int rlh = rootLayout.getHeight();
        int imgW = Utils_1.photo.getWidth();
        int imgH = Utils_1.photo.getHeight();

        if (imgW >= imgH) {
            int scaledHeight = imgH * rlw / imgW;
            if (scaledHeight > rlh) {
                rlw = rlw * rlh / scaledHeight;
            } else {
                rlh = scaledHeight;
            }
        } else {
            int scaledWidth = imgW * rlh / imgH;
            if (scaledWidth > rlw) {
                rlh = rlh * rlw / scaledWidth;
            } else {
                rlw = scaledWidth;
            }
        }
        return Bitmap.createScaledBitmap(Utils_1.photo, rlw, rlh, true);

    }

    // Fits the cropped photo into the root layout, keeping its aspect ratio
    public Bitmap cropPhotoResize() {
        int rlw = rootLayout.getWidth();
        int rlh = rootLayout.getHeight();
        int imgW = Utils_1.cropPhoto.getWidth();
        int imgH = Utils_1.cropPhoto.getHeight();

        if (imgW >= imgH) {
            int scaledHeight = imgH * rlw / imgW;
            if (scaledHeight > rlh) {
                rlw = rlw * rlh / scaledHeight;
            } else {
                rlh = scaledHeight;
            }
        } else {
            int scaledWidth = imgW * rlh / imgH;
            if (scaledWidth > rlw) {
                rlh = rlh * rlw / scaledWidth;
            } else {
                rlw = scaledWidth;
            }
        }
        return Bitmap.createScaledBitmap(Utils_1.cropPhoto, rlw, rlh, true);

    }

    /**
     * Child tags hold their own index as a string. Every tag greater than iv's is lowered by one
     * before removal, so tags keep matching positions. Example: with tags 0,1,2, deleting 1 turns
     * tag 2 into 1, then removes index 1. iv's own tag is left unchanged and still names the index
     * to remove. A tag that is not an integer string throws NumberFormatException.
     */
    public void delCroppedImg(ImageView iv) {
        for (int i = 0; i < croppedImagesLayout.getChildCount(); i++) {

            if (Integer.parseInt((String) croppedImagesLayout.getChildAt(i).getTag()) > Integer.parseInt((String) iv.getTag()))
                croppedImagesLayout.getChildAt(i).setTag(
                        "" + (Integer.parseInt((String) croppedImagesLayout.getChildAt(i).getTag()) - 1));
        }
        croppedImagesLayout.removeViewAt(Integer.parseInt((String) iv.getTag()));
        // The argument is a primitive int, so List.remove(int) removes by position, not by value.
        croppedImages.remove(Integer.parseInt((String) iv.getTag()));

        croppedImagesLayout.invalidate();

    }

    /**
     * True only if an active network exists and is connected or connecting; false when there is no
     * active network.
     */
    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 1, the gallery pick, is handled; other results just reach super.
        switch (requestCode) {
            case 1: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Utils_1.viewUri = data.getData();
                        if (Utils_1.viewUri != null) {
                            try {
                                // Loads the picked image with orientation corrected and bounded by
                                // screen height. It is copied as mutable ARGB_8888, then fitted to
                                // the root layout by bitmapResize.
                                Utils_1.photo = BitmapCompression.getCorrectlyOrientedImage(getApplicationContext(), Utils_1.viewUri, Utils_1.getScreenHeight()).copy(Bitmap.Config.ARGB_8888, true);
                                Utils_1.photo = bitmapResize();
                                if (Utils_1.photo != null) {
                                    photoRef = new WeakReference<>(Utils_1.photo);

                                    saveDirectory = Environment.getExternalStorageDirectory()
                                            .getAbsolutePath() + "/";
                                    croppedImagesLayout = findViewById(R.id.cropped_images);
                                    // The edit view is sized to the fitted photo's pixels, and its
                                    // container gets the same size, centred, so view and bitmap
                                    // coordinates match.
                                    editView = new CustomEditView(this, Utils_1.photo.getWidth(), Utils_1.photo.getHeight());

                                    if (photoRef == null && photoRef.get() == null) {
                                        photoRef = new WeakReference<>(Utils_1.photo);
                                    }
                                    editViewContainer = findViewById(R.id.edit_view);
                                    FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(Utils_1.photo.getWidth(), Utils_1.photo.getHeight());
                                    frameLayoutParams.gravity = Gravity.CENTER;
                                    editViewContainer.setLayoutParams(frameLayoutParams);
                                    RelativeLayout.LayoutParams editViewParams = new RelativeLayout.LayoutParams(Utils_1.photo.getWidth(), Utils_1.photo.getHeight());
                                    editViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    editView.setLayoutParams(editViewParams);
                                    editViewContainer.addView(editView);

                                    editView.setImage(photoRef.get());
                                    // Blank transparent bitmap the same size as the photo.
                                    editedBitmap = Bitmap.createBitmap(photoRef.get().getWidth(), photoRef.get().getHeight(), Bitmap.Config.ARGB_8888);

                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // super is not called, so this activity stays on the back stack while the creator opens
        // with the same sticker pack.
        Intent intent = new Intent(CutEditorActvity.this, RamaticStickerCreatorActivity.class);
        intent.putExtra("STICKER_PACK", stickerPack);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_layout);

        // Set display dimensions
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = getWindowManager().getDefaultDisplay().getHeight();

        // Initialize lists and shared preferences
        savedPaths = new ArrayList<>();
        thumbnailPaths = new ArrayList<>();
        croppedImages = new ArrayList<>();
        croppedBitmaps = new ArrayList<>();

        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // If the stored week_day differs from today, rate_pop is reset to false. The default of 1
        // matches Sunday, so on a Sunday with no stored value nothing is reset.
        calendar = Calendar.getInstance();
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if(prefs.getInt("week_day",1)!=dayOfWeek){
            prefsEditor.putBoolean("rate_pop", false);
            prefsEditor.commit();
        }

        rootLayout = findViewById(R.id.layout);


        stickerPack = getIntent().getParcelableExtra("STICKER_PACK");
        position = getIntent().getIntExtra("POSITION", 0);

        // Picker items
        List<ItemModel> toolItems = new ArrayList<>();
        toolItems.add(new ItemModel(10, "", 0, false, 0, 0));
        toolItems.add(new ItemModel(14, "", 0, false, 0, 0));

        // editView and its container are set up only when a shared photo exists here or after a
        // gallery pick; otherwise editView stays null.
        if (Utils_1.photo != null) {
            photoRef = new WeakReference<>(Utils_1.photo);
            saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

            croppedImagesLayout = findViewById(R.id.cropped_images);
            editView = new CustomEditView(this, Utils_1.photo.getWidth(), Utils_1.photo.getHeight());

            if (photoRef == null && photoRef.get() == null) photoRef = new WeakReference<>(Utils_1.photo);

            editViewContainer = findViewById(R.id.edit_view);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(Utils_1.photo.getWidth(), Utils_1.photo.getHeight());
            frameLayoutParams.gravity = Gravity.CENTER;
            editViewContainer.setLayoutParams(frameLayoutParams);

            RelativeLayout.LayoutParams editViewParams = new RelativeLayout.LayoutParams(Utils_1.photo.getWidth(), Utils_1.photo.getHeight());
            editViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            editView.setLayoutParams(editViewParams);
            editViewContainer.addView(editView);

            editView.setImage(photoRef.get());
            editedBitmap = Bitmap.createBitmap(photoRef.get().getWidth(), photoRef.get().getHeight(), Bitmap.Config.ARGB_8888);
        }

        // Initialize main UI items
        backButton = findViewById(R.id.editorback);
        secondView = findViewById(R.id.second_view);
        rectangleButton = findViewById(R.id.buttonrectangle);
        smartCutButton = findViewById(R.id.buttonsmartcut);
        smartCutButton.setOnTouchListener(toolTouchListener);

        backButton.setOnClickListener(v -> onBackPressed());

        // A first OK with no tool chosen uses toolMode 0. Because of &&, saveBitmap runs only when
        // applyCropMask reports success, and invalidate then redraws the edit view.
        secondView.setOnClickListener(v -> {
            selectedTool = ACTION_OK;
            if (firstAction) {
                toolMode = 0;
                firstAction = false;
            }

            if (editView.applyCropMask(toolMode) && editView.saveBitmap()) {
                MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 1);
                editView.invalidate();
            }
        });

        // Rectangle mode

        rectangleButton.setOnClickListener(v -> {
            selectedTool = RECTANGLE;
            lastSelectedTool = RECTANGLE;
            toolMode = RECTANGLE;
            firstAction = false;
            editView.firstTouch = false;
            editView.buttonsel(selectedTool);
            editView.setRectangle();
        });
        circleCutButton=findViewById(R.id.buttoncirclecut);
        // Same as the rectangle handler, but with CIRCLE and editView.setcircle.
        circleCutButton.setOnClickListener(v->{
            selectedTool = CIRCLE;
            lastSelectedTool = CIRCLE;
            toolMode = CIRCLE;
            firstAction = false;
            editView.firstTouch = false;
            editView.buttonsel(selectedTool);
            editView.setcircle();
        });
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (cropImage != null) {
            if (cropImage.image != null && !cropImage.image.isRecycled()) {
                cropImage.image.recycle();
                cropImage.image = null;
                System.gc();
            }

        }
        if (editView != null) {
            if (editView.pendingBitmap != null) {

                if (!editView.pendingBitmap.isRecycled()) {
                    editView.pendingBitmap.recycle();
                }
                editView.pendingBitmap = null;
                System.gc();
            }
            if (editView.trimmedBitmap != null) {

                if (!editView.trimmedBitmap.isRecycled()) {
                    editView.trimmedBitmap.recycle();
                }
                editView.trimmedBitmap = null;
                System.gc();
            }
            if (editView.overlayBitmap != null) {

                if (!editView.overlayBitmap.isRecycled()) {
                    editView.overlayBitmap.recycle();
                }

                editView.overlayBitmap = null;
                System.gc();
            }
            if (editView.eyeBoundaryBitmap != null) {

                if (!editView.eyeBoundaryBitmap.isRecycled()) {
                    editView.eyeBoundaryBitmap.recycle();
                }
                editView.eyeBoundaryBitmap = null;
                System.gc();
            }
            if (editView.eyeMarkerBitmap != null) {

                if (!editView.eyeMarkerBitmap.isRecycled()) {
                    editView.eyeMarkerBitmap.recycle();
                }
                editView.eyeMarkerBitmap = null;
                System.gc();
            }
            if (editView.cropBitmap != null) {

                if (!editView.cropBitmap.isRecycled()) {
                    editView.cropBitmap.recycle();
                }
                editView.cropBitmap = null;
                System.gc();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Replaces entry i in both the list and the matching child view; i must be a valid index for
     * both.
     */
    public void refreshCroppedImg(Bitmap bmp, int i) {
        croppedImages.set(i, bmp);
        ((ImageView) croppedImagesLayout.getChildAt(i)).setImageBitmap(bmp);
        croppedImagesLayout.invalidate();
    }


    /**
     * onPreExecute shows a ProgressDialog above Lollipop and an indeterminate MaterialDialog
     * otherwise. onPostExecute uses the same version check, so it dismisses the dialog that was
     * actually created. It also dismisses the edit view's confirmDialog, then finishes with
     * RESULT_OK.
     */
    public void save(final Bitmap photo, final int ord) {


        saveTask = new AsyncTask<Bitmap, Void, Void>() {
            MaterialDialog mDialog;
            ProgressDialog progressDialog;

            @Override
            protected Void doInBackground(Bitmap... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                editView.confirmDialog.dismiss();

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    progressDialog.dismiss();
                } else {
                    mDialog.dismiss();
                }

                // The result is passed through the static Utils_1.stickerBitmap rather than in the
                // returned intent, which is empty.
                Utils_1.stickerBitmap = photo;

                Intent returnIntent = new Intent();

                setResult(RESULT_OK, returnIntent);

                finish();

                secondView.setClickable(true);

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    progressDialog = new ProgressDialog(CutEditorActvity.this);
                    progressDialog.setMessage("Saving");
                    progressDialog.show();
                } else {
                    mDialog = new MaterialDialog.Builder(CutEditorActvity.this)
                            .title("Saving")
                            .content("Please Wait")
                            .progress(true, 0)
                            .progressIndeterminateStyle(false)
                            .show();

                }
            }


        };

        saveTask.execute(photo);

    }



    /**
     * dir is used as the output file path itself, not as a folder. Any exception from compressing
     * or closing is caught and reported as false.
     */
    public boolean saveBitmapToFile(File dir, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {

        try {
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(dir);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                bitmap.compress(format, quality, fos);
            } finally {
                fos.close();
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a transparent, untitled dialog from dialogsave. Cancelling or touching outside only
     * dismisses it. Save sets saveRequested, dismisses, and hides overlayView 500 ms later through
     * a post on that view.
     */
    public void saveStickerSure() {

        saveDialog = new Dialog(CutEditorActvity.this);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        saveDialog.setContentView(R.layout.dialogsave);
        saveDialog.setCanceledOnTouchOutside(true);

        saveDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                saveDialog.dismiss();
            }
        });

        TextView saveTitle = saveDialog.findViewById(R.id.tv2);
        saveTitle.setText("Do you want to Save changes?");

        LinearLayout buttonSave = saveDialog.findViewById(R.id.buttonsave);
        LinearLayout buttonCancel = saveDialog.findViewById(R.id.buttoncancel);

        TextView saveBtn = saveDialog.findViewById(R.id.btnsave);
        saveBtn.setText("Save");
        buttonSave.setOnClickListener(new View.OnClickListener() {
            class HideOverlayTask implements Runnable {

                @Override
                public void run() {
                    overlayView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                saveRequested = true;
                overlayView.postDelayed(new HideOverlayTask(), 500);

                saveDialog.dismiss();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveDialog.dismiss();
            }
        });


        saveDialog.show();
    }

    /**
     * The save result is kept in savedToSd, then a media scan is started for the file so the
     * gallery can list it.
     */
    public boolean savecutphoto(Bitmap btmp) {
        savedToSd = savecutphotostoSDCard(btmp);
        scanNewImageAdded();
        return savedToSd;
    }

    public boolean savecutphotohidden(Bitmap btmp) {

        savedHidden = savecutphotostoSDCardhidden(btmp);

        return savedHidden;
    }

    /**
     * Writes the PNG to CutPhotos and a 100-pixel-wide thumbnail to .thumbnails, both under the
     * same millis-based fileName. Paths are recorded only after both streams are written and
     * flushed. It returns false and shows a toast when storage is not mounted.
     */
    public boolean savecutphotostoSDCard(Bitmap btmp) {

        // Thumbnail height keeps the aspect ratio with integer math, for example 800x600 gives
        // 100x75; btmp must have a nonzero width.
        thumbnail = ThumbnailUtils.extractThumbnail(btmp, 100, (btmp.getHeight() * 100) / btmp.getWidth());

        saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String thumbnailDirectory = saveDirectory + getResources().getString(R.string.app_name) + "/.thumbnails/";
        saveDirectory += getResources().getString(R.string.app_name) + "/CutPhotos/";
        fileName = System.currentTimeMillis() + ".png";
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (isSDPresent) {

            File destDir = new File(saveDirectory);
            File thumbnailDirPath = new File(thumbnailDirectory);
            if (!thumbnailDirPath.exists()) {
                thumbnailDirPath.mkdirs();
            }
            if (!destDir.exists()) {
                destDir.mkdirs();

            }
            try (OutputStream fout = new FileOutputStream(saveDirectory + fileName);
                 OutputStream foutThumbNail = new FileOutputStream(thumbnailDirectory + fileName)) {

                btmp.compress(Bitmap.CompressFormat.PNG, 100, fout);
                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, foutThumbNail);

                foutThumbNail.flush();

                fout.flush();

                savedPaths.add(saveDirectory + fileName);
                thumbnailPaths.add(thumbnailDirectory + fileName);

                if (thumbnail != null) {
                    thumbnail.recycle();
                    thumbnail = null;
                }
            } catch (Exception e) {


                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            if (thumbnail != null) {
                thumbnail.recycle();
                thumbnail = null;
            }
            Toast.makeText(this, "Please insert SD Card", Toast.LENGTH_LONG).show();
        }
        return false;
    }



    /**
     * Appends to the static list, so bitmaps collect across calls until the next onCreate.
     */
    public void setCroppedImagesBitmaptrimmed(Bitmap bmp) {
        croppedBitmaps.add(bmp);

    }


    /**
     * The outer onClick does nothing. Nested listeners reach the activity through their parent
     * chain and getActivity, which returns the enclosing activity instance.
     */
    class ToolClickListener implements View.OnClickListener {

        ToolClickListener() {
        }

        @Override
        public void onClick(View v) {

        }

        class DelayedHideClickListener implements View.OnClickListener {
            ToolClickListener parent;

            @Override
            public void onClick(View v) {


            }

            class HideOverlayRunnable implements Runnable {
                DelayedHideClickListener parent;


                @Override
                public void run() {
                    parent.parent.getActivity().overlayView.setVisibility(View.GONE);
                }
            }

        }

        class DismissCancelListener implements DialogInterface.OnCancelListener {
            ToolClickListener parent;

            @Override
            public void onCancel(DialogInterface dialog) {
                parent.getActivity().saveDialog.dismiss();
            }
        }

        final CutEditorActvity getActivity() {
            return CutEditorActvity.this;
        }
    }

    class ConsumeTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            return true;
        }
    }

    /**
     * Each button case reacts to a different action: circle on MOVE, rectangle and OK on UP, smart
     * cut on DOWN. Each case marks only its own button as pressed. Returning true consumes every
     * event, so a click listener on the same view does not fire for these touches; in onCreate
     * only smartCutButton gets this listener.
     */
    class ToolTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.buttoncirclecut:
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        secondView.setPressed(false);
                        circleCutButton.setPressed(true);
                        rectangleButton.setPressed(false);
                        smartCutButton.setPressed(false);
                        selectedTool = CIRCLE;
                        lastSelectedTool = CIRCLE;
                        toolMode = CIRCLE;
                        firstAction = false;
                        editView.firstTouch = false;
                        editView.buttonsel(selectedTool);
                        editView.setcircle();

                    }
                    break;

                case R.id.buttonrectangle:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        selectedTool = RECTANGLE;
                        lastSelectedTool = RECTANGLE;
                        toolMode = RECTANGLE;
                        firstAction = false;
                        secondView.setPressed(false);
                        circleCutButton.setPressed(false);
                        rectangleButton.setPressed(true);
                        smartCutButton.setPressed(false);
                        editView.firstTouch = false;
                        editView.buttonsel(selectedTool);
                        editView.setRectangle();

                    }
                    break;


                // Unlike the circle and rectangle cases, this one leaves editView.firstTouch
                // unchanged and starts path drawing with drawpath.
                case R.id.buttonsmartcut:

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        toolMode = SMARTCUTPATH;
                        lastSelectedTool = SMARTCUTPATH;
                        selectedTool = SMARTCUTPATH;
                        firstAction = false;
                        secondView.setPressed(false);
                        circleCutButton.setPressed(false);
                        rectangleButton.setPressed(false);
                        smartCutButton.setPressed(true);
                        editView.buttonsel(selectedTool);
                        editView.drawpath();

                    }

                    break;

                // Runs the same mask-then-save sequence as the OK click handler, then forwards the
                // incoming UP event to the edit view before redrawing.
                case R.id.second_view:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        selectedTool = ACTION_OK;
                        secondView.setPressed(true);
                        circleCutButton.setPressed(false);
                        rectangleButton.setPressed(false);
                        smartCutButton.setPressed(false);
                        if (firstAction) {
                            toolMode = 0;
                            firstAction = false;

                        }
                        if(editView.applyCropMask(toolMode)) {

                            if (editView.saveBitmap()) {
                                MotionEvent.obtain(System.currentTimeMillis(),
                                        System.currentTimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 1);


                                editView.dispatchTouchEvent(event);
                                editView.invalidate();

                            }
                        }

                    }
                    break;

            }

            return true;
        }
    }


}
