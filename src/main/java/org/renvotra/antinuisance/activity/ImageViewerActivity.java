/*
 * Shows one image file, named by intent extras, full screen with zoom, 90-degree rotation, an info
 * screen, share, send and save-to-folder actions. onCreate saves the global theme mode and
 * conversation scheme, forces DARK and IMAGE_VIEWER, and closeActivity restores them;
 * closeActivity also recycles the decoded bitmap and deletes the image file. The file is read once
 * into a byte array. The bitmap decoded from it supplies the width and height sent to the info
 * screen. A GIF is shown in a separate ImageView that takes the place of the zoomable view.
 * Tapping the image or the background shows or hides the control bar and the system bars. Saving
 * launches a picker, and onActivityResult copies the file into the chosen folder.
 */
package org.renvotra.antinuisance.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.documentfile.provider.DocumentFile;

import app.call2.CallState;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import app.sms2.AppUtils;

import customview.ZoomableImageView;

import pl.droidsonroids.gif.GifDrawable;

import promo.Action;

import strings.StringDecoder;

import theme.ColorScheme;
import theme.ThemeMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Full-screen image viewer with zoom and rotation support and controls for
 * showing image details, sharing, sending and saving the image.
 *
 * <p>Tapping the image toggles the overlay controls. For GIF images
 * the rotate button is hidden.</p>
 */
public class ImageViewerActivity extends BaseActivity {

	/**
	 * Path, display name and MIME type all come from intent extras in onCreate. They are used
	 * again by the share, send and save actions and by closeActivity, which deletes this file.
	 */
	File imageFile;
	String mimeType;
	String fileName;
	/**
	 * The bitmap decoded in onCreate. Rotation never replaces it, so the info screen always
	 * reports the size before any rotation. closeActivity recycles it.
	 */
	Bitmap bitmap;

	RelativeLayout controlsLayout;
	RelativeLayout rootLayout;
	RelativeLayout statusBarSpacer;
	View backButton;
	View infoButton;
	View shareButton;
	View sendButton;
	View openFileButton;
	View rotateButton;
	ImageView imageView;

	/**
	 * Values from CallState before onCreate overrides them. closeActivity writes them back.
	 */
	ThemeMode previousTheme;
	ColorScheme previousScheme;
	ThemeMode currentTheme;

	/**
	 * True when six action buttons are wider than the screen. updateRotateButtonVisibility
	 * recomputes it.
	 */
	boolean compactLayout = false;

	/**
	 * Returns the system UI visibility flags that let the layout extend
	 * behind the status bar while keeping a stable layout.
	 *
	 * @return the combined layout flags
	 */
	private int getImmersiveFlags() {
		// LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps the
		// insets the same while the bars show and hide. Used as the pre-R flag set by onCreate,
		// showControls and hideControls.
		return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	}

	/**
	 * Rotates the displayed image clockwise by the given number of degrees.
	 * @param degrees the rotation angle in degrees
	 */
	private void rotateImage(int degrees) {
		// Only the zoomable view is rotated. In the GIF path that view has been removed and the
		// rotate button is hidden.
		if (imageView instanceof ZoomableImageView) {
			((ZoomableImageView) imageView).resetZoom();
			// Zoom is reset first, and the rotation is posted to the UI message queue, so it runs
			// after the reset has been handled.
			backButton.post(new Runnable() {
				public void run() {
					// Reads the drawable on screen now, not the field, so rotations add up: each
					// press turns the previous result 90 degrees more, and four presses restore
					// the start. A rotation is a fresh copy, so an 800x600 image becomes 600x800.
					Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
					Matrix matrix = new Matrix();
					matrix.postRotate(degrees);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
					imageView.setImageDrawable(new BitmapDrawable(ImageViewerActivity.this.getResources(), bitmap));
				}
			});
		}
	}

	/**
	 * Rotates the displayed image 90 degrees clockwise.
	 */
	private void rotateImageClockwise() {
		rotateImage(90);
	}

