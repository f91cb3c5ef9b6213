/*
 * Shows shape images, stored as asset paths, in square cells a quarter of the screen wide. Each
 * getView call opens the asset, decodes it into a bitmap and sets it on the row's icon. Rows are
 * recycled through a ViewHolder kept in the row's tag, so only new rows are inflated and sized.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.R;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1.Utils_1;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ShapesAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> shapes;
	InputStream inputStream=null;

	public ShapesAdapter(Context context,ArrayList<String> shapes) {
		this.context = context;
		this.shapes=shapes;
	}

	@Override
	public int getCount() {
		return shapes.size();
	}

	@Override
	public Object getItem(int position) {
		return shapes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first match, so duplicate shape paths share the id of their first
		// occurrence.
		return shapes.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder viewHolder = null;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(convertView == null){
			// With a null parent the XML root's layout params are not applied, which is why the
			// icon is sized in code just below.
			row = inflater.inflate(R.layout.single_row_sticker_items, null);

			viewHolder = new ViewHolder();
			viewHolder.icon = row.findViewById(R.id.icon);
			// On a screen 1080 px wide each icon is 1080 / 4 = 270 px square.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils_1.getScreenWidth()/4, Utils_1.getScreenWidth()/4);

			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewHolder.icon.setLayoutParams(lp);
			
			lp.leftMargin=20;

			row.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) row.getTag();
		}

		try {
			// The stream field is reused on every call, opened, decoded and closed in turn. The
			// bitmap is decoded again on every bind with no cache. On an IOException the error is
			// logged and a recycled row keeps its previous image.
			inputStream = context.getAssets().open(shapes.get(position));
			viewHolder.icon.setImageBitmap(BitmapFactory.decodeStream(inputStream));
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return row;
	}
	
	private class ViewHolder{
		ImageView icon;
	}
}
