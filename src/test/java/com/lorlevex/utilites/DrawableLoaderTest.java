/*
 * Checks where DrawableLoader gets a button image for a view. A PNG already in the files dir is
 * used first. Without one, the image is fetched from the CDN zip while an AdBackend runs and is
 * then written to the files dir. With nothing reachable, the view keeps its background. Each view
 * starts red so an unchanged background can be recognised, and awaitMainThread waits for the image
 * to be applied.
 */
package com.lorlevex.utilites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.lorlevex.SdkTestSupport;
import com.lorlevex.stubs.backend.AdBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics, so that images are decoded for real: a missing file decodes to nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawableLoaderTest {

	private Application app;
	private View view;

	@Before
	public void setUp() throws Exception {
		app = SdkTestSupport.resetSdk();
		view = new View(app);
		view.setBackgroundColor(Color.RED);
	}

	@Test
	public void cachedImageFromTheFilesDirIsPutOnTheView() throws Exception {
		FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "btn_like.png"));
		// A 7x5 bitmap, so a width of 7 proves the cached file was used rather than the 64 px
		// image the backend serves.
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		DrawableLoader.getInstance(app).fetchDrawable(DrawableLoader.Buttons.BTN_LIKE, view);
		SdkTestSupport.awaitMainThread();

		assertEquals(7, ((BitmapDrawable) view.getBackground()).getBitmap().getWidth());
	}

	@Test
	public void withNoCacheTheImageComesFromTheCdnZipAndIsKept() throws Exception {
		AdBackend backend = new AdBackend().start();
		try {
			DrawableLoader.getInstance(app).fetchDrawable(DrawableLoader.Buttons.BTN_LIKE, view);
			SdkTestSupport.awaitMainThread();
		} finally {
			// Stopped in finally, before the asserts; the later checks then read only what was
			// already applied and stored.
			backend.stop();
		}

		assertEquals(64, ((BitmapDrawable) view.getBackground()).getBitmap().getWidth());
		// The downloaded image is kept under the button's file name, btn_like.png.
		assertTrue(new File(app.getFilesDir(), "btn_like.png").isFile());
	}

	@Test
	public void unreachableCdnLeavesTheViewAsItWas() throws Exception {
		// No backend is started in this test, so the download cannot succeed.
		DrawableLoader.getInstance(app).fetchDrawable(DrawableLoader.Buttons.BTN_LIKE, view);
		SdkTestSupport.awaitMainThread();

		// Still a red ColorDrawable, so nothing replaced the background.
		assertEquals(Color.RED, ((ColorDrawable) view.getBackground()).getColor());
	}
}
