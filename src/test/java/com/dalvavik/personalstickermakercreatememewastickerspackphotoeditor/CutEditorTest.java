/*
 * Tests the cut editor's freehand, circle and rectangle tools, opened from the creator on the 200
 * by 100 red and blue photo from CreatorTest. Setup makes any AsyncTask run to the end on the
 * calling thread, and the @After method puts Robolectric's executor back. Each test draws on the
 * CustomEditView, presses OK and then yes or no in the confirm dialog. The cut is read back in the
 * creator through CreatorTest.returnResult and shown. One test checks the Image sticker's button
 * hit areas and its turning angle directly.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import static com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.CreatorTest.idle;
import static com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.CreatorTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1.Utils_1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutEditorTest {

    private RamaticStickerCreatorActivity creator;
    private CutEditorActvity cut;
    private CustomEditView editView;

    @Before
    public void openTheCutEditorOnAPhoto() throws Exception {
        // Runnable::run makes each AsyncTask run inside the call that starts it, so work begun by
        // a click has finished before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // CreatorTest's @Before does not run for this class, and
        // noKeepsEditingAndOkWithoutSelectionOnlyWarns needs stickerBitmap to start as null.
        Utils_1.stickerBitmap = null;
        creator = CreatorTest.startCreator("Cats");
        CreatorTest.pickPhoto(creator, CreatorTest.twoColourPhoto(200, 100));
        creator.findViewById(R.id.btnCut).performClick();
        cut = CreatorTest.startTool(creator, CutEditorActvity.class);
        // The CustomEditView is the first child of the edit_view container; the cast fails the
        // test if anything else is there.
        editView = (CustomEditView) ((ViewGroup) cut.findViewById(R.id.edit_view)).getChildAt(0);
    }

    @After
    public void backToTheRealExecutor() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * The midpoint move ensures the view sees two moves between the down and the up.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(editView, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(editView, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(editView, MotionEvent.ACTION_MOVE, toX, toY);
        touch(editView, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Presses OK, then the given answer in the confirm dialog. */
    private void okThen(int answer) {
        // second_view is the OK button; the dialog's yes and no buttons are then found by id in
        // the latest dialog.
        cut.findViewById(R.id.second_view).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(answer).performClick();
        idle();
    }

    private Bitmap returnedCut() {
        assertTrue(cut.isFinishing());
        CreatorTest.returnResult(creator, cut);
        return CreatorTest.shown(creator);
    }

    /**
     * Scans every pixel and stops at the first exact match; a bitmap with no pixels gives false.
     */
    private static boolean has(Bitmap bitmap, int colour) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void smartCutReturnsTheOutlinedPartTrimmed() {
        // After another tool, the smart-cut button brings back the freehand path.
        cut.findViewById(R.id.buttoncirclecut).performClick();
        // The smart-cut button is driven by a touch down event rather than a click.
        touch(cut.findViewById(R.id.buttonsmartcut), MotionEvent.ACTION_DOWN, 1, 1);
        CreatorTest.strokeRound(editView, 20, 20, 80, 80);
        okThen(R.id.yes);
        Bitmap result = returnedCut();
        // Red present, no blue and a transparent corner show that only the outlined red part was
        // kept, trimmed to less than the 100 px height of the photo.
        assertTrue(result.getWidth() < 100 && result.getHeight() < 100);
        assertTrue(has(result, Color.RED));
        assertFalse(has(result, Color.BLUE));
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
    }

    @Test
    public void magnifierShowsWhileAFreehandPathIsDrawn() {
        touch(editView, MotionEvent.ACTION_DOWN, 20, 20);
        touch(editView, MotionEvent.ACTION_MOVE, 60, 40);
        // Drawing the view while the finger is still down fills magnifierBuffer; the opaque centre
        // pixel shows the magnifier was drawn.
        editView.draw(new Canvas(Bitmap.createBitmap(editView.getWidth(), editView.getHeight(), Bitmap.Config.ARGB_8888)));
        Bitmap magnifier = editView.magnifierBuffer;
        assertEquals(255, Color.alpha(magnifier.getPixel(magnifier.getWidth() / 2, magnifier.getHeight() / 2)));
    }

    @Test
    public void buttonHitsAndTurnsOfAStickerImageKeepToItsCorners() {
        Bitmap sticker = CreatorTest.twoColourPhoto(100, 100);
        // The 100 px sticker is centred on (200, 200), so its corners are at (150, 150) and (250,
        // 250), which are the points the button checks expect.
        Image image = new Image(sticker, 200, 200, cut);
        // The delete button sits on the top-left corner and the rotate button on the bottom-right.
        assertTrue(image.isdeletebtntouch(150, 150));
        assertFalse(image.isdeletebtntouch(240, 240));
        assertTrue(image.isrotatebuttontouch(250, 250));
        assertFalse(image.isrotatebuttontouch(260, 600));
        // A touch that hits the sticker is where turning starts: the same point turns it nowhere.
        assertTrue(image.isTouch(170, 200));
        image.setAngle(170, 200);
        assertEquals(0f, image.getAngle(), 0.001f);
        image.setAngle(200, 230);
        // Turning is measured round the centre (200, 200). The start (170, 200) lies at 180
        // degrees and (200, 230) lies at 90 degrees with y pointing down, so the angle changes by
        // -90.
        assertEquals(-90f, image.getAngle(), 0.001f);
    }

    @Test
    public void circleHandleResizesTheCircleThatIsCut() {
        cut.findViewById(R.id.buttoncirclecut).performClick();
        // The circle starts with radius 30 round the middle; its handle sits on its right edge.
        drag(130, 50, 150, 50);
        okThen(R.id.yes);
        Bitmap result = returnedCut();
        assertTrue("width " + result.getWidth(), result.getWidth() > 95 && result.getWidth() < 130);
        assertTrue(has(result, Color.RED) && has(result, Color.BLUE));
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
    }

    @Test
    public void rectangleEdgeResizesTheRectangleThatIsCut() {
        cut.findViewById(R.id.buttonrectangle).performClick();
        // The rectangle starts 20 px inside the photo: x 10 to 190, y 10 to 90.
        drag(190, 50, 150, 50);
        okThen(R.id.yes);
        Bitmap result = returnedCut();
        assertTrue("width " + result.getWidth(), result.getWidth() > 130 && result.getWidth() < 165);
        // Only the rectangle's feathered edge reaches the photo's top and bottom rows, and the trim
        // keeps them.
        assertEquals(100, result.getHeight());
        assertTrue(Color.alpha(result.getPixel(result.getWidth() / 2, 0)) < 64);
        assertTrue(Color.alpha(result.getPixel(result.getWidth() / 2, 99)) < 64);
        // The middle row at y 50 lies well inside the rectangle, so it is fully opaque there.
        assertEquals(255, Color.alpha(result.getPixel(result.getWidth() / 2, 50)));
    }

    @Test
    public void noKeepsEditingAndOkWithoutSelectionOnlyWarns() {
        cut.findViewById(R.id.second_view).performClick();
        idle();
        // OK with nothing selected only warns: no dialog opens and the editor stays open.
        assertEquals("First Select Portion to crop", ShadowToast.getTextOfLatestToast());
        assertFalse(cut.isFinishing());

        CreatorTest.strokeRound(editView, 20, 20, 80, 80);
        okThen(R.id.no);
        assertFalse(cut.isFinishing());
        // Answering no keeps the editor open and writes no cut to the shared static.
        assertNull(Utils_1.stickerBitmap);
    }
}
