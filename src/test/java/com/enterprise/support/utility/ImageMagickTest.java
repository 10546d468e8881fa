/*
 * Exercises the static ImageMagick helpers on small solid-colour images that the image helper
 * writes into a per-test temporary folder, then reads the results back with ImageIO to check
 * output sizes, pixel colours, whether file bytes changed, and the boolean from isImage.
 */
package com.enterprise.support.utility;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageMagickTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Fills a width by height RGB image with one colour and encodes it in the format that
	 * FileUtility.getPostfix gives for the name; TemporaryFolder.newFile fails if the name already
	 * exists, so each name is used once per test.
	 */
	File image(String name, int width, int height, Color color) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, width, height);
		graphics.dispose();
		File file = folder.newFile(name);
		ImageIO.write(image, FileUtility.getPostfix(name), file);
		return file;
	}

	static BufferedImage read(File file) throws Exception {
		return ImageIO.read(file);
	}

	@Test
	public void resizeImgScalesToCoverThenCropsTheMiddle() throws Exception {
		File out = new File(folder.getRoot(), "thumb.png");
		// A 400x300 source asked for 100x50 must come out at exactly 100x50.
		ImageMagick.resizeImg(image("in.png", 400, 300, Color.BLUE).getPath(), out.getPath(), 100, 50, 0, 0, 0, 0);
		assertEquals(100, read(out).getWidth());
		assertEquals(50, read(out).getHeight());
		File small = new File(folder.getRoot(), "small.png");
		// The source is 40x30, smaller than the 100x50 target, and the width asserted next is 20,
		// the value passed as the seventh argument.
		ImageMagick.resizeImg(image("tiny.png", 40, 30, Color.BLUE).getPath(), small.getPath(), 100, 50, 0, 0, 20, 15);
		assertEquals(20, read(small).getWidth());
	}

	@Test
	public void cropUploadifyHeaderImgZoomsThenCrops() throws Exception {
		File out = new File(folder.getRoot(), "head.png");
		ImageMagick.cropUploadifyHeaderImg(image("up.png", 400, 300, Color.GREEN).getPath(), out.getPath(), 150, 100, 50, 80, 60);
		assertEquals(50, read(out).getWidth());
		assertEquals(50, read(out).getHeight());
	}

	@Test
	public void maskPutsTheLogoAtTheBottomRight() throws Exception {
		File target = image("photo.png", 400, 300, Color.GRAY);
		ImageMagick.mask(image("logo.png", 50, 50, Color.RED).getPath(), target.getPath());
		// mask rewrites the target in place; in row 260, pixel 380 is covered but pixel 395 is
		// not, so the logo ends at least five pixels short of the right edge.
		assertNotEquals(Color.GRAY.getRGB(), read(target).getRGB(380, 260));
		assertNotEquals(Color.GRAY.getRGB(), read(target).getRGB(365, 245));
		assertEquals(Color.GRAY.getRGB(), read(target).getRGB(355, 235));
		assertEquals(Color.GRAY.getRGB(), read(target).getRGB(395, 260));
	}

	@Test
	public void maskfontWritesOnWideImagesOnly() throws Exception {
		File wide = image("wide.png", 400, 100, Color.BLACK);
		// Raw bytes are compared, so the 400-wide file must be rewritten and the 300-wide file
		// left byte for byte as it was.
		byte[] before = Files.readAllBytes(wide.toPath());
		ImageMagick.maskfont(wide.getPath());
		assertFalse(java.util.Arrays.equals(before, Files.readAllBytes(wide.toPath())));
		File narrow = image("narrow.png", 300, 100, Color.BLACK);
		before = Files.readAllBytes(narrow.toPath());
		ImageMagick.maskfont(narrow.getPath());
		assertArrayEquals(before, Files.readAllBytes(narrow.toPath()));
	}

	@Test
	public void isImageTellsImagesFromText() throws Exception {
		assertTrue(ImageMagick.isImage(image("a.png", 10, 10, Color.RED).getPath()));
		File text = folder.newFile("a.txt");
		Files.write(text.toPath(), "not an image".getBytes());
		assertFalse(ImageMagick.isImage(text.getPath()));
	}
}
