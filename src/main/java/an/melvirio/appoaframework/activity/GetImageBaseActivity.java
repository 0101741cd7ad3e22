/*
 * Starts the system gallery picker or the camera for a result, and turns a Bitmap or an image file
 * into a Base64 string through MyUtils. The two request codes tell the two answers apart when they
 * come back in onActivityResult. Subclasses supply their own creation step and the ImageView
 * through the abstract methods.
 */
package an.melvirio.appoaframework.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * Screen that takes a picture from the gallery or the camera and keeps it as Base64.
 */
public abstract class GetImageBaseActivity extends BaseActivity {
	/**
	 * Request code for the gallery pick; it must differ from CAPTURE_CODE so the two results can
	 * be told apart.
	 */
	private static final int NATIVE_IMAGE_CODE = 0x101;
	private static final int CAPTURE_CODE = 0x102;
	protected String base64Photo;

	@Override
	public void onCreateThisActivity() {
		// Forwards BaseActivity's first hook so subclasses implement onCreateThisActivity2
		// instead.
		onCreateThisActivity2();
	}

	protected abstract void onCreateThisActivity2();

	protected abstract ImageView getImageView();

	public void getNativeImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, NATIVE_IMAGE_CODE);
	}

	protected void getCaptrue() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_CODE);
	}

	/**
	 * A null bitmap yields null instead of reaching the encoder.
	 */
	protected String imgToBase64(Bitmap bitmap) {
		return bitmap == null ? null : MyUtils.bitmapToBase64(bitmap);
	}

	protected String imgToBase64(String filePath) {
		// BitmapFactory.decodeFile returns null for a file it cannot read or decode, so a bad path
		// also ends in null.
		return filePath == null ? null : imgToBase64(BitmapFactory.decodeFile(filePath));
	}
}
