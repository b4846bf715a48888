/*
 * Stand-in for the base framework: stored files, kept by id in the folder "files" under the data
 * folder (system property repo.data, "data" by default), with a PNG thumbnail for images and videos.
 */
package com.alsalor.core.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.scale.AWTUtil;

public class FileUtils {

    private static final int THUMBNAIL_WIDTH = 200;

    public static File file(Long id, String suffix) {
        return new File(new File(System.getProperty("repo.data", "data"), "files"), id + suffix);
    }

    public static File createOrReplace(byte[] bytes, Long id) throws IOException {
        File file = file(id, "");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    public static boolean exist(Long id) {
        return id != null && file(id, "").exists();
    }

    public static void deleteFile(Long id) throws IOException {
        Files.deleteIfExists(file(id, "").toPath());
        Files.deleteIfExists(file(id, "_thumbnail.png").toPath());
    }

    public static void generateThumbNail(File file, Long id, String contentType) throws IOException, JCodecException {
        BufferedImage image = null;
        if (contentType != null && contentType.startsWith("image/")) {
            image = ImageIO.read(file);
        } else if (contentType != null && contentType.startsWith("video/")) {
            image = AWTUtil.toBufferedImage(FrameGrab.getFrameFromFile(file, 0));
        }
        if (image == null) {
            return;
        }
        int height = Math.max(1, image.getHeight() * THUMBNAIL_WIDTH / image.getWidth());
        BufferedImage thumbnail = new BufferedImage(THUMBNAIL_WIDTH, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumbnail.createGraphics();
        g.drawImage(image, 0, 0, THUMBNAIL_WIDTH, height, null);
        g.dispose();
        ImageIO.write(thumbnail, "png", file(id, "_thumbnail.png"));
    }
}
