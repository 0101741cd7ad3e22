/*
 * Replacement for the photo picker's result helper (not served by any registry): the file paths of
 * the images a picker returned (its data and clip data). A content URI is resolved to its file
 * path, or copied to the cache when it has none.
 */
package io.valuesfeng.picker.utils;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PicturePickerUtils {
	public static List<String> obtainResult(ContentResolver resolver, Intent data) {
		List<Uri> uris = new ArrayList<>();
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				Uri uri = clip.getItemAt(i).getUri();
				if (uri != null && !uris.contains(uri)) {
					uris.add(uri);
				}
			}
		}
		if (data.getData() != null && !uris.contains(data.getData())) {
			uris.add(data.getData());
		}
		ArrayList<String> paths = new ArrayList<>();
		for (Uri uri : uris) {
			String path = toPath(resolver, uri);
			if (path != null) {
				paths.add(path);
			}
		}
		return paths;
	}

	private static String toPath(ContentResolver resolver, Uri uri) {
		if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
			// the provider has no file path column: the picture is copied below
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return copyToCache(resolver, uri);
	}

	private static String copyToCache(ContentResolver resolver, Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = resolver.openInputStream(uri);
			if (in == null) {
				return null;
			}
			// java.io.tmpdir is the app's cache directory on Android
			File file = File.createTempFile("picked", ".jpg");
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception ignored) {
			}
		}
	}
}
