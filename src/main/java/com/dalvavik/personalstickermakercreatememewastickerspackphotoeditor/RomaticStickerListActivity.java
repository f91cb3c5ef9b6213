/*
 * Lists the sticker packs kept in Hawk and lets the user add, open or remove them. Each change
 * reloads the stored list, edits it and writes the whole list back before updating the adapter, so
 * storage and screen stay in the same order. onResume reloads the list so stickers saved in the
 * creator show when the user returns. A new pack gets a random UUID, which also names its folder
 * under filesDir.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters.DrawerItemCustomAdapter;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters.RomaticStickerPackListAdapter;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.DataModel;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerPack;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils.RomaticConstants;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils.Utility;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The launcher: the stored sticker packs, a button for a new pack, and a drawer with Rate us and
 * Feedback.
 */
public class RomaticStickerListActivity extends Activity {

    /**
     * Shown data is always replaced whole through updateListData, never edited in place.
     */
    private RomaticStickerPackListAdapter packListAdapter;
    private DrawerLayout drawerLayout;
    private ListView drawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_list);
        RecyclerView packList = findViewById(R.id.packList);
        packList.setLayoutManager(new LinearLayoutManager(this));
        packListAdapter = new RomaticStickerPackListAdapter(this);
        packList.setAdapter(packListAdapter);
        findViewById(R.id.btnNewPack).setOnClickListener(v -> askNewPackName());

        drawerLayout = findViewById(R.id.drawerLayout);
        drawerList = findViewById(R.id.drawerList);
        // Row order matters: the click handler treats position 0 as Rate us and any other row as
        // Feedback.
        DataModel[] drawerRows = {new DataModel(R.drawable.ic_rate, "Rate us"), new DataModel(R.drawable.ic_feedback, "Feedback")};
        drawerList.setAdapter(new DrawerItemCustomAdapter(this, R.layout.drawer_list_item, drawerRows));
        drawerList.setOnItemClickListener((parent, view, position, id) -> {
            // The drawer closes before the action starts so it is shut when the user returns.
            drawerLayout.closeDrawer(drawerList);
            if (position == 0) {
                rateUs();
            } else {
                sendFeedback();
            }
        });
        findViewById(R.id.btnMenu).setOnClickListener(v -> drawerLayout.openDrawer(drawerList));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads storage, since the creator saves packs there rather than through this screen.
        packListAdapter.updateListData(storedPacks());
    }

    private List<StickerPack> storedPacks() {
        // Gives a new empty list when nothing is stored yet, so callers can add to it.
        return Hawk.get(RomaticConstants.HAWK_KEY_STICKER_PACKS, new ArrayList<StickerPack>());
    }

    private void askNewPackName() {
        final EditText nameInput = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("New sticker pack")
                .setView(nameInput)
                .setPositiveButton(R.string.txt_yes, (dialog, which) -> {
                    // Trimmed first, so a name of only spaces is rejected.
                    String name = nameInput.getText().toString().trim();
                    if (name.isEmpty()) {
                        Toast.makeText(this, "Give the pack a name", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The UUID is the pack's identifier, folder name under filesDir and provider
                    // path segment; the publisher is Utility.DEVELOPER.
                    StickerPack pack = new StickerPack(UUID.randomUUID().toString(), name, Utility.DEVELOPER);
                    List<StickerPack> packs = storedPacks();
                    packs.add(pack);
                    Hawk.put(RomaticConstants.HAWK_KEY_STICKER_PACKS, packs);
                    // The list shows the new pack before the creator opens for it.
                    packListAdapter.updateListData(packs);
                    btnStickerPackClickListener(pack);
                })
                .setNegativeButton(R.string.txt_no, null)
                .show();
    }

    /**
     * The creator saves its changes back into storage by identifier, not through this object.
     */
    public void btnStickerPackClickListener(StickerPack stickerPack) {
        Intent intent = new Intent(this, RamaticStickerCreatorActivity.class);
        intent.putExtra("STICKER_PACK", stickerPack);
        startActivity(intent);
    }

    /**
     * Removes the pack from storage and deletes its folder of sticker files.
     */
    public void removeStickerPack(int position) {
        List<StickerPack> packs = storedPacks();
        // The position must match the stored order; it does when the adapter holds the list last
        // stored, and an index out of range throws.
        StickerPack removed = packs.remove(position);
        File folder = new File(getFilesDir(), removed.getIdentifier());
        // listFiles returns null when the folder is missing; files are deleted first because
        // File.delete does not remove a non-empty folder.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
        Hawk.put(RomaticConstants.HAWK_KEY_STICKER_PACKS, packs);
        packListAdapter.updateListData(packs);
    }

    private void rateUs() {
        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse(RomaticConstants.RATE_US_LINK));
        // Falls back to the second link when nothing on the device can open the first.
        if (rate.resolveActivity(getPackageManager()) == null) {
            rate.setData(Uri.parse(RomaticConstants.RATE_US_LINK_2));
        }
        startActivity(rate);
    }

    private void sendFeedback() {
        // SENDTO with a mailto URI offers only mail apps; the chooser lets the user pick one.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Utility.FEEDBACK_MAIL));
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(mail, "Feedback"));
    }
}
