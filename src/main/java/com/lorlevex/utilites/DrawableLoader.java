/*
 * Loads button images for views. It prefers PNG files in the app's files directory and otherwise
 * downloads an icon zip archive, unpacking every PNG entry into a shared map and onto disk.
 * getInstance creates the singleton on its first call and fills the map from files already on
 * disk. Each public fetchDrawable call starts a thread that resolves the image and posts it
 * through a Handler, which sets it as the view background. The private fetch is synchronized on
 * the instance, so only one thread downloads or writes files at a time.
 */
package com.lorlevex.utilites;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class DrawableLoader {
	private static DrawableLoader instance;
	/**
	 * Set after the host cannot be resolved and never cleared, so later misses return null without
	 * trying the network.
	 */
	private boolean isOffline;
	/**
	 * Replaced on every getInstance call, so it holds the most recent context passed in.
	 */
	private static Context context;
	private final String PNG = ".png";
	/**
	 * Keyed by bare file names such as "btn_like.png". It is synchronized because download threads
	 * write to it while callers of getDrawableHashMap may read it.
	 */
	private Map<Object, Drawable> drawableHashMap = Collections.synchronizedMap(new HashMap<Object, Drawable>(30));

	private DrawableLoader() {}

	public static DrawableLoader getInstance(Context c) {
		context = c;
		if (instance == null) {
			instance = new DrawableLoader();
			// Preload cached button images from the files directory
			File cacheDir = new File(context.getFilesDir().getAbsolutePath());
			if (cacheDir.exists()) {
				for (Buttons button : Buttons.values()) {
					// BTN_ROTATING has an empty file name, which would resolve to the directory
					// itself, so it is skipped.
					if (!Buttons.BTN_ROTATING.equals(button)) {
						File f = new File(context.getFilesDir().getAbsolutePath(), button.getName());
						Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
						// A missing or undecodable file decodes to null and is simply not put in
						// the map.
						if (bitmap != null) {
							instance.getDrawableHashMap().put(button.getName(),
									new BitmapDrawable(context.getResources(), bitmap));
						}
					}
				}
			}
		}
		return instance;
	}

	public Map<Object, Drawable> getDrawableHashMap() {
		return drawableHashMap;
	}

	public enum Buttons {

		/**
		 * The second value is 1 only for this constant and 0 for all the others; getType returns
		 * it.
		 */
		BTN_ROTATING("", 1),
		BTN_LIKE("btn_like.png", 0), 
		BTN_DISLIKE("dislike_button.png", 0),
		BTN_SHARE("btn_share.png", 0),
		BTN_LIKE_ALT("btn_like_alt.png", 0),
		BTN_DISLIKE_ALT("dislike_button_highlighted.png", 0), 
		BTN_BACK("btn_back.png", 0),
		BTN_BACK_ALT("btn_back_alt.png", 0),
		BTN_INBOX("adlist_button_80x60.png", 0),
		BTN_CLOSE("btn_close.png", 0),
		BTN_EXIT("exit_button_80x60.png", 0),
		BTN_SQUARE_45("default_L_overlay_45x45.png", 0),
		BTN_SQUARE_45_FLIP("default_L_overlay_45x45_flip.png", 0),
		BTN_SQUARE_65("default_L_overlay_60x60.png", 0),
		BTN_SQUARE_65_FLIP("default_L_overlay_60x60_flip.png", 0),
		BTN_SQUARE_80("default_L_overlay_80x80.png", 0),
		BTN_SQUARE_80_FLIP("default_L_overlay_80x80_flip.png", 0);

		private String name;
		private int type;

		Buttons(String name, int type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public void fetchDrawable(final Buttons button, final View imageView) {
		fetchDrawable(button, imageView, null, false);
	}

	public void fetchDrawable(final Buttons button, final View imageView, final String appKey, final boolean test) {
		// Created on the calling thread, so fetchDrawable must be called from a thread with a
		// Looper, normally the UI thread; handleMessage then runs there and may touch the view.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				Drawable drawable = (Drawable) message.obj;
				// A null result, from a missing file combined with a failed download, leaves the
				// current background unchanged.
				if (drawable != null) {
					imageView.setBackgroundDrawable(drawable);
				}
			}
		};

		Thread thread = new Thread() {

			@Override
			public void run() {
				// The rotating button displays the 45-pixel square image. The flipped image is
				// fetched too, but its result is discarded, so the call only leaves it on disk or
				// in the map.
				if (Buttons.BTN_ROTATING.equals(button)) {
					Drawable drawable = fetchDrawable(imageView.getContext(),
							Buttons.BTN_SQUARE_45, imageView, appKey, test);
					fetchDrawable(imageView.getContext(),
							Buttons.BTN_SQUARE_45_FLIP, imageView, appKey, test);
					Message msg = handler.obtainMessage(1, drawable);
					handler.sendMessage(msg);
				} else {
					Drawable drawable = fetchDrawable(imageView.getContext(),
							button, imageView, appKey, test);
					Message msg = handler.obtainMessage(1, drawable);
					handler.sendMessage(msg);
				}

			}
		};
		thread.start();
	}

	private synchronized Drawable fetchDrawable(Context context,
			Buttons button, View imageView, String appKey,
			boolean test) {
		Drawable drawable = null;

		// Only the files directory is checked here; the map filled by getInstance is not
		// consulted.
		File cacheDir = new File(context.getFilesDir().getAbsolutePath());
		if (cacheDir.exists()) {
			File f = new File(context.getFilesDir().getAbsolutePath(), button.getName());
			Bitmap bitmapButton = BitmapFactory.decodeFile(f.getPath());
			if (bitmapButton != null) {
				// Copies the decoded bitmap into a mutable ARGB_8888 bitmap before wrapping it.
				bitmapButton = bitmapButton.copy(Bitmap.Config.ARGB_8888, true);
				drawable = new BitmapDrawable(context.getResources(),
						bitmapButton);
			}
		}
		if (drawable == null) {
			// Any image missing on disk triggers a download of the whole archive.
			drawable = fetchDrawableFromURL(context, button.getName());
		}
		return drawable;
	}

	private Drawable fetchDrawableFromURL(Context context, String name) {
		Drawable ret = null;
		HttpURLConnection urlConnection = null;
		if (!isOffline) {
			try {
				URL url = new URL("https://cdn.example/SDKFiles/android_icons_1.3.zip");
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();

				File cacheDir = new File(context.getFilesDir().getAbsolutePath());

				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
						urlConnection.getInputStream()));
				ZipEntry ze;

				// One output buffer serves every entry; the finally block resets it, so each entry
				// starts empty.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[2048];

				while ((ze = zis.getNextEntry()) != null) {
					int count;

					// Reads to the end of the current entry only, so the buffer holds exactly that
					// entry's bytes.
					while ((count = zis.read(buffer)) != -1) {
						baos.write(buffer, 0, count);
					}

					try {
						String key = ze.getName();
						// indexOf > 0 accepts ".png" anywhere after the first character:
						// "icons/btn_like.png" matches, while a name that starts with ".png" does
						// not.
						if (key.indexOf(PNG) > 0) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(
									baos.toByteArray(), 0, baos.size());
							Drawable drawable = new BitmapDrawable(context.getResources(),
									bitmap);
							// Drops any directory prefix, so "icons/btn_like.png" becomes
							// "btn_like.png", matching the names in Buttons.
							int idx = key.lastIndexOf("/");

							if (idx >= 0) {
								key = key.substring(idx + 1);
							}

							getDrawableHashMap().put(key, drawable);

							// Files are written only when the files directory reports itself
							// writable; otherwise the image lives only in the map.
							if (cacheDir.canWrite()) {
								if (!cacheDir.exists()) {
									cacheDir.mkdirs();
								}
								FileOutputStream fout = new FileOutputStream(context.getFilesDir().getAbsolutePath() + "/"
										+ key);
								try {
									fout.write(baos.toByteArray());
								} finally {
									fout.close();
								}
							}
						}
					} catch (Exception e) {
						Log.w("com.lorlevex",
								"WRITE_EXTERNAL_STORAGE permission is required");
					} finally {
						baos.reset();
					}
				}
				zis.close();
				// Returns the requested image if it is in the map after unpacking, else null.
				if (getDrawableHashMap().containsKey(name)) {
					ret = getDrawableHashMap().get(name);
				}
			} catch (UnknownHostException e) {
				// Only an unresolvable host switches the loader offline; other errors, such as
				// timeouts, are logged and leave later calls free to retry.
				isOffline = true;
				Log.w("com.lorlevex", "Not connected to the internet");
			} catch (Exception e) {
				Log.e("com.lorlevex", e.toString());
			} finally {
				if (urlConnection != null) {
					try {
						urlConnection.disconnect();
					} catch (Exception e) {
						Log.w("com.lorlevex", e.toString());
					}
				}
			}
		}
		return ret;
	}

}
