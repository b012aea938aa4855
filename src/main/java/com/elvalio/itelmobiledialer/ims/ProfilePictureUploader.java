package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a picture to the operator's profile-picture server and keeps it as the user's profile
 * picture; the status page's "uploadComplete" receiver shows it.
 */
public final class ProfilePictureUploader
{
	private final Context context;

	public ProfilePictureUploader(Context context)
	{
		this.context = context;
	}

	/**
	 * The file that holds the stored profile picture; a null name takes the default one.
	 */
	public static File getProfileImageFile(Context context, String name)
	{
		return new File(context.getFilesDir(), name == null ? "profile_picture" : name);
	}

	/**
	 * The picture decoded at about reqHeight x reqWidth (0 keeps its size), or null when there is
	 * no such file.
	 */
	public static Bitmap decodeScaledBitmap(String path, int reqHeight, int reqWidth)
	{
		if (!new File(path).isFile())
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		if (reqHeight > 0 && reqWidth > 0)
			while (options.outHeight / (options.inSampleSize * 2) >= reqHeight
					&& options.outWidth / (options.inSampleSize * 2) >= reqWidth)
				options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Off the main thread, sends the picture at path with the credentials to the server at
	 * baseUrl; on success stores it as the profile picture and sends "uploadComplete", on failure
	 * says so in a toast. The view is left to the "uploadComplete" receiver.
	 */
	public void uploadProfilePicture(final String baseUrl, ImageView view, final String username,
			final String password, final String path)
	{
		final Handler mainThread = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean stored = sendAndStore(baseUrl, username, password, path);
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						if (stored)
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("uploadComplete"));
						else
							Toast.makeText(context, "Profile picture upload failed", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}

	private boolean sendAndStore(String baseUrl, String username, String password, String path)
	{
		try {
			byte[] picture = readFile(path);
			HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Authorization", "Basic "
					+ Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			connection.setFixedLengthStreamingMode(picture.length);
			OutputStream out = connection.getOutputStream();
			out.write(picture);
			out.close();
			int response = connection.getResponseCode();
			connection.disconnect();
			if (response != HttpURLConnection.HTTP_OK)
				return false;
			FileOutputStream stored = new FileOutputStream(getProfileImageFile(context, null));
			stored.write(picture);
			stored.close();
			return true;
		} catch (IOException e) {
			Log.e("Jdoe", "Profile picture upload failed " + e);
			return false;
		}
	}

	private static byte[] readFile(String path) throws IOException
	{
		InputStream in = new FileInputStream(path);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; )
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toByteArray();
	}
}
