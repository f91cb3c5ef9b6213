/*
 * Builds stickers for one pack: a gallery photo goes to the cut, crop and shape screens or to draw
 * mode, layers go on a StickerView, and Save writes the result into the pack. The picked photo
 * lives in the static Utils_1.photo, which hasPhoto checks before any tool may start, and the tool
 * screens return their output through Utils_1.stickerBitmap. Every produced image reaches
 * stickerImage through showImage, both from onActivityResult and from editorView's listener. The
 * font, colour, size and align controls act only on the canvas's current sticker. saveSticker
 * changes the in-memory pack and then writes it back over the stored pack with the same
 * identifier.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters.ArtworkAdapter;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters.BackgroundAdapter;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters.ColorAdapter;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters.FontAdapter;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.Sticker;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerData;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerPack;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils.RomaticConstants;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils.Utility;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils.Utils;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1.BitmapCompression;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1.Utils_1;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view.ClipArt;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view.ClipArtText;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view.DeleteIconEvent;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view.FlipHorizontallyEvent;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view.HelloIconEvent;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view.HorizontalListView;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view.StickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The hub of a pack: a photo from the gallery goes to the cut, crop, shape and draw tools; text,
 * art and a background are laid on the canvas; Save adds the canvas to the pack as a sticker.
 */
public class RamaticStickerCreatorActivity extends Activity {

    /**
     * Request codes for startActivityForResult; onActivityResult tells only PICK_PHOTO apart, so
     * an OK result from any tool code takes the stickerBitmap branch.
     */
    private static final int PICK_PHOTO = 1;
    private static final int CUT = 2;
    private static final int CROP = 3;
    private static final int SHAPE = 4;
    /**
     * Side of every saved sticker in pixels; the rendered canvas is scaled to this square whatever
     * its own aspect.
     */
    private static final int STICKER_SIZE = 512;
    /**
     * File name of the pack's tray icon inside its folder; it is written only while the pack has
     * no tray file, so in practice from the first saved sticker.
     */
    private static final String TRAY_FILE = "tray.png";
    /**
     * Asset folder names; fonts are stored with this prefix so Typeface.createFromAsset gets a
     * full asset path.
     */
    private static final String FONTS = "fonts";
    private static final String BACKGROUNDS = "backgrounds";
    /**
     * Cycled by btnAlign starting from index 0, so the first press already gives right alignment,
     * the second left, the third centre again.
     */
    private static final int[] ALIGNMENTS = {Gravity.CENTER, Gravity.RIGHT | Gravity.CENTER_VERTICAL, Gravity.LEFT | Gravity.CENTER_VERTICAL};

