/*
 * Works on image files through JMagick: thumbnails that scale and centre-crop to a box, a
 * user-driven zoom and crop, a logo overlay, a text caption along the bottom, and a readability
 * check. Each method opens its input by path, transforms a MagickImage and writes to a path;
 * resizeImg relies on the private resize for its cover scaling. On failure, resizeImg wraps the
 * error in a RuntimeException, cropUploadifyHeaderImg throws it, mask and maskfont print it, and
 * isImage returns false.
 */
package com.enterprise.support.utility;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;

import magick.CompositeOperator;
import magick.DrawInfo;
import magick.ImageInfo;
import magick.MagickException;
import magick.MagickImage;
import magick.PixelPacket;
import magick.PreviewType;

/**
 * 图象工具
 */
public class ImageMagick {

    static {
        // Set during class initialization, before any method here touches JMagick.
        System.setProperty("jmagick.systemclassloader", "no");
    }

    /**
     * 生成缩略图
     *
     * @param inflie  输入文件
     * @param outfile 输出文件
     * @param width      最大宽度
     * @param height     最大高度
     */
    public static synchronized void resizeImg(String inflie, String outfile, int width, int height, int xtemp, int ytemp, int mwidth, int mheight) {
        try {
            ImageInfo info = new ImageInfo(inflie);
            MagickImage image = new MagickImage(info);
            Dimension dimension = image.getDimension();
            // When the source already fits inside width × height, it is scaled to mwidth × mheight
            // (0 meaning the original size), written and never cropped. Otherwise it is scaled to
            // cover the box and cropped below.
            if (width > 0 || height > 0) {
                int sw = (int) dimension.getWidth();
                int sh = (int) dimension.getHeight();
                if (sw <= width && sh <= height) {
                    mwidth = mwidth != 0 ? mwidth : (int) dimension.getWidth();
                    mheight = mheight != 0 ? mheight : (int) dimension.getHeight();
                    image = image.scaleImage(mwidth, mheight);
                    image.setFileName(outfile);
                    image.writeImage(info);
                    image.destroyImages();
                    return;
                }
                image = resize(image, width, height);
                dimension = image.getDimension();
            }
            int w = (int) dimension.getWidth();
            int h = (int) dimension.getHeight();
            // Example: 800 × 600 into 200 × 200 scales to 266 × 200; the height matches, so the
            // crop starts at x = 266/2 - 100 = 33, y = 0. A nonzero xtemp or ytemp replaces the
            // centred offset.
            if (w == width && height != 0) {
                int x = 0;
                int y = h / 2 - height / 2;
                image = image.cropImage(new Rectangle(xtemp != 0 ? xtemp : x, ytemp != 0 ? ytemp : y, width, height));
            } else if (h == height && width != 0) {
                int x = w / 2 - width / 2;
                int y = 0;
                image = image.cropImage(new Rectangle(xtemp != 0 ? xtemp : x, ytemp != 0 ? ytemp : y, width, height));
            }
            // A GIF target is written under a .JPG name, with every case-insensitive .gif in the
            // path replaced, and is then moved onto the requested path.
            if (FileUtility.getPostfix(outfile).equalsIgnoreCase("GIF")) {
                image.setFileName(outfile.replaceAll("(?i)\\.GIF", ".JPG"));
            } else {
                image.setFileName(outfile);
            }
            image.writeImage(info);
            image.destroyImages();
            if (FileUtility.getPostfix(outfile).equalsIgnoreCase("GIF")) {
                FileUtility.moveFile(new File(outfile.replaceAll("(?i)\\.GIF", ".JPG")), new File(outfile));
            }
        } catch (Exception ex) {
            throw new RuntimeException("生成缩略图失败:" + inflie, ex);
        }
    }

    /**
     * 剪切用户上传的图片：按 zoom 百分比缩放后，从 (x, y) 处裁剪 nwidth × nheight 的区域
     */
    public static void cropUploadifyHeaderImg(String inpath, String outpath, int x, int y, float zoom, int nwidth, int nheight) throws Exception {
        ImageInfo infile = new ImageInfo(inpath);
        MagickImage outfile = new MagickImage(new ImageInfo(inpath));
        // zoom is a percentage: 50 turns a 400 × 300 image into 200 × 150 before the nwidth ×
        // nheight rectangle at (x, y) is cut from it.
        zoom /= 100;
        outfile = outfile.scaleImage((int) (outfile.getDimension().getWidth() * zoom), (int) (outfile.getDimension().getHeight() * zoom));
        outfile = outfile.cropImage(new Rectangle(x, y, nwidth, nheight));
        outfile.setFileName(outpath);
        outfile.writeImage(infile);
        outfile.destroyImages();
    }

