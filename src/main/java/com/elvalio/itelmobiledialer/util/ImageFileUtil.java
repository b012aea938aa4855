package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers shared by the screens: durations, joined lists, the status bar's height and new
 * picture files.
 */
public final class ImageFileUtil
{
	/**
	 * Elapsed time as mm:ss, with the hours in front from one hour on (3725 → "1:02:05").
	 */
	public static String formatDuration(long seconds)
	{
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		long secs = seconds % 60;
		if (hours > 0)
			return String.format("%d:%02d:%02d", hours, minutes, secs);
		return String.format("%02d:%02d", minutes, secs);
	}

	public static String join(String separator, String[] parts)
	{
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
		{
			if (i > 0)
				builder.append(separator);
			builder.append(parts[i]);
		}
		return builder.toString();
	}

	public static int getStatusBarHeight(Context context)
	{
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * A new, uniquely named JPEG file in the pictures directory.
	 */
	public static File createImageFile() throws IOException
	{
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
	}
}
