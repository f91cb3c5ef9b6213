/*
 * Tests the pack details screen reached from the creator's Pack button, and the content provider
 * that gives packs to WhatsApp. packDetails saves one to three solid-colour stickers into a new
 * pack through the creator and builds the details screen from the intent the creator started.
 * Tests cover paging, share and save, including failure when the app's external folder is a plain
 * file. They also cover the enable-pack intent and the validator's toast, the provider's metadata
 * and sticker queries, and WhitelistCheck against a whitelist provider installed through the
 * shadow package manager.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import static com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.CreatorTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerPack;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerPackLoader;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.WhitelistCheck;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1.Utils_1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsTest {

    /**
     * packDetails takes one colour per sticker, so it supports at most three stickers.
     */
    private static final int[] COLOURS = {Color.RED, Color.BLUE, Color.GREEN};

    /** From the launcher: a pack with one sticker per colour, saved in the creator, then Pack. */
    private static SingleStickerPackDetailsActivity packDetails(int stickers) throws IOException {
        RamaticStickerCreatorActivity creator = CreatorTest.startCreator("Cats");
        for (int i = 0; i < stickers; i++) {
            Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLOURS[i]);
            CreatorTest.pickPhoto(creator, photo);
            // Each pick and save adds one more sticker to the same pack.
            creator.findViewById(R.id.btnSave).performClick();
        }
        creator.findViewById(R.id.btnPack).performClick();
        // Building from the creator's started intent gives the details screen the pack in its
        // STICKER_PACK extra.
        SingleStickerPackDetailsActivity details = Robolectric.buildActivity(SingleStickerPackDetailsActivity.class,
                shadowOf(creator).getNextStartedActivity()).setup().get();
        idle();
        return details;
    }

    private static Bitmap decode(Uri uri) throws IOException {
        // The content resolver opens both provider sticker Uris and file provider Uris;
        // decodeStream returns null if the bytes are not an image.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static boolean near(int expected, int actual) {
        // Each colour channel may differ by up to 11 and alpha is ignored. For example, expected
        // green (0, 255, 0) against (5, 248, 3) differs by 5, 7 and 3 and passes.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    @After
    public void realExecutorAgain() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void everyStickerHasAPageAndTheCurrentOneIsSharedAndSaved() throws IOException {
        SingleStickerPackDetailsActivity details = packDetails(3);
        ViewPager pager = details.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        idle();
        // The test takes the pager's last child as the page for item 2 and expects it to show a
        // thumbnail.
        ImageView page = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.ivImageThumb);
        assertTrue(page.getDrawable() != null);

        details.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and the shared stream must come from
        // the app's file provider authority.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(details.getString(R.string.file_provider_authority), shared.getAuthority());
        // Robolectric's MediaStore.getBitmap gives a blank stand-in bitmap, so the sticker read is
        // checked by its Uri, and the shared stream by what it decodes to.
        Uri third = StickerPackLoader.getStickerAssetUri(details.stickerPack.getIdentifier(), details.stickerPack.getStickers().get(2).getImageFileName());
        assertEquals(third, Utils_1.viewUri);
        // (256, 256) is the centre of the 512 px third sticker, which was saved from the green
        // photo.
        assertTrue(near(Color.GREEN, decode(third).getPixel(256, 256)));
        assertEquals(Utils_1.photo.getWidth(), decode(shared).getWidth());

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File folder = new File(Environment.getExternalStorageDirectory(), details.getString(R.string.app_name));
        // listFiles gives null when the folder is absent, so this loop needs the folder to exist
        // already when save is tested.
        for (File old : folder.listFiles()) {
            old.delete();
        }
        details.findViewById(R.id.save).performClick();
        idle();
        assertEquals("Successfully Saved Sticker...!", ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        // Old files were removed first, so a count of 1 proves that save wrote exactly one new
        // file.
        assertEquals(1, saved.length);
        assertEquals(third, Utils_1.viewUri);
        assertEquals(Utils_1.photo.getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        details.onBackPressed();
        Intent back = shadowOf(details).getNextStartedActivity();
        assertEquals(RamaticStickerCreatorActivity.class.getName(), back.getComponent().getClassName());
        // Back must return to the creator with the whole pack of three stickers, not finish to the
        // launcher.
        assertEquals(3, ((StickerPack) back.getParcelableExtra("STICKER_PACK")).getStickers().size());
    }

    @Test
    public void shareAndSaveThatCannotWriteShareNothingAndSaySo() throws IOException {
        SingleStickerPackDetailsActivity details = packDetails(1);
        // A plain file where the app's folder goes: no sticker can be written there.
        File folder = new File(Environment.getExternalStorageDirectory(), details.getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        // createNewFile returns true only if nothing was there before, which proves the path is
        // now a plain file.
        assertTrue(folder.createNewFile());
        details.findViewById(R.id.share).performClick();
        // A failed share must start no chooser at all and only show the toast.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertEquals("Could not share the sticker", ShadowToast.getTextOfLatestToast());

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        details.findViewById(R.id.save).performClick();
        idle();
        assertEquals("Could not save the sticker", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToWhatsAppSendsThePackOrSaysItCannot() throws IOException {
        SingleStickerPackDetailsActivity details = packDetails(3);
        ImageView add = details.findViewById(R.id.ivAddPack);
        // Before the tap the button shows add_pack; after a successful send it must show added.
        assertEquals(R.drawable.add_pack, shadowOf(add.getDrawable()).getCreatedFromResId());
        add.performClick();
        Intent enable = shadowOf(details).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals(WhitelistCheck.RomaticSTICKER_APP_AUTHORITY, enable.getStringExtra("sticker_pack_authority"));
        assertEquals("Cats", enable.getStringExtra("sticker_pack_name"));
        assertEquals(R.drawable.added, shadowOf(add.getDrawable()).getCreatedFromResId());

        // No app takes the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        add.performClick();
        assertEquals(details.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPackOfOneStickerGetsTheValidatorsMessage() throws IOException {
        SingleStickerPackDetailsActivity details = packDetails(1);
        details.findViewById(R.id.ivAddPack).performClick();
        assertTrue(ShadowToast.shownToastCount() > 0);
        // showedToast checks every toast shown so far, not only the latest, so other toasts after
        // the validator's message do not hide it.
        assertTrue(ShadowToast.showedToast("A pack needs 3 to 30 stickers; this one has 1"));
    }

    @Test
    public void whatsAppReadsThePackThroughTheProvider() throws IOException {
        SingleStickerPackDetailsActivity details = packDetails(3);
        String id = details.stickerPack.getIdentifier();
        Uri base = Uri.parse("content://" + WhitelistCheck.RomaticSTICKER_APP_AUTHORITY);
        // The provider answers metadata/<id> with one row for the pack, whose icon is the tray
        // file name.
        try (Cursor metadata = details.getContentResolver().query(Uri.withAppendedPath(base, "metadata/" + id), null, null, null, null)) {
            assertTrue(metadata.moveToFirst());
            assertEquals("Cats", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals(details.stickerPack.getPublisher(), metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals("tray.png", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        File folder = new File(details.getFilesDir(), id);
        try (Cursor stickers = details.getContentResolver().query(Uri.withAppendedPath(base, "stickers/" + id), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            while (stickers.moveToNext()) {
                String name = stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name"));
                try (InputStream in = details.getContentResolver().openInputStream(StickerPackLoader.getStickerAssetUri(id, name))) {
                    // Each sticker read through the provider must give exactly the bytes of the
                    // file stored under the pack's folder.
                    assertArrayEquals(Files.readAllBytes(new File(folder, name).toPath()), in.readAllBytes());
                }
            }
        }
        try (Cursor all = details.getContentResolver().query(Uri.withAppendedPath(base, "metadata"), null, null, null, null)) {
            // metadata without an id lists every stored pack; only the pack made here is expected.
            assertEquals(1, all.getCount());
        }
    }

    /** WhatsApp's whitelist-check provider, as a test plays it: it holds one pack. */
    public static class WhatsAppWhitelist extends ContentProvider {
        /**
         * Static, so the test can set it after Robolectric creates the provider instance.
         */
        static String heldPack;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            // Answers 1 only when the asking authority is this app's and the identifier equals
            // heldPack; any other pack gets 0.
            boolean held = WhitelistCheck.RomaticSTICKER_APP_AUTHORITY.equals(uri.getQueryParameter("authority"))
                    && uri.getQueryParameter("identifier").equals(heldPack);
            cursor.addRow(new Object[]{held ? 1 : 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void whitelistCheckAsksTheInstalledWhatsApp() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // With no whitelist provider installed the check must answer false rather than fail.
        assertFalse(WhitelistCheck.isWhitelisted(context, "pack-1"));

        String authority = "com.whatsapp.provider.sticker_whitelist_check";
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = "com.whatsapp";
        provider.name = WhatsAppWhitelist.class.getName();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.providers = new ProviderInfo[]{provider};
        // Installing the package makes the provider known to the package manager, and
        // setupContentProvider registers an instance of it under the authority so that the
        // resolver's queries reach it.
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        Robolectric.setupContentProvider(WhatsAppWhitelist.class, authority);
        WhatsAppWhitelist.heldPack = "pack-1";
        assertTrue(WhitelistCheck.isWhitelisted(context, "pack-1"));
        // Only the held pack counts as whitelisted; pack-2 gets 0 from the provider and so false.
        assertFalse(WhitelistCheck.isWhitelisted(context, "pack-2"));
    }
}