	/**
	 * Updates the visibility of the rotate button based on available screen width.
	 * Hides it when there is not enough room for all action buttons.
	 */
	private void updateRotateButtonVisibility() {
		DisplayMetrics metrics = AppUtils.getDisplayMetrics2();
		// Room is needed for six action buttons. For example, if the dimension resolves to 64 px,
		// 384 px are needed, so a 360 px wide screen gets the compact layout and the rotate button
		// is hidden.
		int requiredWidth = getResources().getDimensionPixelSize(DimenRes.action_button_width) * 6;
		if (requiredWidth > metrics.widthPixels) {
			compactLayout = true;
		} else {
			compactLayout = false;
		}
		if (compactLayout) {
			rotateButton.setVisibility(View.GONE);
		} else {
			rotateButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the overlay controls and the system bars.
	 */
	private void hideControls() {
		// INVISIBLE keeps the bar's space in the layout, so showing it again does not shift the
		// image.
		controlsLayout.setVisibility(View.INVISIBLE);
		// From Android R the insets controller hides the system bars. Older versions add
		// SYSTEM_UI_FLAG_FULLSCREEN to the layout flags instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowInsetsControllerCompat insetsController =
					WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
			insetsController.hide(WindowInsetsCompat.Type.systemBars());
		} else {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN
							| getImmersiveFlags());
		}
	}

