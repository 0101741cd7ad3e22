package an.melvirio.appoaframework.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * Screen that takes a picture from the gallery or the camera and keeps it as Base64.
 */
public abstract class GetImageBaseActivity extends BaseActivity {
	private static final int NATIVE_IMAGE_CODE = 0x101;
	private static final int CAPTURE_CODE = 0x102;
	protected String base64Photo;

	@Override
	public void onCreateThisActivity() {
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

	protected String imgToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	protected String imgToBase64(String filePath) {
		return filePath == null ? null : imgToBase64(BitmapFactory.decodeFile(filePath));
	}
}
