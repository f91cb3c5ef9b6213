/*
 * Pages through the stickers of a single pack, with one page per sticker. instantiateItem inflates
 * a page, sets its image from the asset URI that StickerPackLoader builds from the pack identifier
 * and the sticker's file name, adds the page to the container and returns the view as the page
 * key. destroyItem later removes that same view, and isViewFromObject matches pages by identity.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.R;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerPack;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerPackLoader;

import java.io.InputStream;

public class MyCreationPagerAdapter extends PagerAdapter {


    Context context;
    LayoutInflater inflater;
    InputStream inputStream = null;


    private StickerPack stickerPack;


    public MyCreationPagerAdapter(Context context, StickerPack pack) {
        super();

        this.context = context;
        stickerPack = pack;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The cast needs the root of light_studio_image_pageradapter to be a LinearLayout, or
        // removing a page throws a ClassCastException.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {

        // One page per sticker of the pack.
        return stickerPack.getStickers().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The page is inflated without attaching, because it is added to the container explicitly
        // below. Attaching it in both places would add it twice.
        View itemView = inflater.inflate(R.layout.light_studio_image_pageradapter, container, false);

        ImageView ivImageThumb = itemView.findViewById(R.id.ivImageThumb);

        try {
            // A failure to build or load the URI is only logged, so the page is still added, just
            // without an image.
            ivImageThumb.setImageURI(StickerPackLoader.getStickerAssetUri(stickerPack.getIdentifier(), stickerPack.getStickers().get(position).getImageFileName()));
            ivImageThumb.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        container.addView(itemView);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // The key returned by instantiateItem is the page view itself, so the two are compared by
        // reference.
        return view == object;
    }
}