	/**
	 * Shows the overlay controls and the system bars.
	 */
	private void showControls() {
		controlsLayout.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowInsetsControllerCompat insetsController =
					WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
			insetsController.show(WindowInsetsCompat.Type.systemBars());
		} else {
			// Dropping FULLSCREEN while keeping the layout flags brings the status bar back, but
			// content still lies under it.
			getWindow().getDecorView().setSystemUiVisibility(getImmersiveFlags());
		}
	}

	@Override
	void initViews() {
		statusBarSpacer = (RelativeLayout) findViewById(ResourceIdsType6.status_bar_spacer);
		controlsLayout = (RelativeLayout) findViewById(ResourceIdsType6.controls_layout);
		// The root is taken from the control bar's parent. The GIF branch swaps image views inside
		// this same layout.
		rootLayout = (RelativeLayout) controlsLayout.getParent();
		backButton = findViewById(ResourceIdsType6.viewer_back_button);
		infoButton = findViewById(ResourceIdsType6.info_button);
		shareButton = findViewById(ResourceIdsType6.share_button);
		sendButton = findViewById(ResourceIdsType6.send_button);
		openFileButton = findViewById(ResourceIdsType6.open_file_button);
		rotateButton = findViewById(ResourceIdsType6.rotate_button);
		imageView = (ImageView) findViewById(ResourceIdsType6.image_view);
	}

	@Override
	public void closeActivity() {
		// Restores the global theme that onCreate replaced, so the screen that opened the viewer
		// sees its old mode and scheme.
		CallState.setThemeMode(this.previousTheme);
		CallState.setConversationScheme(this.previousScheme);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// The image file belongs to this viewer and is deleted on close. Share, send and save must
		// therefore happen while the activity is still open.
		imageFile.delete();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Answers only the request code that the open-file button passes to
		// startActivityForResult.
		if (requestCode == 9459) {
			if (resultCode == Activity.RESULT_OK) {
				runAction(new Action() {
					public void run() throws IOException {
						Uri destinationUri = intent.getData();
						// Keeps read and write access to the chosen folder after this result is
						// handled.
						getContentResolver().takePersistableUriPermission(destinationUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						DocumentFile docDestination = DocumentFile.fromTreeUri(ImageViewerActivity.this, destinationUri);
						// A new document named fileName with the viewer's MIME type is created
						// inside the chosen tree, and its stream gets the copy.
						DocumentFile targetFile = docDestination.createFile(mimeType, fileName);
						//copy
						OutputStream out = getContentResolver().openOutputStream(targetFile.getUri());
						InputStream in = null;
						try {
							in = new BufferedInputStream(new FileInputStream(imageFile), 16384);
							// The file is copied in 16 KiB chunks until read returns -1. The
							// finally block closes the output stream even when a read or write
							// fails.
							byte[] buf = new byte[16384];
							int len;
							while ((len = in.read(buf)) != -1) {
								out.write(buf, 0, len);
							}
							out.flush();
						} finally {
							out.close();
							AppUtils.closeQuietly(in);
						}
						// The toast names the saved path when the URI can be resolved to one, and
						// otherwise shows a plain "saved" message.
						String path = AppUtils.getFilePathFromUri(targetFile.getUri());
						if (path != null) {
							AppUtils.showSuccessToastWithArgs(StringRes.saved_to_path, path);
						} else {
							AppUtils.showSuccessToast(StringRes.saved);
						}
					}
				});
			}
		}
	}

	@Override
	public void onBackPressed() {
		showInterstitialOrFinish();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Rotation or a resize changes the screen width, so the rotate button check is done again.
		// The zoomable view recomputes its layout for the new size.
		updateRotateButtonVisibility();
		if (imageView instanceof ZoomableImageView) {
			((ZoomableImageView) imageView).resetLayout();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//theme
		previousTheme = CallState.getThemeMode();
		// The override is made before super.onCreate, so the base class starts up with the dark
		// viewer theme. The old values are captured first so closeActivity can restore them.
		CallState.setThemeMode(ThemeMode.DARK);
		previousScheme = CallState.getConversationScheme();
		CallState.setConversationScheme(ColorScheme.IMAGE_VIEWER);
		super.onCreate(savedInstanceState);
		// From R the content may draw into every display cutout. On P and Q it does so only on the
		// short edges.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			this.getWindow().getAttributes().layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			this.getWindow().getAttributes().layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		// Translucent status is cleared so the status bar shows the solid viewer color set on the
		// next lines.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(ContextCompat.getColor(ImageViewerActivity.this, ColorRes.viewer_status_bar));

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

		setContentView(ResourceIdsType8.activity_image_viewer);

		initViews();
		// The system bars' top inset becomes the spacer's height. For example, a 63 px status bar
		// gives a 63 px spacer, which keeps the controls below it.
		ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView().findViewById(android.R.id.content), new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
				Insets cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				android.view.ViewGroup.LayoutParams statusBarLp = statusBarSpacer.getLayoutParams();
				statusBarLp.height = cutoutInsets.top;
				return insets;
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// Without this, from R on the window would fit inside the system bars and the spacer
			// would get no top inset to take up.
			getWindow().setDecorFitsSystemWindows(false);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(
					getImmersiveFlags());
		}

		updateRotateButtonVisibility();

		currentTheme = CallState.getThemeMode();

		imageFile = new File(getIntent().getStringExtra(StringDecoder.decode(-404118033065977L)));
		fileName = getIntent().getStringExtra(StringDecoder.decode(-404139507902457L));
		mimeType = getIntent().getStringExtra(StringDecoder.decode(-404156687771641L));

		// Read once. The non-GIF branch decodes from these bytes, and the info button reports
		// their count as the file size.
		byte[] bytes = AppUtils.readFileBytes(imageFile);

		// In this branch the static image view is replaced by a plain ImageView holding a
		// GifDrawable. Rotation is hidden because rotateImage needs a BitmapDrawable.
		if (mimeType.contains(StringDecoder.decode(-404178162608121L))) {
			try {
				rotateButton.setVisibility(View.GONE);
				ImageView gifView = new ImageView(this);
				GifDrawable gifDrawable = new GifDrawable(imageFile);
				gifView.setImageDrawable(gifDrawable);
				rootLayout.removeView(imageView);
				rootLayout.addView(gifView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams gifParams = (RelativeLayout.LayoutParams) gifView.getLayoutParams();
				gifParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			} catch (Exception e) {
				BaseActivity.log.error(StringDecoder.decode(-404195342477305L), e);
			}
			// If the GifDrawable failed, the zoomable view is still attached and shows this static
			// decode instead. If it worked, the bitmap is decoded only for its width and height.
			bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), new BitmapFactory.Options());
			if (imageView.getParent() == rootLayout && bitmap != null) {
				imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
			}
		} else {
			// The image is decoded straight from the bytes already read, without reading the file
			// again.
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, new BitmapFactory.Options());
			imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
		}


		//tint the control icons according to the current theme
		for (int i = 0; i < controlsLayout.getChildCount(); i++) {
			View controlItem = controlsLayout.getChildAt(i);
			if (controlItem instanceof ViewGroup) {
				ViewGroup child = (ViewGroup) controlItem;
				if (child.getChildCount() > 0 && child.getChildAt(0) instanceof ImageView) {
					ImageView icon = (ImageView) child.getChildAt(0);
					if (ThemeMode.LIGHT.equals(currentTheme)) {
						icon.setColorFilter(ContextCompat.getColor(ImageViewerActivity.this, ColorRes.viewer_icon_light), android.graphics.PorterDuff.Mode.SRC_ATOP);
					} else if (ThemeMode.DARK.equals(currentTheme)) {
						icon.setColorFilter(ContextCompat.getColor(ImageViewerActivity.this, ColorRes.viewer_icon_dark), android.graphics.PorterDuff.Mode.SRC_ATOP);
					}
				}
			}
		}

		View.OnClickListener toggleControls = new View.OnClickListener() {
			public void onClick(View v) {
				if (controlsLayout.getVisibility() == View.VISIBLE) {
					hideControls();
				} else {
					showControls();
				}
			}
		};
		// Both views get the toggle, because the image view handles its own taps and they would
		// not reach the root.
		rootLayout.setOnClickListener(toggleControls);
		imageView.setOnClickListener(toggleControls);

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showInterstitialOrFinish();
			}
		});

		infoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String mime = mimeType;
				// The format label is the text after the last occurrence of the decoded separator
				// in the MIME type, upper-cased.
				String shortformat = mime.substring(mime.lastIndexOf(StringDecoder.decode(-426950079211513L)) + 1).toUpperCase();
				int size = bytes.length;

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				Intent visualInfo = new Intent(ImageViewerActivity.this, ImageInfoActivity.class);
				visualInfo.putExtra(StringDecoder.decode(-426958669146105L), shortformat);
				visualInfo.putExtra(StringDecoder.decode(-426980143982585L), size);
				visualInfo.putExtra(StringDecoder.decode(-427001618819065L), width);
				visualInfo.putExtra(StringDecoder.decode(-427023093655545L), height);
				startActivity(visualInfo);
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The content URI comes from a FileProvider whose authority is the package name
				// plus a fixed suffix. The read grant lets the chosen app open it.
				String authority = getPackageName() + StringDecoder.decode(-403873219930105L);
				Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), authority, imageFile);

				Intent shareIntent = new Intent(StringDecoder.decode(-403933349472249L));
				shareIntent.setDataAndType(contentUri, mimeType);
				shareIntent.putExtra(StringDecoder.decode(-404079378360313L), mimeType);
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(shareIntent, getString(StringRes.share_chooser_title)));
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Like share, but the URI goes in an extra with the type set apart from it, not as
				// the intent's data.
				String authority = getPackageName() + StringDecoder.decode(-419536965658617L);
				Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), authority, imageFile);

				Intent shareIntent = new Intent();
				shareIntent.setAction(StringDecoder.decode(-419597095200761L));
				shareIntent.putExtra(StringDecoder.decode(-419713059317753L), contentUri);
				shareIntent.setType(mimeType);
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(shareIntent, getString(StringRes.send_chooser_title)));
			}
		});

		openFileButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(StringDecoder.decode(-403499557775353L));
				intent.putExtra(StringDecoder.decode(-403675651434489L), true);
				// The request code must match the one checked in onActivityResult, where the
				// chosen folder is handled.
				startActivityForResult(intent, 9459);
			}
		});

		rotateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rotateImageClockwise();
			}
		});
	}

}
