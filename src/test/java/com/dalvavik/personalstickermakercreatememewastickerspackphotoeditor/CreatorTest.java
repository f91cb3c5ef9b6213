/*
 * Drives the sticker creator screen from start to finish under Robolectric with native graphics.
 * Each test makes a pack from the list screen, opens the creator on it, and hands it a generated
 * red and blue photo through a faked gallery pick. It then builds each tool activity by hand from
 * the intent the creator started, and hands the tool's result back. CutEditorTest and DetailsTest
 * reuse the static helpers, which must run in order: startCreator, pickPhoto, a tool button click,
 * startTool, returnResult. Results are read back as pixels of the bitmap in the creator's
 * stickerImage view.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerPack;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils.RomaticConstants;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1.Utils_1;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view.HorizontalListView;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatorTest {

    /**
     * Utils_1.photo and Utils_1.stickerBitmap are static, so they outlive a single test;
     * toolsNeedAPhotoFirst depends on starting with neither one set.
     */
    @Before
    public void noPhotoYet() {
        Utils_1.photo = null;
        Utils_1.stickerBitmap = null;
    }

    static void idle() {
        // Runs every task queued on the main looper, so work the activities posted has finished
        // before the next assertion reads a view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the launcher: makes a pack and opens the creator on it. */
    static RamaticStickerCreatorActivity startCreator(String packName) {
        // setup() takes the list screen through create, start and resume, so that
        // PackListTest.makePack can build the pack through a live screen.
        RomaticStickerListActivity list = Robolectric.buildActivity(RomaticStickerListActivity.class).setup().get();
        StickerPack pack = PackListTest.makePack(list, packName);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RamaticStickerCreatorActivity.class);
        // The creator reads its pack from the "STICKER_PACK" extra; later tests check the same key
        // on the intents the creator and the details screen send.
        open.putExtra("STICKER_PACK", pack);
        RamaticStickerCreatorActivity creator = Robolectric.buildActivity(RamaticStickerCreatorActivity.class, open).setup().get();
        idle();
        return creator;
    }

    /** A photo whose left half is red and right half blue. */
    static Bitmap twoColourPhoto(int width, int height) {
        // ARGB_8888 keeps exact colours, so getPixel can be compared with Color.RED and Color.BLUE
        // by equality. For width 200 the loop starts at x 100, so columns 0 to 99 stay red and 100
        // to 199 turn blue; with width 201 the red half is the narrower one, at 100 columns.
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        return photo;
    }

    /** Picks the photo in the gallery, as the creator's Gallery button asks. */
    static void pickPhoto(RamaticStickerCreatorActivity creator, Bitmap photo) throws IOException {
        File file = new File(creator.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the creator decodes exactly these pixels; the quality value of
            // 100 has no effect on PNG.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        creator.findViewById(R.id.btnGallery).performClick();
        // getNextStartedActivity also removes the intent from Robolectric's queue, so later calls
        // see only intents started after this one.
        Intent pick = shadowOf(creator).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file Uri is delivered as the picked image straight to the creator's result handling,
        // matched to the ACTION_PICK request; no gallery app takes part.
        shadowOf(creator).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Starts the tool the creator asked for, the way the system would. */
    static <T extends Activity> T startTool(RamaticStickerCreatorActivity creator, Class<T> tool) {
        Intent intent = shadowOf(creator).getNextStartedActivity();
        // Fails the test if the creator started anything other than the expected tool, for example
        // a crop screen when a shape screen was wanted.
        assertEquals(tool.getName(), intent.getComponent().getClassName());
        // The tool is built from the creator's own intent, so it sees the same extras and
        // returnResult can later pass that intent back as the request.
        T activity = Robolectric.buildActivity(tool, intent).setup().get();
        idle();
        return activity;
    }

    /** Hands a finished tool's result back to the creator. */
    static void returnResult(RamaticStickerCreatorActivity creator, Activity tool) {
        // The tool must have called finish with RESULT_OK before its result intent is taken.
        assertTrue(tool.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        // The tool's starting intent is passed as the request so that Robolectric can find the
        // request code the creator used when it started the tool.
        shadowOf(creator).receiveResult(tool.getIntent(), Activity.RESULT_OK, shadowOf(tool).getResultIntent());
        idle();
    }

    static Bitmap shown(RamaticStickerCreatorActivity creator) {
        // The casts assume the image view holds a BitmapDrawable; any other drawable fails the
        // test with a ClassCastException.
        return ((BitmapDrawable) ((ImageView) creator.findViewById(R.id.stickerImage)).getDrawable()).getBitmap();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and no meta keys are set;
        // dispatchTouchEvent sends the event through the view's normal touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** One stroke round the rectangle, back to where it began. */
    static void strokeRound(View view, float left, float top, float right, float bottom) {
        // Each corner is a separate move, so the path is four straight sides that end on the start
        // point before the finger lifts.
        touch(view, MotionEvent.ACTION_DOWN, left, top);
        touch(view, MotionEvent.ACTION_MOVE, right, top);
        touch(view, MotionEvent.ACTION_MOVE, right, bottom);
        touch(view, MotionEvent.ACTION_MOVE, left, bottom);
        touch(view, MotionEvent.ACTION_MOVE, left, top);
        touch(view, MotionEvent.ACTION_UP, left, top);
    }

    @Test
    public void toolsNeedAPhotoFirst() {
        RamaticStickerCreatorActivity creator = startCreator("Cats");
        // All four tool buttons are tried in turn; each must show the toast, and a null next
        // intent proves that none of them queued a tool.
        for (int button : new int[]{R.id.btnCut, R.id.btnCrop, R.id.btnShape, R.id.btnDraw}) {
            creator.findViewById(button).performClick();
            assertEquals("Pick a photo from the gallery first", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(creator).getNextStartedActivity());
        }
    }

    @Test
    public void galleryPhotoIsShownAndCropReturnsASquareOrARoundCut() throws IOException {
        RamaticStickerCreatorActivity creator = startCreator("Cats");
        pickPhoto(creator, twoColourPhoto(200, 100));
        assertEquals(200, shown(creator).getWidth());
        // At (10, 50) the pixel lies in the photo's red left half, and the 200 px width shows it
        // is not scaled.
        assertEquals(Color.RED, shown(creator).getPixel(10, 50));

        creator.findViewById(R.id.btnCrop).performClick();
        CropImageActivity crop = startTool(creator, CropImageActivity.class);
        assertEquals(View.GONE, crop.findViewById(R.id.adaptiveMain).getVisibility());
        crop.findViewById(R.id.ractCrop).performClick();
        crop.findViewById(R.id.ivCrop).performClick();
        returnResult(creator, crop);
        // The square crop is expected to take the shorter side: a 200 by 100 photo gives 100 by
        // 100.
        assertEquals(100, shown(creator).getWidth());
        assertEquals(100, shown(creator).getHeight());
        // Red at column 0 and blue at column 99 mean the square is centred on the photo: it spans
        // original x 50 to 149, so column 0 is original 50, which is red, and column 99 is
        // original 149, which is blue.
        assertEquals(Color.RED, shown(creator).getPixel(0, 0));
        assertEquals(Color.BLUE, shown(creator).getPixel(99, 99));

        creator.findViewById(R.id.btnCrop).performClick();
        crop = startTool(creator, CropImageActivity.class);
        crop.findViewById(R.id.circleCrop).performClick();
        crop.findViewById(R.id.ivCrop).performClick();
        returnResult(creator, crop);
        assertEquals(100, shown(creator).getWidth());
        // The corner lies outside the round cut, so it is fully transparent.
        assertEquals(0, Color.alpha(shown(creator).getPixel(0, 0)));
        // (30, 50) is 20 px from the circle's centre at (50, 50), inside a radius of 50, and maps
        // to original x 80, which is in the red half.
        assertEquals(Color.RED, shown(creator).getPixel(30, 50));
    }

    @Test
    public void cropScreenHidesItsAdAreaOfflineAndAsksBeforePlayQuiz() {
        // The crop screen is opened directly, without the creator, so the photo is put in the
        // shared static by hand first.
        Utils_1.photo = twoColourPhoto(200, 100);
        // With a null active network the connectivity service reports no connection, and the test
        // expects adaptiveMain to be hidden in that case.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class).setup().get();
        assertEquals(View.GONE, crop.findViewById(R.id.adaptiveMain).getVisibility());

        crop.findViewById(R.id.playQuiz).performClick();
        AlertDialog quiz = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative answer must close the dialog and start nothing.
        quiz.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(!quiz.isShowing());
        assertNull(shadowOf(crop).getNextStartedActivity());
        crop.findViewById(R.id.playQuiz).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent quizLink = shadowOf(crop).getNextStartedActivity();
        // The positive answer must open a view intent; only the presence of its Uri is checked,
        // not its value.
        assertEquals(Intent.ACTION_VIEW, quizLink.getAction());
        assertNotNull(quizLink.getData());
    }

    @Test
    public void shapeLaysTheTappedArtworkOverThePhoto() throws IOException {
        RamaticStickerCreatorActivity creator = startCreator("Cats");
        pickPhoto(creator, twoColourPhoto(200, 100));
        creator.findViewById(R.id.btnShape).performClick();
        ShapeCropActivity shape = startTool(creator, ShapeCropActivity.class);
        HorizontalListView shapes = shape.findViewById(R.id.shapeList);
        // The test expects all 62 shapes to be laid out as children at once, so the first child
        // can be hit by its own coordinates.
        assertEquals(62, shapes.getChildCount());
        // Shape 0 is a round artwork: its middle covers the photo, its corners do not.
        View first = shapes.getChildAt(0);
        // A down and an up at the same point, 5 px inside the first child's left edge, make a tap
        // on that child.
        touch(shapes, MotionEvent.ACTION_DOWN, first.getLeft() + 5, 5);
        touch(shapes, MotionEvent.ACTION_UP, first.getLeft() + 5, 5);
        idle();
        shape.findViewById(R.id.ivDone).performClick();
        returnResult(creator, shape);
        Bitmap result = shown(creator);
        assertEquals(200, result.getWidth());
        // (2, 2) is a corner outside the round artwork, so the photo's red still shows; (100, 50)
        // is the centre, where the artwork covers both halves.
        assertEquals(Color.RED, result.getPixel(2, 2));
        int middle = result.getPixel(100, 50);
        assertTrue(middle != Color.RED && middle != Color.BLUE);
    }

    @Test
    public void drawStrokeGivesA512StickerOfTheOutlinedPart() throws IOException {
        RamaticStickerCreatorActivity creator = startCreator("Cats");
        pickPhoto(creator, twoColourPhoto(200, 100));
        creator.findViewById(R.id.btnDraw).performClick();
        idle();
        // Pressing Draw must make the editor visible; no Done press follows, because the stroke's
        // final up alone must put the sticker in the creator.
        View editor = creator.findViewById(R.id.editorView);
        assertEquals(View.VISIBLE, editor.getVisibility());
        // The photo is scaled to the editor's width; this loop stays in its red half.
        float unit = editor.getWidth() / 200f;
        // If the editor were 400 px wide, unit would be 2 and the loop would span 40 to 160 px,
        // which maps back to photo x 20 to 80, all in the red half that ends at x 99.
        strokeRound(editor, 20 * unit, 20 * unit, 80 * unit, 80 * unit);
        Bitmap sticker = shown(creator);
        assertEquals(512, sticker.getWidth());
        assertEquals(512, sticker.getHeight());
        boolean red = false;
        int left = 512, top = 512, right = 0, bottom = 0;
        for (int x = 0; x < 512; x++) {
            for (int y = 0; y < 512; y++) {
                int pixel = sticker.getPixel(x, y);
                red |= pixel == Color.RED;
                // Edge pixels can be blended, so only strongly blue, weakly red pixels are
                // forbidden, rather than every colour that is not pure red.
                assertTrue(Color.blue(pixel) < 200 || Color.red(pixel) > 100);
                // Collects the bounding box of every pixel that is not fully transparent, so the
                // trim and centring can be checked.
                if (Color.alpha(pixel) != 0) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        assertTrue(red);
        // Trimmed on every side, the cut sits in the middle of the square.
        assertTrue(Math.abs(left - (511 - right)) <= 2 && Math.abs(top - (511 - bottom)) <= 2);
    }

    private static void twoFingers(View view, int action, float x0, float x1) {
        // Pointer ids 0 and 1 are kept across events, so the editor can track each finger by its
        // id.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 10;
        }
        long now = SystemClock.uptimeMillis();
        // The event has two pointers, no meta or button state, precision 1 on both axes, and
        // device, edge flags, source and flags all 0; both fingers share y 10.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pinchZoomScalesThePhotoTheStrokeCuts() throws IOException {
        RamaticStickerCreatorActivity creator = startCreator("Cats");
        // Red left, blue right, with a green band over the top quarter.
        Bitmap photo = twoColourPhoto(200, 100);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 25; y++) {
                photo.setPixel(x, y, Color.GREEN);
            }
        }
        pickPhoto(creator, photo);
        creator.findViewById(R.id.btnDraw).performClick();
        idle();
        EditorView editor = creator.findViewById(R.id.editorView);
        float unit = editor.getWidth() / 200f;
        // A second finger laid close beside a stroke ends it and draws nothing while both move.
        touch(editor, MotionEvent.ACTION_DOWN, 100, 10);
        touch(editor, MotionEvent.ACTION_MOVE, 120, 10);
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT marks pointer index 1 as the finger that went
        // down or, below, came up.
        twoFingers(editor, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120, 125);
        twoFingers(editor, MotionEvent.ACTION_MOVE, 130, 136);
        twoFingers(editor, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 136);
        touch(editor, MotionEvent.ACTION_MOVE, 140, 10);
        touch(editor, MotionEvent.ACTION_UP, 140, 10);
        // path is the editor's own field; an empty path shows that neither the stroke nor the
        // moves during the pinch were kept.
        assertTrue(editor.path.isEmpty());
        // Two fingers spread from 40 to 80 px apart: the photo doubles round (30, 10).
        touch(editor, MotionEvent.ACTION_DOWN, 10, 10);
        twoFingers(editor, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 50);
        twoFingers(editor, MotionEvent.ACTION_MOVE, 10, 90);
        twoFingers(editor, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 90);
        touch(editor, MotionEvent.ACTION_UP, 10, 10);
        // Unzoomed this loop lies over blue; doubled it lies over red, below the green band.
        strokeRound(editor, 110 * unit, 50 * unit, 130 * unit, 75 * unit);
        Bitmap sticker = shown(creator);
        boolean red = false, other = false;
        // Every second pixel is sampled to keep the scan short; red must appear, and pure blue or
        // green must not.
        for (int x = 0; x < 512; x += 2) {
            for (int y = 0; y < 512; y += 2) {
                red |= sticker.getPixel(x, y) == Color.RED;
                other |= sticker.getPixel(x, y) == Color.BLUE || sticker.getPixel(x, y) == Color.GREEN;
            }
        }
        assertTrue(red && !other);
    }

    @Test
    public void saveAddsA512WebpStickerAndTrayIconToThePack() throws IOException {
        RamaticStickerCreatorActivity creator = startCreator("Cats");
        creator.findViewById(R.id.btnSave).performClick();
        // Saving with no photo must only show the toast; a sticker is added only after a pick.
        assertEquals("Nothing to save yet", ShadowToast.getTextOfLatestToast());

        pickPhoto(creator, twoColourPhoto(200, 100));
        creator.findViewById(R.id.btnSave).performClick();
        List<StickerPack> packs = Hawk.get(RomaticConstants.HAWK_KEY_STICKER_PACKS);
        StickerPack saved = packs.get(0);
        assertEquals(1, saved.getStickers().size());
        // Stickers are stored under the app's files directory in a folder named by the pack
        // identifier; the sticker must be a 512 px WebP and the tray icon 96 px wide.
        File folder = new File(creator.getFilesDir(), saved.getIdentifier());
        File sticker = new File(folder, saved.getStickers().get(0).getImageFileName());
        assertTrue(sticker.getName().endsWith(".webp"));
        Bitmap stored = BitmapFactory.decodeFile(sticker.getPath());
        assertEquals(512, stored.getWidth());
        assertEquals(512, stored.getHeight());
        assertEquals(96, BitmapFactory.decodeFile(new File(folder, saved.getTrayImageFile()).getPath()).getWidth());

        creator.findViewById(R.id.btnPack).performClick();
        Intent details = shadowOf(creator).getNextStartedActivity();
        assertEquals(SingleStickerPackDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent must carry the updated pack, which now holds one sticker.
        assertEquals(1, ((StickerPack) details.getParcelableExtra("STICKER_PACK")).getStickers().size());
    }
}
