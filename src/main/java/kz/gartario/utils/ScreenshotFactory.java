/*
 * Saves the current frame as a PNG under the next unused numbered file name, reading the
 * framebuffer through OpenGL and flipping it upright.
 */
package kz.gartario.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;

public class ScreenshotFactory {
	private Pixmap pixmap;
	private ByteBuffer pixels;
	private int counter = 1;
	DecimalFormat df = new DecimalFormat("0000000000");

	public void saveScreenshot() {
		try {
			FileHandle fh;
			// counter persists across calls, so the search resumes after the last name used; it is
			// padded to ten digits, as in screenshot0000000001.
			do {
				fh = new FileHandle("D:/Projects/Games/SpaceRun/pic/screens/screenshot" + df.format(counter++) + ".png");
			} while (fh.exists());
			Pixmap pixmap = getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
			PixmapIO.writePNG(fh, pixmap);
			pixmap.dispose();
		} catch (Exception ingored) {
		}
	}

	private Pixmap getScreenshot(int x, int y, int w, int h, boolean yDown) {
		// Alignment 1 packs each row at exactly w*4 bytes, which the row copy below relies on.
		Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
		pixmap = new Pixmap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Pixmap.Format.RGBA8888);
		pixels = pixmap.getPixels();
		Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
		final byte[] lines = new byte[w * h * 4];
		if (yDown) {
			// Flip the pixmap upside down
			int numBytes = w * 4;
			// OpenGL returns the bottom row first, so row i takes source row h-i-1; with h=3, row
			// 0 gets row 2.
			for (int i = 0; i < h; i++) {
				((Buffer) pixels).position((h - i - 1) * numBytes);
				pixels.get(lines, i * numBytes, numBytes);
			}
			((Buffer) pixels).clear();
			pixels.put(lines);
		} else {
			((Buffer) pixels).clear();
			pixels.get(lines);
		}
		return pixmap;
	}
}
