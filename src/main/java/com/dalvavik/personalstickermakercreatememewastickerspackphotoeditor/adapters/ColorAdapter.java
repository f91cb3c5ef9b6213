/*
 * Shows color swatches in a grid or list, each a square one eighth of the screen wide and filled
 * with a color parsed from the item's string. Rows are recycled through a ViewHolder kept in the
 * row's tag. Only new rows are inflated and sized, while every call repaints the swatch.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.R;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1.Utils_1;

import java.io.InputStream;
import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> colors;
	InputStream inputStream=null;

	public ColorAdapter(Context context,ArrayList<String> colors) {
		this.context = context;
		this.colors=colors;
	}

	@Override
	public int getCount() {
		return colors.size();
	}

	@Override
	public Object getItem(int position) {
		return colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first match, so a repeated color string gets the id of its first
		// occurrence.
		return colors.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder viewHolder = null;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(convertView == null){
			row = inflater.inflate(R.layout.single_row_frame_items, null);

			viewHolder = new ViewHolder();
			viewHolder.icon = row.findViewById(R.id.icon);
			// On a screen 1080 px wide the swatch is 1080 / 8 = 135 px square.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils_1.getScreenWidth()/8, Utils_1.getScreenWidth()/8);

			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewHolder.icon.setLayoutParams(lp);
			
			lp.leftMargin=20;

			row.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) row.getTag();
		}

		try {

		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws on anything
		// else. That exception is caught and logged, so a recycled row keeps the color it showed
		// before.
		viewHolder.icon.setBackgroundColor(Color.parseColor(colors.get(position)));
			viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_XY);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return row;
	}
	
	private class ViewHolder{
		ImageView icon;
	}
}