    /**
     * 按比例缩放图片，取宽、高两个缩放比例中较大的一个，使结果覆盖给定的宽高
     *
     * @param source 被缩放的图片对象
     * @param width  目标宽度
     * @param height 目标高度
     * @return 缩放后的图片对象
     * @throws Exception 当处理图片过程中发生异常时抛出
     */
    private static MagickImage resize(MagickImage source, Integer width, Integer height) throws Exception {

        // Both dimensions are doubles, so this is floating division: 200 / 800 = 0.25 and 200 /
        // 600 ≈ 0.333. The larger factor wins, which gives 266 × 200 after truncation.
        double sx = width / source.getDimension().getWidth();
        double sy = height / source.getDimension().getHeight();
        if (sx < sy) {
            sx = sy;
            width = (int) (sx * source.getDimension().getWidth());
        } else {
            sy = sx;
            height = (int) (sy * source.getDimension().getHeight());
        }

        return source.scaleImage(width, height);

    }

    public static void mask(String logosrc, String targetfilepath) {
        try {
            ImageInfo info = new ImageInfo();
            MagickImage image = new MagickImage(new ImageInfo(targetfilepath));
            MagickImage mask = new MagickImage(new ImageInfo(logosrc));
            MagickImage target = new MagickImage(new ImageInfo(targetfilepath));
            // Only images more than 20 px larger than the logo in both directions are marked. The
            // logo's corner sits 10 px in from the right and bottom edges, so a 100 × 50 logo on a
            // 500 × 400 image lands at (390, 340).
            if (image.getDimension().getWidth() > mask.getDimension().getWidth() + 20 && image.getDimension().getHeight() > mask.getDimension().getHeight() + 20) {
                image.setFileName(targetfilepath);
                image.writeImage(info);
                // The overlay is drawn on target, a second copy read from the same path, and that
                // copy is what finally overwrites the file.
                target.compositeImage(CompositeOperator.OverlayCompositeOp, mask, (int) (image.getDimension().getWidth() - (mask.getDimension().getWidth() + 10)), (int) (image.getDimension().getHeight() - (mask.getDimension().getHeight() + 10)));
                target.setFileName(targetfilepath);
                target.writeImage(info);
            }
        } catch (MagickException e) {
            e.printStackTrace();
        }
    }

    /**
     * 给图片边框加注
     */
    public static void maskfont(String targetfilepath) {
        try {
            ImageInfo info = new ImageInfo(targetfilepath);

            // JPEG output is saved at quality 95.
            if (targetfilepath.toUpperCase().endsWith("JPG") || targetfilepath.toUpperCase().endsWith("JPEG")) {
                info.setCompression(5);
                info.setPreviewType(PreviewType.JPEGPreview);
                info.setQuality(95);
            }
            //打开原图片
            MagickImage aImage;
            aImage = new MagickImage(info);
            //当且仅当图片宽大于330且高大于30
            if (aImage.getDimension().getWidth() > 330 && aImage.getDimension().getHeight() > 30) {
                DrawInfo aInfo = new DrawInfo(info);
                //呈现的颜色
                aInfo.setFill(PixelPacket.queryColorDatabase("white"));
                aInfo.setPointsize(14);
                //字体路径
                String fontPath = "C:/WINDOWS/Fonts/MSYH.TTF";
                aInfo.setFont(fontPath);
                aInfo.setTextAntialias(true);
                aInfo.setOpacity(0);
                aInfo.setText("  www.sample-portal.example 示例站点,领先的中文IT技术网站！ ");
                // x centres a 330-px band across the width and y sits 6 px above the bottom edge,
                // so an 800-wide image gets x = 235.
                aInfo.setGeometry("+" + ((aImage.getDimension().getWidth() - 330) / 2) + "+" + (aImage.getDimension().getHeight() - 6));
                aImage.annotateImage(aInfo);

                aImage.setFileName(targetfilepath);
                aImage.writeImage(info);
                aImage.destroyImages();
            }
        } catch (MagickException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return JmagicImage 图片识别正常  返回true否则返回false
     */
    public static boolean isImage(String filepath) {
        // Any Throwable, including errors from loading the native library, is reported as not an
        // image.
        try {
            ImageInfo info = new ImageInfo(filepath);
            MagickImage image = new MagickImage(info);
            Dimension dimension = image.getDimension();
            if (dimension.getWidth() < 1) return false;
            if (dimension.getHeight() < 1) return false;
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    public static void main(String args[]) throws MagickException {
        System.out.println("==============" + System.getProperty("java.library.path"));
        System.setProperty("jmagick.systemclassloader ", "no");
        new ImageInfo("E:\\PROJECT\\MY\\www.sample-project.example\\webapps\\static\\fileuploader\\0\\0\\0\\4.JPG");
    }
}
