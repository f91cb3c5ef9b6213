/*
 * Previews fonts in a list: each row's TextView is drawn in a typeface loaded from the asset path
 * at that position. Cells are a quarter of the screen wide and a ninth of it tall. Rows are
 * recycled through a ViewHolder kept in the row's tag, while the typeface is reloaded on every
 * call.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.R;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1.Utils_1;

import java.io.InputStream;
import java.util.ArrayList;

public class FontAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> fontNames;
	InputStream inputStream=null;

	public FontAdapter(Context context,ArrayList<String> fontNames) {
		this.context = context;
		this.fontNames=fontNames;
	}

	@Override
	public int getCount() {
		return fontNames.size();
	}

	@Override
	public Object getItem(int position) {
		return fontNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first match, so a repeated font path shares the id of its first
		// occurrence.
		return fontNames.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder viewHolder = null;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(convertView == null){
			row = inflater.inflate(R.layout.single_row_font_item, null);

			viewHolder = new ViewHolder();
			viewHolder.text = row.findViewById(R.id.text);
			// On a screen 1080 px wide the cell is 1080 / 4 = 270 px wide and 1080 / 9 = 120 px
			// tall.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils_1.getScreenWidth()/4, Utils_1.getScreenWidth()/9);

			lp.gravity = Gravity.CENTER;
			viewHolder.text.setLayoutParams(lp);
			
			row.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) row.getTag();
		}

		// The name is used as a path inside the app's assets, and the Typeface is created again on
		// every bind with no caching. Only the typeface changes here, so the row's text comes from
		// its layout.
		Typeface face = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontNames.get(position));

		viewHolder.text.setTypeface(face);
		
		return row;
	}

	private class ViewHolder{
		TextView text;
	}
}
