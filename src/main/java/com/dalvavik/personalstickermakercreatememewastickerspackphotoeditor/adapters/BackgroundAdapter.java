/*
 * Fills a grid or list with StickerData images, using a square cell a quarter of the screen wide.
 * Picasso fetches each image from the item's URL and shows a default icon while loading and on
 * failure. Rows are recycled through a ViewHolder kept in the row's tag, so layout parameters are
 * set only when a row is first inflated.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.R;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerData;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1.Utils_1;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.ArrayList;

public class BackgroundAdapter extends BaseAdapter {

	Context context;
	ArrayList<StickerData> stickers;
	InputStream inputStream=null;

	public BackgroundAdapter(Context context,ArrayList<StickerData> stickers) {
		this.context = context;
		this.stickers=stickers;
	}

	@Override
	public int getCount() {
		return stickers.size();
	}

	@Override
	public Object getItem(int position) {
		return stickers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so duplicate stickers share the id of their
		// first occurrence.
		return stickers.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder viewHolder = null;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Only new rows get a holder and sizing. A recycled row already carries both in its tag.
		if(convertView == null){
			row = inflater.inflate(R.layout.single_row_frame_items, null);

			viewHolder = new ViewHolder();
			viewHolder.icon = row.findViewById(R.id.icon);
			// The side is screen width / 4, so on a screen 1080 px wide each icon is 270 x 270 px.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils_1.getScreenWidth()/4, Utils_1.getScreenWidth()/4);

			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewHolder.icon.setLayoutParams(lp);
			
			lp.leftMargin=20;

			row.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) row.getTag();
		}

		// Picasso replaces any earlier request on a reused ImageView. noFade shows the result at
		// once instead of fading it in.
		Picasso.with(context).load(stickers.get(position).getUrl()).placeholder(R.drawable.ic_action_name).error(R.drawable.ic_action_name).noFade().into(viewHolder.icon);

		return row;
	}
	
	private class ViewHolder{
		ImageView icon;
	}
}
