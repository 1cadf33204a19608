package com.velderex.kola.messenger.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * File utils.
 */
public class FileUtils {

    /**
     * Write from input stream to file.
     * @param inputStream The input stream.
     * @param file The destination file.
     */
    public static void writeToFile (InputStream inputStream, File file) {
        // Any exception is printed and swallowed, so callers cannot tell a partial copy from a
        // full one. The streams are always closed.
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            byte buf[] = new byte[1024];
            int len;
            // read returns -1 at end of stream. Testing "> 0" also stops on a 0-byte read, which a
            // blocking stream does not return for a non-empty buffer.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copy file.
     * @param source The source file.
     * @param dest The destination file.
     */
    public static void copyFile(File source, File dest) throws IOException {
        // writeToFile closes this stream.
        InputStream is = new FileInputStream(source);
        FileUtils.writeToFile(is, dest);
    }

    /**
     * Copy file to gallery.
     * @param source The source file.
     * @param folderName The folder name.
     * @throws IOException IOException.
     */
    public static Uri copyFileToGallery(File source, String folderName) throws IOException {
        // mkdirs failure is not checked here; creating the file below then throws.
        File directory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), folderName);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // Source file extension.
        String[] temp = source.getName().split("\\.");
        // For a name with no dot, the whole name becomes the extension. For example "photo" gives
        // "IMG_<time>_1.photo".
        String extension = temp[temp.length - 1];

        // Find destination file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String time = sdf.format(Calendar.getInstance().getTime());
        // The counter is raised until a name is found that does not exist yet.
        int counter = 0;
        File destination;
        do {
            counter++;
            destination = new File(directory, String.format("IMG_%s_%d.%s", time, counter, extension));
        } while (!destination.createNewFile());

        // Copy file.
        copyFile(source, destination);
        if (destination.length() != source.length()) {
            throw new IOException("Copy to gallery failed");
        }

        return Uri.fromFile(destination);
    }
}
