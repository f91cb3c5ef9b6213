/*
 * Builds the rows of a drawer-style list from a fixed DataModel array, showing each model's icon
 * resource and name. Every getView call inflates a fresh row from the given layout and fills the
 * icon and text views found in it, so that layout must contain imageViewIcon and textViewName.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.R;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.DataModel;

public class DrawerItemCustomAdapter extends ArrayAdapter<DataModel> {
 
    Context context;
    int layoutResource;
    DataModel[] models=null;
     
    /**
     * The same array backs the base ArrayAdapter and the models field, so getCount and getView
     * read the same items. The context must be an Activity, because provideView casts it.
     */
    public DrawerItemCustomAdapter(Context context, int layoutResource, DataModel[] models) {
        super(context, layoutResource, models);
     
        this.layoutResource = layoutResource;
        this.context = context;
        this.models = models;
    }
     
    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 

    	View row = provideView(position, convertView, parent);
         
        // The model is read straight from the array, so the position must be within the array's
        // bounds.
        DataModel model = models[position];
 
        // set the data
        ImageView imageViewIcon = row.findViewById(R.id.imageViewIcon);
        TextView textViewName = row.findViewById(R.id.textViewName);
  
        imageViewIcon.setImageResource(model.icon); 
        textViewName.setText(model.name);
  
        return row;
    }
     
    // always inflates a new row; convertView is not reused
    private View provideView(int position, View convertView, ViewGroup parent){
        // This throws a ClassCastException if the adapter was built with a non-Activity context.
        Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it to the parent. The ListView attaches it later.
        View row = inflater.inflate(layoutResource, parent, false);
 
        return row;
    }
}
