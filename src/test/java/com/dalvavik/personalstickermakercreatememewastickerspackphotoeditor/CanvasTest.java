/*
 * Robolectric tests that drive the creator screen by clicks and synthetic touches. They check the
 * resulting boxes, colours, transforms, toasts and saved pack file. Native graphics mode makes
 * views draw real pixels, which the save test reads back from the written sticker image. Each test
 * starts from a freshly opened creator for a pack named Cats, with its canvas looked up once.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import static com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.CreatorTest.idle;
import static com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.CreatorTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerPack;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils.RomaticConstants;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view.ClipArt;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view.ClipArtText;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view.HorizontalListView;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view.StickerView;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest {

    private RamaticStickerCreatorActivity creator;
    private StickerView canvas;

    @Before
    public void openTheCreator() {
        creator = CreatorTest.startCreator("Cats");
        canvas = creator.findViewById(R.id.canvas);
    }

    /**
     * Clicks the text button and answers the dialog. Returns null when the canvas gained no child,
     * otherwise the newest box, which is its last child.
     */
    private ClipArtText addText(String text) {
        int before = canvas.getChildCount();
        creator.findViewById(R.id.btnText).performClick();
        PackListTest.answerLatestDialog(text);
        if (canvas.getChildCount() == before) {
            return null;
        }
        return (ClipArtText) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    /**
     * Idles first so the list has laid out its children and their bounds, then taps the item's
     * horizontal centre near the top edge.
     */
    private static void tapItem(HorizontalListView list, int position) {
        idle();
        View item = list.getChildAt(position);
        float x = (item.getLeft() + item.getRight()) / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, 5);
        touch(list, MotionEvent.ACTION_UP, x, 5);
    }

    /**
     * Sends a full down and up pair so icon events that act on release run.
     */
    private static void press(View icon) {
        touch(icon, MotionEvent.ACTION_DOWN, 1, 1);
        touch(icon, MotionEvent.ACTION_UP, 1, 1);
    }

    private static TextView textOf(ClipArtText box) {
        return box.findViewById(R.id.clipart);
    }

    @Test
    public void textBoxesTakeTheirOwnFontColourSizeAndAlignment() {
        // Whitespace-only text is refused with a toast and adds no box.
        assertEquals(null, addText("  "));
        assertEquals("Type some text first", ShadowToast.getTextOfLatestToast());

        ClipArtText first = addText("Hello");
        int firstColour = textOf(first).getCurrentTextColor();
        ClipArtText second = addText("World");
        assertEquals("World", second.getText());
        // Font and colour taps reach only the current box, the second one added; the first keeps
        // its own colour and typeface.
        tapItem(creator.findViewById(R.id.fontList), 1);
        tapItem(creator.findViewById(R.id.colorList), 2);
        assertEquals(Color.parseColor("#F44336"), textOf(second).getCurrentTextColor());
        assertNotEquals(textOf(first).getTypeface(), textOf(second).getTypeface());
        assertEquals(firstColour, textOf(first).getCurrentTextColor());

        ((SeekBar) creator.findViewById(R.id.sizeBar)).setProgress(60);
        // The size bar's progress of 60 shows up as a text size of 60.
        assertEquals(60f, textOf(second).getTextSize(), 0.01);
        creator.findViewById(R.id.btnAlign).performClick();
        // One click of the align button right-aligns the text of the current box.
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, textOf(second).getGravity());
    }

    @Test
    public void handlesMoveTurnAndResizeABox() {
        ClipArtText box = addText("Hello");
        idle();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) box.getLayoutParams();
        int left = params.leftMargin;
        int top = params.topMargin;
        // Dragging the body by 30 across and 20 down moves the box's left and top margins by
        // exactly that much.
        touch(box, MotionEvent.ACTION_DOWN, 125, 125);
        touch(box, MotionEvent.ACTION_MOVE, 155, 145);
        assertEquals(left + 30, params.leftMargin);
        assertEquals(top + 20, params.topMargin);

        idle();
        View scale = box.findViewById(R.id.sacle);
        touch(scale, MotionEvent.ACTION_DOWN, 200, 200);
        touch(scale, MotionEvent.ACTION_MOVE, 230, 200);
        // A 30 px drag on the scale handle widens the box by twice the drag, 250 + 60 = 310.
        assertEquals(250 + 60, params.width);

        idle();
        View rotate = box.findViewById(R.id.rotate);
        touch(rotate, MotionEvent.ACTION_DOWN, 400, 100);
        touch(rotate, MotionEvent.ACTION_MOVE, 100, 400);
        // A drag around the rotate handle from (400, 100) to (100, 400) must leave the box turned;
        // only a nonzero angle is checked.
        assertTrue(box.getRotation() != 0);
    }

    @Test
    public void scaleHandleOfATurnedBoxFollowsTheDrag() {
        creator.findViewById(R.id.btnArt).performClick();
        idle();
        ((RecyclerView) creator.findViewById(R.id.artList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        View art = canvas.getChildAt(canvas.getChildCount() - 1);
        // Runs the same check on a text box and on an art box made from the first artwork.
        for (View box : new View[]{addText("Hello"), art}) {
            idle();
            box.setRotation(90);
            int height = box.getHeight();
            // Turned a quarter, the box's height lies across the screen: a drag 40 px right
            // shrinks it by 40 on each side.
            View scale = box.findViewById(R.id.sacle);
            touch(scale, MotionEvent.ACTION_DOWN, 200, 200);
            touch(scale, MotionEvent.ACTION_MOVE, 240, 200);
            assertEquals(height - 80, ((RelativeLayout.LayoutParams) box.getLayoutParams()).height);
        }
    }

    @Test
    public void iconsDeleteFlipAndGreetTheCurrentBox() {
        ClipArtText first = addText("Hello");
        ClipArtText second = addText("World");
        press(creator.findViewById(R.id.btnFlip));
        // The flip icon mirrors only the current box, the last one added, leaving the first at
        // scale 1.
        assertEquals(-1f, second.getScaleX(), 0);
        assertEquals(1f, first.getScaleX(), 0);
        press(creator.findViewById(R.id.btnHello));
        assertEquals("Hello World!", ShadowToast.getTextOfLatestToast());

        // Touching the first box makes it the current one.
        touch(first, MotionEvent.ACTION_DOWN, 125, 125);
        touch(first, MotionEvent.ACTION_UP, 125, 125);
        press(creator.findViewById(R.id.btnDelete));
        // Delete then removes that first box and leaves the second on the canvas.
        assertEquals(-1, canvas.indexOfChild(first));
        assertTrue(canvas.indexOfChild(second) >= 0);
    }

    @Test
    public void artBoxShowsTheTappedArtworkAndTakesATint() {
        creator.findViewById(R.id.btnArt).performClick();
        idle();
        RecyclerView artList = creator.findViewById(R.id.artList);
        // The artwork list has 62 entries. Tapping item 1 puts a new art box at the end of the
        // canvas, and its image is 256 px wide.
        assertEquals(62, artList.getAdapter().getItemCount());
        artList.findViewHolderForAdapterPosition(1).itemView.performClick();
        ClipArt art = (ClipArt) canvas.getChildAt(canvas.getChildCount() - 1);
        ImageView artwork = art.findViewById(R.id.clipart);
        assertEquals(256, artwork.getDrawable().getIntrinsicWidth());
        tapItem(creator.findViewById(R.id.colorList), 4);
        // Tapping colour 4 records the colour in the image's tag and tints the drawable through a
        // colour filter.
        assertEquals(Color.parseColor("#2196F3"), artwork.getTag());
        assertNotNull(artwork.getDrawable().getColorFilter());
    }

    @Test
    public void backgroundTapSetsTheCanvasAndSaveKeepsAllLayers() throws Exception {
        creator.findViewById(R.id.btnBackground).performClick();
        // Picking background 0 gives the canvas a background before any layer is added.
        tapItem(creator.findViewById(R.id.backgroundList), 0);
        assertNotNull(canvas.getBackground());
        addText("Hello");
        creator.findViewById(R.id.btnArt).performClick();
        idle();
        ((RecyclerView) creator.findViewById(R.id.artList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        creator.findViewById(R.id.btnSave).performClick();
        // Saving stores the pack list with Hawk. The test reads the first pack's first sticker
        // file from the folder named by its identifier under filesDir.
        List<StickerPack> packs = Hawk.get(RomaticConstants.HAWK_KEY_STICKER_PACKS);
        StickerPack pack = packs.get(0);
        Bitmap sticker = BitmapFactory.decodeFile(new File(new File(creator.getFilesDir(), pack.getIdentifier()), pack.getStickers().get(0).getImageFileName()).getPath());
        int corner = sticker.getPixel(505, 505);
        // The pixel at (505, 505) must lie within 12 of 255, 205 and 210 in red, green and blue.
        assertTrue(Math.abs(Color.red(corner) - 255) < 12 && Math.abs(Color.green(corner) - 205) < 12 && Math.abs(Color.blue(corner) - 210) < 12);
        int differing = 0;
        // Samples a 64 by 64 grid, every 8th pixel of the 512 px image, and counts points whose
        // green differs from 205 by more than 40.
        for (int x = 0; x < 512; x += 8) {
            for (int y = 0; y < 512; y += 8) {
                differing += Math.abs(Color.green(sticker.getPixel(x, y)) - 205) > 40 ? 1 : 0;
            }
        }
        // More than 20 such points out of 4096 show that the text and art layers were drawn into
        // the saved image.
        assertTrue(differing > 20);
    }
}
