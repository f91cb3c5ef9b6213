/*
 * Drives the pack list screen the way a user would: clicking the new-pack button, answering the
 * name dialog, clicking and long-clicking rows, and tapping drawer entries. The helpers take the
 * latest AlertDialog from ShadowAlertDialog, fill its first text field and press its buttons. They
 * then idle the main looper so that work posted by the click has run before anything is asserted.
 * Saved packs are read back from Hawk under HAWK_KEY_STICKER_PACKS, and a new activity is expected
 * to rebuild its rows from that store. Each started activity is checked through the shadow's queue
 * of started intents, and getNextStartedActivity takes them off that queue one at a time.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerPack;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils.RomaticConstants;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils.Utility;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackListTest {

    /**
     * Searches the tree depth first and returns the first EditText in child order, or null if
     * there is none, so a dialog with several fields has only its first one filled.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the text into the latest dialog's field and presses its positive button. */
    static void answerLatestDialog(String text) {
        // Searches from the decor view because the field lives in the dialog's own window; if
        // there is no dialog or no field, this line throws NullPointerException.
        findEditText(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idling makes sure whatever the click posted to the main looper has run before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static StickerPack makePack(RomaticStickerListActivity activity, String name) {
        activity.findViewById(R.id.btnNewPack).performClick();
        answerLatestDialog(name);
        // Takes the pack from the intent that the dialog's positive button is expected to start,
        // under the key STICKER_PACK; if nothing was started this throws, and the intent is
        // consumed from the queue.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra("STICKER_PACK");
    }

    private static List<StickerPack> stored() {
        // Hawk gives null when nothing was ever saved under the key.
        return Hawk.get(RomaticConstants.HAWK_KEY_STICKER_PACKS);
    }

    private static View row(RomaticStickerListActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.packList);
        // A fixed 480 by 800 measure and layout makes the adapter bind rows, so findViewByPosition
        // can return them; a row that falls outside 800 pixels gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        // Casts the found view to TextView; an id missing from the row gives NullPointerException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void packsAreMadeShownStoredOpenedAndDeleted() {
        ActivityController<RomaticStickerListActivity> controller = Robolectric.buildActivity(RomaticStickerListActivity.class).setup();
        RomaticStickerListActivity activity = controller.get();
        StickerPack cats = makePack(activity, "Cats");
        assertEquals("Cats", cats.getName());
        // The user never types the publisher: the screen fills it in from Utility.DEVELOPER.
        assertEquals(Utility.DEVELOPER, cats.getPublisher());
        StickerPack dogs = makePack(activity, "Dogs");
        // Two packs made one right after the other must still get different identifiers.
        assertFalse(cats.getIdentifier().equals(dogs.getIdentifier()));

        // A name made only of spaces counts as empty: a toast appears, no editor starts, and the
        // store still holds exactly the two packs.
        activity.findViewById(R.id.btnNewPack).performClick();
        answerLatestDialog("   ");
        assertEquals("Give the pack a name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, stored().size());

        // A new screen reads the stored packs.
        controller.pause().stop().destroy();
        // A fresh activity has only the store to work from, so these rows show that the packs were
        // saved, in the order they were made.
        activity = Robolectric.buildActivity(RomaticStickerListActivity.class).setup().get();
        View catsRow = row(activity, 0);
        assertEquals("Cats", text(catsRow, R.id.txvPackName));
        assertEquals(Utility.DEVELOPER, text(catsRow, R.id.txvPackAuthor));
        // A new pack shows the txt_not_published status.
        assertEquals(activity.getString(R.string.txt_not_published), text(catsRow, R.id.txvPackPublishStatus));
        assertEquals("Dogs", text(row(activity, 1), R.id.txvPackName));

        // A short click opens the creator screen for the same pack; the two are matched by
        // identifier because the parcelled copy is a different object.
        catsRow.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RamaticStickerCreatorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(cats.getIdentifier(), ((StickerPack) opened.getParcelableExtra("STICKER_PACK")).getIdentifier());

        // A folder named after the identifier is made under filesDir, so the test can check that
        // deleting the pack also removes it.
        File dogsFolder = new File(activity.getFilesDir(), dogs.getIdentifier());
        dogsFolder.mkdirs();
        // A long click asks for confirmation: the negative button leaves both packs stored, and
        // the positive button removes only the pack that was long-clicked.
        row(activity, 1).performLongClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, stored().size());
        row(activity, 1).performLongClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, stored().size());
        assertEquals("Cats", stored().get(0).getName());
        // After the delete, the store, the adapter and the folder must all agree.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.packList)).getAdapter().getItemCount());
        assertFalse(dogsFolder.exists());
    }

    @Test
    public void drawerRowsRateAndSendFeedback() {
        RomaticStickerListActivity activity = Robolectric.buildActivity(RomaticStickerListActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.drawerList);
        // The drawer is expected to hold exactly two rows, rating first and feedback second.
        assertEquals(2, drawer.getAdapter().getCount());
        View rateRow = drawer.getAdapter().getView(0, null, drawer);
        assertEquals("Rate us", text(rateRow, R.id.textViewName));

        // No store app resolves the market link here, so the web page opens.
        drawer.performItemClick(rateRow, 0, 0);
        // The intent must be an ACTION_VIEW intent for the web link RATE_US_LINK_2.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(RomaticConstants.RATE_US_LINK_2, rate.getDataString());

        // Feedback is expected to go through a chooser, so the mail intent is the EXTRA_INTENT
        // wrapped inside the intent that was started.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().endsWith(Utility.FEEDBACK_MAIL));
    }
}
