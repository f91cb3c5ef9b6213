/*
 * Lets the user crop the shared photo held in Utils_1.photo and returns the result through
 * Utils_1.stickerBitmap, while showing an adaptive banner ad under the crop view. onCreate reads
 * shared preferences, sets up or hides the banner depending on connectivity, binds the views, and
 * sizes the crop view to the bitmap. Toolbar clicks go to onClick, which switches between square
 * and circle crop modes, finishes with RESULT_OK after cropping, or goes back. The pause, resume
 * and destroy hooks pass the lifecycle on to the banner only while adView is non-null.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerPack;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1.Utils_1;
import com.isseiaoki.simplecropview.CropImageView;

import java.util.Arrays;

public class CropImageActivity extends Activity implements View.OnClickListener{

    /**
     * Read from the STICKER_PACK extra in onCreate; onBackPressed hands it on to the creator
     * screen.
     */
    StickerPack stickerPack;
    /**
     * Taken from the POSITION extra, or 0 when the intent has none.
     */
    int position;
    TextView toolbarTitle;
    FrameLayout cropContainer;
    ImageView circleCropButton;
    ImageView squareCropButton;
    ImageView backButton;
    /**
     * Its crop mode is set by the square and circle buttons; the crop button reads
     * getCroppedBitmap from it.
     */
    private CropImageView ivPhoto;
    ImageView cropButton;

    AdView adView;
    RelativeLayout adViewContainer , adaptiveLayout;
    TextView adSpaceText;

    /**
     * Empty until AdmobBanAd splits the stored value; index 0 is the ad unit id and index 1 is the
     * disabled flag.
     */
    String[] adConfig = {};

    SharedPreferences  preferences;

    SharedPreferences.Editor preferencesEditor;

    /**
     * Order matters: preferences must exist before AdmobBanAd reads them, and FindId must run
     * before the bitmap sizing touches cropContainer and ivPhoto.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_crop);


        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        // Set your test devices.
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("793C07287F3CB002B67CEC1DF7866AF3",
                        "9B8CDF7E7928C21711F4F3775D9FB5A9",
                        "078628E13BF0D9D4989589AEDAD65BEA",
                        "65FFD04F2AD6BAC1BCAD783FEE21A965",
                        "72184699CAD75FAC790CE373E5EED4","13998991AAB51D552FF7560E92725CF")).build());

        preferences = getSharedPreferences("MyPref", MODE_PRIVATE);

        preferencesEditor = preferences.edit();

        if (isOnline()) {
            AdmobBanAd();

        }

        else {
            // Offline path: no AdView is created, so adView stays null and the lifecycle hooks do
            // nothing with it.
            adaptiveLayout = findViewById(R.id.adaptiveMain);
            adSpaceText = findViewById(R.id.adSpace);
            adSpaceText.setVisibility(View.GONE);
            adaptiveLayout.setVisibility(View.GONE);
        }
        FindId();
        stickerPack = getIntent().getParcelableExtra("STICKER_PACK");
        position = getIntent().getIntExtra("POSITION", 0);

        // With no photo, the crop container and crop view keep the sizes from the layout file.
        if (Utils_1.photo != null) {

            // The container takes the bitmap's pixel size, so an 800×600 bitmap gives an 800×600
            // px box centred in the parent.
            RelativeLayout.LayoutParams cropContainerParam = new RelativeLayout.LayoutParams(Utils_1.photo.getWidth(), Utils_1.photo.getHeight());
            cropContainerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            cropContainer.setLayoutParams(cropContainerParam);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils_1.photo.getWidth(), Utils_1.photo.getHeight());
            params.gravity = Gravity.CENTER;
            ivPhoto.setLayoutParams(params);

            ivPhoto.setImageBitmap(Utils_1.photo);
            // FIT_XY stretches the bitmap to fill the view, but since the view has the bitmap's
            // own size the image is not distorted.
            ivPhoto.setScaleType(ImageView.ScaleType.FIT_XY);

        }
    }


    public void AdmobBanAd() {

        // Stored value is "<ad unit id>,<disabled flag>"
        adConfig = preferences.getString("Admob_Ban_05", "ca-app-pub-0000000000000000/0000000000,0").split(",");

        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(adConfig[0]);

        adaptiveLayout = findViewById(R.id.adaptiveMain);
        adSpaceText = findViewById(R.id.adSpace);
        adViewContainer = findViewById(R.id.adView);
        // Clears any earlier children so that the container only ever holds this one AdView.
        adViewContainer.removeAllViews();

        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded.
        adViewContainer.addView(adView);


        // Only the exact string "1" disables ads; any other flag value loads the banner.
        if (adConfig[1].equals("1")) {
            adSpaceText.setVisibility(View.GONE);
            adViewContainer.setVisibility(View.GONE);
            adaptiveLayout.setVisibility(View.GONE);

        } else {
            loadBanner();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(adError);
                    // A failed request hides the placeholder text, the container and the outer
                    // layout, so no empty slot is left.
                    adSpaceText.setVisibility(View.GONE);
                    adViewContainer.setVisibility(View.GONE);
                    adaptiveLayout.setVisibility(View.GONE);

                }

                @Override
                public void onAdImpression() {
                    // Code to be executed when an impression is recorded
                    // for an ad.
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    // A loaded ad swaps the placeholder text for the banner; the outer layout
                    // stays visible.
                    adSpaceText.setVisibility(View.GONE);
                    adViewContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    super.onAdOpened();
                }
            });
        }
    }

    /**
     * Works out the banner width in dp, which the adaptive size API needs, from the container
     * width or the screen width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adViewContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp, truncating: 1080 px at density 2.625 gives 411.43, so 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        // The SDK picks the banner height that suits this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // The size has to be set on the AdView before loadAd is called.
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    /**
     * Binds the views and makes the activity the listener for all four buttons; onClick tells them
     * apart by reference.
     */
    public void FindId() {
        cropContainer = findViewById(R.id.frmLayout);
        ivPhoto = findViewById(R.id.cropImageView);
        backButton = findViewById(R.id.ivBack);
        cropButton = findViewById(R.id.ivCrop);
        toolbarTitle = findViewById(R.id.toolbar);
        squareCropButton = findViewById(R.id.ractCrop);
        circleCropButton = findViewById(R.id.circleCrop);
        backButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        squareCropButton.setOnClickListener(this);
        circleCropButton.setOnClickListener(this);
    }

    //Play Game Quize
    public void PlayQuiz(View view) {

        // Asks for confirmation first; Yes opens the web address through ACTION_VIEW, and No just
        // closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Are you sure want to play quiz and win coins?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {

                    Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("http://1002.win.qureka.com"));
                    startActivity(launch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    public boolean isOnline() {

        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no active network at all, and true while that network is connected
        // or still connecting.
        return (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    public void onBackPressed() {
        // super finishes this activity; a fresh creator activity is then started and given the
        // same sticker pack.
        super.onBackPressed();
        Intent intent = new Intent(CropImageActivity.this, RamaticStickerCreatorActivity.class);
        intent.putExtra("STICKER_PACK", this.stickerPack);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == this.backButton) {
            onBackPressed();
        } else if (v == this.cropButton) {
            // The cropped bitmap is passed back through the static field, not the result intent,
            // which stays empty; the caller must read Utils_1.stickerBitmap after RESULT_OK.
            Utils_1.stickerBitmap = this.ivPhoto.getCroppedBitmap();
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == this.squareCropButton) {
            // Locks the crop frame to a 1:1 square.
            this.ivPhoto.setCropMode(CropImageView.CropMode.SQUARE);
        } else if (v == this.circleCropButton) {
            // Switches the crop frame to a circle.
            this.ivPhoto.setCropMode(CropImageView.CropMode.CIRCLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner, then drops the references. The pause and resume hooks check adView
        // for null.
        if (adView != null) {
            // Frees the banner, then clears the references so that later null checks skip it.
            adView.destroy();
            adView = null;
            adViewContainer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Pauses the banner before the activity itself pauses.
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner only after the activity has resumed, the reverse of the order in
        // onPause.
        if (adView  != null) {
            adView.resume();
        }
    }
}
