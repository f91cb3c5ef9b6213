/*
 * Shows the stickers of one pack in a pager and lets the user add the pack to WhatsApp, share the
 * current sticker or save it to external storage. The pack arrives as the STICKER_PACK parcelable
 * extra, and the starting page comes from Utils_1.go. currentPosition follows the pager, so share
 * and save act on the sticker on screen. Both decode that sticker from its asset URI into
 * Utils_1.photo and write it as a timestamped PNG into a folder named after the app; share runs on
 * the UI thread, and save runs in the SaveData task. Adding sends WhatsApp's enable-pack intent
 * under request code 200, and a cancelled result is checked for a validation error.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.adapters.MyCreationPagerAdapter;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerPack;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerPackLoader;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.StickerPackValidator;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.WhitelistCheck;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1.Utils_1;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SingleStickerPackDetailsActivity extends Activity {

	/**
	 * Last PNG written by share or save; it is static, so it outlives this activity, and each new
	 * write replaces it.
	 */
	public static File fileName = null;

	public static File file_path;

	ImageView backButton, addPackButton, shareButton, saveButton;
	TextView packNameText, packStatusText;

	ViewPager viewPager;
	MyCreationPagerAdapter pagerAdapter;

	StickerPack stickerPack;

	private static final String TAG = "StickerPackDetails";
	SharedPreferences preferences;

	ProgressDialog progressDialog;
	SharedPreferences.Editor preferencesEditor;
	int currentPosition;
	ImageView previewImage;

	/**
	 * Reports off the UI thread whether the first pack passed in is whitelisted, holding the
	 * activity only weakly and answering false once the activity has been collected.
	 */
	static class WhiteListCheckAsyncTask extends AsyncTask<StickerPack, Void, Boolean> {
		private WeakReference<SingleStickerPackDetailsActivity> stickerPackDetailsActivityWeakReference;

		@Override
		protected final Boolean doInBackground(StickerPack... stickerPackArray) {
			StickerPack stickerPack = stickerPackArray[0];
			final SingleStickerPackDetailsActivity stickerPackDetailsActivity = stickerPackDetailsActivityWeakReference.get();
			if (stickerPackDetailsActivity == null) {
				return false;
			}
			return WhitelistCheck.isWhitelisted(stickerPackDetailsActivity, stickerPack.getIdentifier());
		}

		@Override
		protected void onPostExecute(Boolean isWhitelisted) {
			final SingleStickerPackDetailsActivity stickerPackDetailsActivity = stickerPackDetailsActivityWeakReference.get();
		}
	}

	private WhiteListCheckAsyncTask whiteListCheckAsyncTask; 

	/**
	 * Reopens the creator screen with the same pack before the default back handling finishes this
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, RamaticStickerCreatorActivity.class);


		intent.putExtra("STICKER_PACK", stickerPack);
		startActivity(intent);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_sticker_pack_details);
		packNameText = findViewById(R.id.txtPack);
		packStatusText = findViewById(R.id.txtPackStatus);
		shareButton = findViewById(R.id.share);
		saveButton = findViewById(R.id.save);
		addPackButton = findViewById(R.id.ivAddPack);
		previewImage = findViewById(R.id.imgview);
		viewPager = findViewById(R.id.viewpager);
		preferences = getSharedPreferences("sp1", MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		init();
		backButton = findViewById(R.id.ivBack);
		// The pack extra is required: it is dereferenced right away for the name and the whitelist
		// check.
		stickerPack = getIntent().getParcelableExtra("STICKER_PACK");

		packNameText.setText(stickerPack.getName());
		// The icon reflects whitelist status only as of creation; addStickerPackToWhatsApp
		// switches it to the added image after a launch.
		addPackButton.setImageResource(WhitelistCheck.isWhitelisted(this, stickerPack.getIdentifier()) ? R.drawable.added : R.drawable.add_pack);

		pagerAdapter = new MyCreationPagerAdapter(this, stickerPack);
		viewPager.setAdapter(pagerAdapter);
		// Utils_1.go picks the opening page, and currentPosition is seeded with it because
		// onPageSelected need not fire for the initial page.
		viewPager.setCurrentItem(Utils_1.go);
		currentPosition = Utils_1.go;
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		addPackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addStickerPackToWhatsApp(stickerPack.getName());
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				new SaveData().execute();
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Resolves the sticker on the current page to its asset URI and decodes it
					// into the shared Utils_1.photo.
					Utils_1.viewUri = StickerPackLoader.getStickerAssetUri(stickerPack.getIdentifier(), stickerPack.getStickers().get(currentPosition).getImageFileName());

					Utils_1.photo = MediaStore.Images.Media.getBitmap(SingleStickerPackDetailsActivity.this.getContentResolver(), Utils_1.viewUri);

					String rootPath = Environment.getExternalStorageDirectory().toString();
					String appName = getResources().getString(R.string.app_name);
					file_path = new File(rootPath + "/" + appName);
					file_path.mkdirs();
					Calendar cal = Calendar.getInstance();
					DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The name has one-second resolution, so two writes within the same second
					// target the same file and the later one overwrites it.
					String filename = formatter.format(cal.getTime()) + ".png";
					fileName = new File(file_path, filename);

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
					try (FileOutputStream out = new FileOutputStream(fileName)) {
						Utils_1.photo.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(SingleStickerPackDetailsActivity.this, "Could not share the sticker", Toast.LENGTH_SHORT).show();
						// A failed write shows a toast and stops before the chooser opens.
						return;
					}
					// FileProvider gives the receiving app a content URI; getUriForFile throws if
					// the file lies outside the provider's configured paths, and the outer catch
					// then only logs the error.
					intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SingleStickerPackDetailsActivity.this, SingleStickerPackDetailsActivity.this.getString(R.string.file_provider_authority), fileName));

					startActivity(Intent.createChooser(intent, "Share via"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Does nothing when the pack is already whitelisted. Otherwise the pack is marked published
	 * and the icon switched as soon as the intent starts, before any result arrives. If no
	 * activity can take the intent, the catch resets published to false and shows an error toast.
	 */
	private void addStickerPackToWhatsApp(String name) {
		if (!WhitelistCheck.isWhitelisted(this, stickerPack.getIdentifier())) {
			StickerPackValidator.verifyStickerPackValidity(this, stickerPack);
			Intent intent = new Intent();
			intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
			intent.putExtra("sticker_pack_id", stickerPack.getIdentifier());
			intent.putExtra("sticker_pack_authority", WhitelistCheck.RomaticSTICKER_APP_AUTHORITY);
			intent.putExtra("sticker_pack_name", stickerPack.getName());
			try {
				// Request code 200 is the one onActivityResult checks.
				startActivityForResult(intent, 200);
				stickerPack.setPublished(true);

				addPackButton.setImageResource(R.drawable.added);
			} catch (Throwable e) {
				stickerPack.setPublished(false);
				Toast.makeText(this, getString(R.string.error_adding_sticker_pack), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a cancelled result for request 200 that carries data is inspected, and any
		// validation error found there is logged.
		if (requestCode == 200 && resultCode == Activity.RESULT_CANCELED && data != null) {
			String validationError = data.getStringExtra("validation_error");
			if (validationError != null) {
				Log.e(TAG, "Validation failed:" + validationError);
			}
		}
	}

	public void init() {

	}

	/**
	 * True when an active network exists and is connected or connecting; with no active network it
	 * returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	/**
	 * Performs the same write as the share button but off the UI thread. onPreExecute shows a
	 * non-cancelable dialog, doInBackground returns false on any failure, and onPostExecute
	 * dismisses the dialog and reports the outcome in a toast.
	 */
	public class SaveData extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... voids) {
			try {

				Utils_1.viewUri = StickerPackLoader.getStickerAssetUri(stickerPack.getIdentifier(), stickerPack.getStickers().get(currentPosition).getImageFileName());
				Utils_1.photo = MediaStore.Images.Media.getBitmap(SingleStickerPackDetailsActivity.this.getContentResolver(), Utils_1.viewUri);
				String rootPath = Environment.getExternalStorageDirectory().toString();
				String appName = getResources().getString(R.string.app_name);
				file_path = new File(rootPath + "/" + appName);
				file_path.mkdirs();
				Calendar cal = Calendar.getInstance();
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String filename = formatter.format(cal.getTime()) + ".png";
				fileName = new File(file_path, filename);

				try (FileOutputStream out = new FileOutputStream(fileName)) {
					Utils_1.photo.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				// Both the scan request and the broadcast ask the media scanner to index the new
				// file so it shows up in media listings; the completion callback does nothing.
				MediaScannerConnection.scanFile(SingleStickerPackDetailsActivity.this.getApplicationContext(), new String[]{fileName.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
					}
				});
				SingleStickerPackDetailsActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileName)));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean saved) {
			super.onPostExecute(saved);
			if (progressDialog.isShowing() && progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(SingleStickerPackDetailsActivity.this, saved ? "Successfully Saved Sticker...!" : "Could not save the sticker", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SingleStickerPackDetailsActivity.this);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
}
