/*
 * Lists sticker packs with the name, a published or not-published label, the publisher and a tray
 * icon for each. Binding stores the row's position in the row view's tag. A tap or long press
 * parses that tag back and hands the matching pack or position to the host activity, which must be
 * a RomaticStickerListActivity. A long press first asks for confirmation in a dialog before the
 * activity removes the pack. updateListData swaps in a whole new list and redraws every row.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.R;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.RomaticStickerListActivity;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerPack;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RomaticStickerPackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list starts empty so the count is 0 before the first update. updateListData later
     * replaces it with the caller's list object.
     */
    private List<StickerPack> rocpackList = new ArrayList<>();
    /**
     * There is only one row type, so getItemViewType always returns this value.
     */
    private static final int ITEM_VIEW_TYPE = 1;

    /**
     * This is cast to RomaticStickerListActivity when clicks are handled, so it must be that
     * activity.
     */
    private Activity context;

    public RomaticStickerPackListAdapter(Activity context) {
        this.context = context;
    }


    /**
     * The holder is the row's own click and long-click listener, so a press anywhere on the row
     * counts.
     */
    class StickerPackItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView rocmaticpackTrayIcon;
        private TextView rocmatictxvPackName;
        private TextView rocmatictxvPackPublishStatus;
        private TextView rocmatictxvPackAuthor;

        StickerPackItemHolder(View itemView) {
            super(itemView);
            rocmaticpackTrayIcon = itemView.findViewById(R.id.packTrayIcon);
            rocmatictxvPackName = itemView.findViewById(R.id.txvPackName);
            rocmatictxvPackPublishStatus = itemView.findViewById(R.id.txvPackPublishStatus);
            rocmatictxvPackAuthor = itemView.findViewById(R.id.txvPackAuthor);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tag holds the Integer adapter position set in onBindViewHolder, and toString
            // plus parseInt turns it back into an int.
            itemClickListener(Integer.parseInt(view.getTag().toString()));
        }

        @Override
        public boolean onLongClick(View view) {
            itemLongClickListener(Integer.parseInt(view.getTag().toString()));
            // Returning true consumes the long press, so no plain click is delivered for the same
            // gesture.
            return true;
        }
    }

    private void itemClickListener(int position) {
        // get throws for a position outside the current list. The null check only skips null
        // entries.
        StickerPack rha_stickerPack = rocpackList.get(position);
        if (rha_stickerPack != null) {
            ((RomaticStickerListActivity)context).btnStickerPackClickListener(rha_stickerPack);
        }
    }

    private void itemLongClickListener(final int position) {
        //showing dialog for confirmation before removing the pack

        AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(context);
        // Removal happens only after the user confirms with Yes. Dismissing the dialog or pressing
        // No leaves the list unchanged.
        confirmationDialog.setMessage(R.string.txt_confirm_delete_item);
        confirmationDialog.setPositiveButton(R.string.txt_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The pack is looked up again when Yes is pressed, against the list as it stands
                // at that moment.
                StickerPack stickerPack = rocpackList.get(position);

                if (stickerPack != null) {
                    ((RomaticStickerListActivity)context).removeStickerPack(position);
                }
            }
        });
        // A null listener makes No simply dismiss the dialog, and show() builds and displays it in
        // one step.
        confirmationDialog.setNegativeButton(R.string.txt_no, null).show();

    }

    @Override
    public int getItemCount() {

        return rocpackList.size();
    }

    @Override
    public int getItemViewType(int position) {

        return ITEM_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerPackItemHolder) {
            StickerPackItemHolder rocmatichaoHolder = (StickerPackItemHolder) holder;

            // The pack is looked up with getAdapterPosition() rather than the position parameter,
            // and that same value is stored in the tag below.
            StickerPack stickerPack = rocpackList.get(holder.getAdapterPosition());

            rocmatichaoHolder.rocmatictxvPackName.setText(stickerPack.getName());
            // The status label is chosen only by isPublished.
            if (stickerPack.isPublished()) {
                rocmatichaoHolder.rocmatictxvPackPublishStatus.setText(context.getString(R.string.txt_published));
            } else {
                rocmatichaoHolder.rocmatictxvPackPublishStatus.setText(context.getString(R.string.txt_not_published));
            }
            rocmatichaoHolder.rocmatictxvPackAuthor.setText(stickerPack.getPublisher());
            RequestCreator creator;
            // A null or empty tray file name falls back to the bundled default icon. Otherwise the
            // icon is read from the file <filesDir>/<identifier>/<trayImageFile> in app storage.
            if (Utils.isNullOrEmpty(stickerPack.getTrayImageFile())) {
                rocmatichaoHolder.rocmaticpackTrayIcon.setVisibility(View.VISIBLE);
                creator = Picasso.with(context).load(R.drawable.ic_default_tray_icon);
            } else {
                rocmatichaoHolder.rocmaticpackTrayIcon.setVisibility(View.VISIBLE);
                creator = Picasso.with(context).load(new File(context.getFilesDir().getPath().concat("/").concat(stickerPack.getIdentifier()).concat("/").concat(stickerPack.getTrayImageFile())));
            }
            // The default icon also serves as placeholder and error image, so a missing tray file
            // still shows an icon. fit() resizes the image to the ImageView's measured size.
            creator.placeholder(R.drawable.ic_default_tray_icon)
                    .error(R.drawable.ic_default_tray_icon)
                    .fit()
                    .into(rocmatichaoHolder.rocmaticpackTrayIcon);
            rocmatichaoHolder.rocmaticpackTrayIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            // The tag is stored as an Integer position, which onClick and onLongClick parse back.
            rocmatichaoHolder.itemView.setTag(holder.getAdapterPosition());
        }

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder rec = null;

        // Both branches inflate the same layout, so every view type gets a StickerPackItemHolder.
        if (viewType == ITEM_VIEW_TYPE) {
            rec = new StickerPackItemHolder(LayoutInflater.from(context).inflate(R.layout.row_sticker_pack_item, parent, false));
        } else {
            rec = new StickerPackItemHolder(LayoutInflater.from(context).inflate(R.layout.row_sticker_pack_item, parent, false));
        }
        return rec;
    }

    /**
     * The adapter keeps the passed list object itself rather than a copy. notifyDataSetChanged
     * then rebinds every row, with no per-item animations.
     */
    public void updateListData(List<StickerPack> stickerPackList) {

        if(rocpackList == null){
            rocpackList = new ArrayList<StickerPack>();
        }
        rocpackList = stickerPackList;
        notifyDataSetChanged();
    }
}