    /**
     * Arrives in the intent under "STICKER_PACK", is passed on to every tool and to the details
     * screen, and is changed and written back by saveSticker.
     */
    StickerPack stickerPack;
    StickerView canvas;
    ImageView stickerImage;
    EditorView editorView;
    /**
     * Every option strip; showPanels hides all of them before showing the requested ones.
     */
    View[] panels;
    View drawControls, textControls;
    HorizontalListView fontList, colorList, backgroundList;
    RecyclerView artList;
    SeekBar sizeBar;
    /**
     * Index into ALIGNMENTS shared by all text boxes; it is not reset when a new text box is
     * added.
     */
    int alignment;
    /**
     * Asset paths in the same order as FontAdapter's list, so a click position indexes straight
     * into it.
     */
    final ArrayList<String> fonts = new ArrayList<>();
    /**
     * Background file names, parallel to the StickerData list given to BackgroundAdapter.
     */
    final List<String> backgroundNames = new ArrayList<>();
    /**
     * Colour strings in the same order as ColorAdapter's list; they are parsed only when clicked.
     */
    ArrayList<String> colors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_creator);
        // Both launchers shown put the pack under this key; the name is read from it right away.
        stickerPack = getIntent().getParcelableExtra("STICKER_PACK");
        ((TextView) findViewById(R.id.packName)).setText(stickerPack.getName());

        canvas = findViewById(R.id.canvas);
        // The height is set to the screen width, so the canvas is square when it also spans the
        // screen's width.
        canvas.getLayoutParams().height = Utils_1.getScreenWidth();
        stickerImage = findViewById(R.id.stickerImage);
        editorView = findViewById(R.id.editorView);
        // Images finished in editorView take the same path as tool results: the editor is hidden
        // and the bitmap shown.
        editorView.setListener(bitmap -> showImage(bitmap));
        drawControls = findViewById(R.id.drawControls);
        textControls = findViewById(R.id.textControls);
        fontList = findViewById(R.id.fontList);
        colorList = findViewById(R.id.colorList);
        artList = findViewById(R.id.artList);
        backgroundList = findViewById(R.id.backgroundList);
        sizeBar = findViewById(R.id.sizeBar);
        // Order only matters for readability; showPanels treats all entries alike.
        panels = new View[]{drawControls, fontList, colorList, textControls, artList, backgroundList};

        findViewById(R.id.btnGallery).setOnClickListener(v -> {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            // The picked image comes back to onActivityResult with PICK_PHOTO.
            startActivityForResult(pick, PICK_PHOTO);
        });
        // All three tools need a photo first; their request codes differ but their results are
        // handled alike.
        findViewById(R.id.btnCut).setOnClickListener(v -> startTool(CutEditorActvity.class, CUT));
        findViewById(R.id.btnCrop).setOnClickListener(v -> startTool(CropImageActivity.class, CROP));
        findViewById(R.id.btnShape).setOnClickListener(v -> startTool(ShapeCropActivity.class, SHAPE));
        findViewById(R.id.btnDraw).setOnClickListener(v -> startDrawing());
        // Rotate and reset work on editorView and bring it back over the shown image.
        findViewById(R.id.btnRotate).setOnClickListener(v -> {
            editorView.rotate();
            editorView.setVisibility(View.VISIBLE);
        });
        findViewById(R.id.btnReset).setOnClickListener(v -> {
            editorView.reset();
            editorView.setVisibility(View.VISIBLE);
        });
        findViewById(R.id.btnText).setOnClickListener(v -> askText());
        findViewById(R.id.btnArt).setOnClickListener(v -> showPanels(artList, colorList));
        findViewById(R.id.btnBackground).setOnClickListener(v -> showPanels(backgroundList));
        // These buttons get touch listeners, not click listeners, built by the canvas around each
        // event object.
        findViewById(R.id.btnDelete).setOnTouchListener(canvas.iconTouchListener(new DeleteIconEvent()));
        findViewById(R.id.btnFlip).setOnTouchListener(canvas.iconTouchListener(new FlipHorizontallyEvent()));
        findViewById(R.id.btnHello).setOnTouchListener(canvas.iconTouchListener(new HelloIconEvent()));
        findViewById(R.id.btnSave).setOnClickListener(v -> saveSticker());
        findViewById(R.id.btnPack).setOnClickListener(v -> {
            // Utils_1.go is cleared before the details screen opens; that screen receives the same
            // pack object, including stickers saved here.
            Utils_1.go = 0;
            Intent details = new Intent(this, SingleStickerPackDetailsActivity.class);
            details.putExtra("STICKER_PACK", stickerPack);
            startActivity(details);
        });
        // Needs the list views found above, as it installs adapters and listeners on them.
        setUpLists();
    }

    private void setUpLists() {
        // If listing assets fails, the lists keep whatever was gathered and the adapters are still
        // installed.
        try {
            for (String font : getAssets().list(FONTS)) {
                fonts.add(FONTS + "/" + font);
            }
            backgroundNames.addAll(Arrays.asList(getAssets().list(BACKGROUNDS)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        fontList.setAdapter(new FontAdapter(this, fonts));
        fontList.setOnItemClickListener((parent, view, position, id) -> {
            // A font pick is ignored unless the current sticker is a text box.
            if (canvas.getCurrentSticker() instanceof ClipArtText) {
                ((ClipArtText) canvas.getCurrentSticker()).setTextFont(Typeface.createFromAsset(getAssets(), fonts.get(position)));
            }
        });

        // Copied into an ArrayList so ColorAdapter gets a list rather than the resource array.
        colors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.text_colors)));
        colorList.setAdapter(new ColorAdapter(this, colors));
        colorList.setOnItemClickListener((parent, view, position, id) -> {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so the
            // resource entries must be colour strings.
            int color = Color.parseColor(colors.get(position));
            View current = canvas.getCurrentSticker();
            // Text is checked first and gets a text colour; art gets setColor; anything else is
            // left alone.
            if (current instanceof ClipArtText) {
                ((ClipArtText) current).setTextColour(color);
            } else if (current instanceof ClipArt) {
                ((ClipArt) current).setColor(color);
            }
        });

        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is used directly as the text size; askText sets the bar from the
                // new box's getSeekProgress so the two agree.
                if (canvas.getCurrentSticker() instanceof ClipArtText) {
                    ((ClipArtText) canvas.getCurrentSticker()).setTextSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.btnAlign).setOnClickListener(v -> {
            alignment = (alignment + 1) % ALIGNMENTS.length;
            if (canvas.getCurrentSticker() instanceof ClipArtText) {
                ((ClipArtText) canvas.getCurrentSticker()).setAlignment(ALIGNMENTS[alignment]);
            }
        });

        final ArtworkAdapter artworkAdapter = new ArtworkAdapter(this, Utility.getArtworkList());
        artList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        artList.setAdapter(artworkAdapter);
        artworkAdapter.setOnArtworkClickListener(index -> {
            // The art is added to the canvas before its image and position are set, in the same
            // order askText uses for text.
            ClipArt art = new ClipArt(this);
            canvas.addSticker(art);
            // loadImageSync loads the full-size image on the calling thread, so the click waits
            // until it is decoded.
            art.setImageView(new BitmapDrawable(getResources(), ImageLoader.getInstance().loadImageSync(artworkAdapter.getBigImage(index))));
            art.setLocation();
        });

        // The adapter gets asset URIs for its thumbnails, while a click reopens the same file by
        // name through the AssetManager.
        ArrayList<StickerData> backgrounds = new ArrayList<>();
        for (String name : backgroundNames) {
            backgrounds.add(new StickerData("file:///android_asset/" + BACKGROUNDS + "/" + name));
        }
        backgroundList.setAdapter(new BackgroundAdapter(this, backgrounds));
        backgroundList.setOnItemClickListener((parent, view, position, id) -> {
            // The stream is closed by try-with-resources; if opening fails, the canvas keeps its
            // old background.
            try (InputStream in = getAssets().open(BACKGROUNDS + "/" + backgroundNames.get(position))) {
                canvas.setBackground(Drawable.createFromStream(in, null));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Showing nothing is possible and simply hides every strip.
     */
    private void showPanels(View... shown) {
        for (View panel : panels) {
            panel.setVisibility(View.GONE);
        }
        for (View panel : shown) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    private void showImage(Bitmap bitmap) {
        // Hiding the editor lets the image beneath it show.
        editorView.setVisibility(View.GONE);
        stickerImage.setImageBitmap(bitmap);
    }

    /**
     * Shows a hint when no photo has been picked and returns whether one exists.
     */
    private boolean hasPhoto() {
        if (Utils_1.photo == null) {
            Toast.makeText(this, "Pick a photo from the gallery first", Toast.LENGTH_SHORT).show();
        }
        return Utils_1.photo != null;
    }

    private void startTool(Class<? extends Activity> tool, int requestCode) {
        if (hasPhoto()) {
            Intent intent = new Intent(this, tool);
            // The tool gets the pack too, and hands back its image through Utils_1.stickerBitmap.
            intent.putExtra("STICKER_PACK", stickerPack);
            startActivityForResult(intent, requestCode);
        }
    }

    private void startDrawing() {
        // Draw mode replaces all other strips; once laid out the editor gets the photo scaled to
        // its width, so a 2000-pixel-wide photo in a 1080-pixel-wide view arrives 1080 wide.
        if (hasPhoto()) {
            showPanels(drawControls);
            // Before its first layout the view scales the photo to its width itself.
            editorView.setBitmap(editorView.getWidth() > 0 ? editorView.scaleToWidth(Utils_1.photo, editorView.getWidth()) : Utils_1.photo);
            editorView.setVisibility(View.VISIBLE);
        }
    }

    private void askText() {
        final EditText textInput = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("Text")
                .setView(textInput)
                .setPositiveButton("Add", (dialog, which) -> {
                    // Trimmed first, so text of only spaces counts as empty.
                    String text = textInput.getText().toString().trim();
                    // The dialog still closes on Add, so empty text only leaves a hint.
                    if (text.isEmpty()) {
                        Toast.makeText(this, "Type some text first", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The box is added to the canvas before its text and position are set.
                    ClipArtText textBox = new ClipArtText(this);
                    canvas.addSticker(textBox);
                    textBox.setText(text);
                    textBox.setLocation();
                    // Font, colour and text controls replace the other strips so the new box can
                    // be styled at once.
                    showPanels(fontList, colorList, textControls);
                    // Syncs the size bar to the new box so a later drag starts from its current
                    // size.
                    sizeBar.setProgress(textBox.getSeekProgress());
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed screens leave the current image and photo unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_PHOTO) {
            try {
                // The screen height is passed as the size argument; the result replaces
                // Utils_1.photo, which hasPhoto and startDrawing read.
                Utils_1.photo = BitmapCompression.getCorrectlyOrientedImage(this, data.getData(), Utils_1.getScreenHeight());
                showImage(Utils_1.photo);
            } catch (IOException e) {
                Toast.makeText(this, "Could not open that picture", Toast.LENGTH_SHORT).show();
            }
        } else if (Utils_1.stickerBitmap != null) {
            // A copy: the tool may recycle its own bitmaps when it is destroyed.
            showImage(Utils_1.stickerBitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
    }

    /**
     * Renders the canvas without handles into a 512x512 WebP in the pack's folder, makes the
     * tray icon from the first sticker, and stores the pack.
     */
    private void saveSticker() {
        // Handles are turned off before rendering so they do not end up in the sticker.
        canvas.disableAll();
        editorView.setVisibility(View.GONE);
        // Rendered at the canvas's own size before scaling to the sticker size.
        Bitmap rendered = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(rendered));
        // A new bitmap of the same size is fully transparent, so an untouched canvas matches it
        // and nothing is written.
        if (rendered.sameAs(Bitmap.createBitmap(rendered.getWidth(), rendered.getHeight(), Bitmap.Config.ARGB_8888))) {
            Toast.makeText(this, "Nothing to save yet", Toast.LENGTH_SHORT).show();
            return;
        }
        // For example a 1080x1080 canvas shrinks by about 0.47 to 512x512; a non-square canvas is
        // stretched to a square.
        Bitmap sticker = Bitmap.createScaledBitmap(rendered, STICKER_SIZE, STICKER_SIZE, true);
        File folder = new File(getFilesDir(), stickerPack.getIdentifier());
        // The time in milliseconds gives each save its own file, so earlier stickers are not
        // overwritten.
        String fileName = System.currentTimeMillis() + ".webp";
        try {
            // Its result is not checked; a missing folder shows up as an IOException from the
            // write and leads to the failure toast.
            folder.mkdirs();
            write(new File(folder, fileName), sticker, Bitmap.CompressFormat.WEBP);
            // Only the first save of a pack without a tray file writes the PNG icon; later saves
            // keep it.
            if (Utils.isNullOrEmpty(stickerPack.getTrayImageFile())) {
                write(new File(folder, TRAY_FILE), editorView.toThumbnail(sticker), Bitmap.CompressFormat.PNG);
                stickerPack.setTrayImageFile(TRAY_FILE);
            }
        } catch (IOException e) {
            // If the tray write fails, the sticker file already written stays in the folder but is
            // not added to the pack.
            Toast.makeText(this, "Could not save the sticker", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every sticker starts with an empty emoji list.
        stickerPack.getStickers().add(new Sticker(fileName, new ArrayList<>()));
        // The stored list is reloaded and the pack replaced by identifier; if no stored pack
        // matches, the list is stored unchanged and the new sticker exists only in this screen's
        // pack.
        List<StickerPack> packs = Hawk.get(RomaticConstants.HAWK_KEY_STICKER_PACKS, new ArrayList<StickerPack>());
        for (int i = 0; i < packs.size(); i++) {
            if (packs.get(i).getIdentifier().equals(stickerPack.getIdentifier())) {
                packs.set(i, stickerPack);
            }
        }
        Hawk.put(RomaticConstants.HAWK_KEY_STICKER_PACKS, packs);
        Toast.makeText(this, "Sticker saved to " + stickerPack.getName(), Toast.LENGTH_SHORT).show();
    }

    private static void write(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 applies to WebP; PNG is lossless and ignores it. The stream is closed
            // even when compress fails.
            bitmap.compress(format, 90, out);
        }
    }
}
