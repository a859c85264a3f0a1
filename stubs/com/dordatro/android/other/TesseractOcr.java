// Stand-in helper shared by the OCR engine stand-ins (licensed state only): it reads the text of an
// image with Debian's tesseract command (package tesseract-ocr; English data, or the Chinese data of
// tesseract-ocr-chi-sim for the ID card), and turns camera frames and picture files into images and
// back into JPEG files.
package com.dordatro.android.other;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class TesseractOcr {

    /** The text tesseract reads from the image with its English data. */
    public static String read(BufferedImage image) {
        return read(image, "eng");
    }

    /** The text tesseract reads from the image in the language, "" when the image is missing or it cannot run. */
    public static String read(BufferedImage image, String language) {
        if (image == null) {
            return "";
        }
        File file = null;
        try {
            file = File.createTempFile("ocr", ".png");
            ImageIO.write(image, "png", file);
            Process process = new ProcessBuilder("tesseract", file.getPath(), "stdout", "-l", language, "--psm", "6")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            return text;
        } catch (IOException | InterruptedException e) {
            return "";
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }

    /** The luminance plane of an NV21 frame inside rect (left, top, right, bottom) as a grey image. */
    public static BufferedImage frame(byte[] yuv, int width, int height, int[] rect) {
        int left = Math.max(0, rect[0]);
        int top = Math.max(0, rect[1]);
        int right = Math.min(width, rect[2]);
        int bottom = Math.min(height, rect[3]);
        if (right <= left || bottom <= top) {
            left = 0;
            top = 0;
            right = width;
            bottom = height;
        }
        BufferedImage image = new BufferedImage(right - left, bottom - top, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = top; y < bottom; y++) {
            image.getRaster().setDataElements(0, y - top, right - left, 1,
                    java.util.Arrays.copyOfRange(yuv, y * width + left, y * width + right));
        }
        return image;
    }

    /** The picture file, null when it cannot be read. */
    public static BufferedImage load(String path) {
        try {
            return ImageIO.read(new File(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the image as JPEG; false when it cannot. */
    public static boolean saveJpeg(BufferedImage image, String path) {
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(image, 0, 0, null);
        try {
            return ImageIO.write(rgb, "jpg", new File(path));
        } catch (IOException e) {
            return false;
        }
    }

    /** A zero-terminated path the engine was given (UTF-16LE or a narrow charset) as a String. */
    public static String path(byte[] bytes, String charset) {
        String s = new String(bytes, java.nio.charset.Charset.forName(charset));
        int end = s.indexOf('\0');
        return end < 0 ? s : s.substring(0, end);
    }
}
