/*
 * Shows a scrolling list of artwork thumbnails and reports taps on them by position. Each bind
 * loads the item's thumbnail from the app's packaged assets through Universal Image Loader, using
 * display options shared by the application object, and then tints it with a fixed color. A row
 * tap goes to the optional OnArtworkClickListener. Callers can use getArtworkBean and getBigImage
 * to turn that index back into the item or into the asset URI of its full-size image.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.R;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.RomaticStickerApplication;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.ArtworkBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ArtworkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ArtworkBean> list;
    private Activity activity;

    private RomaticStickerApplication applicationClass = null;

    public ArtworkAdapter(Activity activity, ArrayList<ArtworkBean> list) {
        this.list = list;
        this.activity = activity;
        // The cast means the hosting activity's application must be a RomaticStickerApplication,
        // or construction fails with a ClassCastException.
        applicationClass = (RomaticStickerApplication) activity.getApplication();

    }

    public ArtworkBean getArtworkBean(int index) {
        return list.get(index);
    }

    public String getBigImage(int index) {
        return "assets://" + list.get(index).getOriginal();
    }

    public int getItemCount() {
        // A null list counts as zero items, but the other methods still index into the list
        // directly.
        return (list == null) ? 0 : list.size();
    }

    class ArtworkLoadingListener extends SimpleImageLoadingListener {


        ArtworkLoadingListener() {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

        FilterHolder filterHolder = (FilterHolder) holder;
        // Display options come from the application so every thumbnail shares the same caching and
        // decoding settings, and the loader binds the request to this ImageView.
        ImageLoader.getInstance().displayImage("assets://" + list.get(i).getThumb(), filterHolder.imageView, applicationClass.getOptions(), new ArtworkLoadingListener());
        try {
            // The filter tints the whole thumbnail with the g_start color. Any failure is only
            // logged, so the row still binds and stays clickable.
            filterHolder.imageView.setColorFilter(
                    ContextCompat.getColor(activity.getApplicationContext(), R.color.g_start));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener captures i, the position at bind time, and is re-created on every bind, so
        // a recycled row reports its latest position.
        filterHolder.rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (artworkClickListener != null) {
                    artworkClickListener.onArtworkClicked(i);
                }

            }
        });
    }

    public FilterHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return  new FilterHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.child_overlays, viewGroup, false));
    }

    public class FilterHolder extends RecyclerView.ViewHolder {


        private final View rootView;
        private final ImageView imageView;

        public FilterHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.imageView = itemView.findViewById(R.id.imageView);
        }

        /**
         * This builds a new holder on the given view and does not use the current holder's fields.
         */
        public FilterHolder newInstance(View inflate) {
            return new FilterHolder(inflate);
        }
    }


    public interface OnArtworkClickListener {
        void onArtworkClicked(int index);
    }

    /**
     * This stays null until setOnArtworkClickListener is called, so taps made before then are
     * ignored.
     */
    OnArtworkClickListener artworkClickListener = null;

    public void setOnArtworkClickListener(OnArtworkClickListener artworkClickListener) {
        this.artworkClickListener = artworkClickListener;
    }

}
