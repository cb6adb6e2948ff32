/*
 * Scales an image read from a stream and writes it in the requested format. resize first works out
 * the target width and height from the requested sizes, then draws the source onto a new canvas
 * with bilinear interpolation. scale is its only helper: it turns a source edge and a ratio into a
 * rounded edge of at least one pixel.
 */
package com.peldevo.core.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * 图片处理
 */
public class FlyImageUtil {

    /**
     * 缩放图片
     *
     * @param is     原图片的输入流
     * @param w      缩放后的宽度,-1表示自适应
     * @param h      缩放后的高度,-1表示自适应
     * @param force  宽高都指定时有效,true按指定的宽高缩放,false按原图比例缩放到指定宽高之内
     * @param os     缩放后图片的输出流
     * @param format 输出的图片格式,如:png,jpg
     * @throws IOException 读写失败或输入的不是图片
     */
    public static void resize(InputStream is, int w, int h, boolean force, OutputStream os, String format)
            throws IOException {
        BufferedImage src = ImageIO.read(is);
        if (src == null) {
            throw new IOException("不是图片文件!");
        }
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        // With both sizes negative the image keeps its size, so it is only re-encoded, for example
        // from png to jpg.
        if (w < 0 && h < 0) {
            w = srcW;
            h = srcH;
        } else if (w < 0) {
            // The missing edge follows the ratio of the given one: a 40x20 source with h=5 gets w
            // = round(40 * 5/20) = 10.
            w = scale(srcW, (double) h / srcH);
        } else if (h < 0) {
            h = scale(srcH, (double) w / srcW);
        } else if (!force) {
            // The smaller ratio keeps both edges inside the box: 40x20 into 10x30 gives min(0.25,
            // 1.5) = 0.25, so the result is 10x5.
            double ratio = Math.min((double) w / srcW, (double) h / srcH);
            w = scale(srcW, ratio);
            h = scale(srcH, ratio);
        }

        // jpg不支持透明,透明部分以白色填充
        boolean alpha = "png".equals(format);
        BufferedImage dest = new BufferedImage(w, h, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dest.createGraphics();
        try {
            if (!alpha) {
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, w, h);
            }
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, w, h, null);
        } finally {
            g.dispose();
        }
        ImageIO.write(dest, format, os);
    }

    /*
     * 按比例计算边长,至少为1
     */
    private static int scale(int length, double ratio) {
        // Without the lower bound a thin edge could round to 0, for example 3 * 0.1 = 0.3, and a
        // zero-sized BufferedImage cannot be created.
        return Math.max(1, (int) Math.round(length * ratio));
    }
}
