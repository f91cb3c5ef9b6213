/*
 * Lets the user place a shape overlay over the shared photo and returns the combined picture.
 * onCreate sizes both the PhotoView and the overlay ImageView to the photo in Utils_1.photo. It
 * then fills two parallel asset path lists and shows the small artwork as a horizontal strip.
 * Tapping a thumbnail loads the big artwork at the same index into the overlay. Done calls
 * startCaptureImageAndCrop, which draws the visible photo and then the overlay into resultBitmap,
 * and publishes that through Utils_1.stickerBitmap before finishing with RESULT_OK.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters.ShapesAdapter;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1.Utils_1;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view.HorizontalListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ShapeCropActivity extends Activity{
	ShapesAdapter shapesAdapter;
	AssetManager assets; 
	/**
	 * Full-size overlay paths; index i matches index i of smallArtworkPaths, so both asset folders
	 * must list corresponding files in the same order and count.
	 */
	ArrayList<String> bigArtworkPaths;
	ArrayList<String> smallArtworkPaths;
	
	String[] bigArtworkNames;
	String[] smallArtworkNames;

	/**
	 * Intermediate and output images of startCaptureImageAndCrop; resultBitmap is the one Done
	 * publishes.
	 */
	Bitmap croppedBitmap = null;
	Bitmap overlayBitmap = null;
	Bitmap resultBitmap = null;

	PhotoView photoView;
	ImageView overlayImage;
	HorizontalListView shapeList;
	RelativeLayout layoutMain;

	
	
	private void startCaptureImageAndCrop() {
		
		
		
		if (overlayImage.getVisibility() == View.VISIBLE) {

			overlayImage.setDrawingCacheEnabled(true);
			overlayImage.buildDrawingCache();
			// Copying the drawing cache into a new ARGB_8888 bitmap keeps overlayBitmap usable
			// after destroyDrawingCache releases the cache just below.
			overlayBitmap = Bitmap.createBitmap(overlayImage.getDrawingCache(true).copy(
					Bitmap.Config.ARGB_8888, false), 0, 0, overlayImage
					.getDrawingCache(true).getWidth(), overlayImage
					.getDrawingCache(true).getHeight());
			overlayImage.destroyDrawingCache();

		}
		croppedBitmap = photoView.getVisibleRectangleBitmap();
		// The result takes the size of the photo crop, and the overlay is drawn at the same
		// origin; they line up because both views share one set of layout params in onCreate.
		resultBitmap = Bitmap.createBitmap(croppedBitmap.getWidth(),
				croppedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		canvas.drawBitmap(croppedBitmap, 0, 0, paint);
		
		canvas.drawBitmap(overlayBitmap, 0,0, paint);
	}
	
	public void FindId(){
		layoutMain=findViewById(R.id.layoutMain);
		photoView = findViewById(R.id.imageViewPhoto);
		overlayImage=findViewById(R.id.imageViewOverlays);
		shapeList=findViewById(R.id.shapeList);
		// Done hands the photo with its overlay back the way the crop screen hands its crop.
		findViewById(R.id.ivDone).setOnClickListener(v -> {
			startCaptureImageAndCrop();
			Utils_1.stickerBitmap = resultBitmap;
			setResult(RESULT_OK);
			finish();
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_shape_crop);
		FindId();
		if (Utils_1.photo != null) {
			// Sizing both views to the photo's pixel width and height and centring them keeps the
			// overlay exactly over the photo; without a photo, both views keep their layout sizes
			// and the PhotoView stays empty.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					Utils_1.photo.getWidth(), Utils_1.photo.getHeight());
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			photoView.setLayoutParams(params);
			overlayImage.setLayoutParams(params);
			photoView.setImageBitmap(Utils_1.photo);

		}
		assets=getAssets();
		try{
		bigArtworkPaths=new ArrayList<String>();
		smallArtworkPaths=new ArrayList<String>();
		bigArtworkNames=assets.list("artwork/big");
		smallArtworkNames=assets.list("artwork/small");
		
		for(int i=0;i<bigArtworkNames.length;i++)
			bigArtworkPaths.add("artwork/big/"+ bigArtworkNames[i]);
		
		for(int i=0;i<smallArtworkNames.length;i++)
			smallArtworkPaths.add("artwork/small/"+ smallArtworkNames[i]);
		
		}catch(Exception e){
			e.printStackTrace();
		}
		shapesAdapter=new ShapesAdapter(this,smallArtworkPaths);
		shapeList.setAdapter(shapesAdapter);
		shapeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position comes from the small-artwork strip and selects the matching big
				// artwork; the stream closes automatically, and a failed open leaves the current
				// overlay unchanged.
				try(InputStream in=getAssets().open(bigArtworkPaths.get(position))){
				overlayImage.setImageBitmap(BitmapFactory.decodeStream(in));
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		});
	}
	
}
