/*
 * Copies the entries of a zip file packaged in the app's assets into a folder on disk, reading
 * them in order through one ZipInputStream. Directory entries create folders and file entries are
 * written in full. With overwrite set to false, any entry whose target already exists is left as
 * it is.
 */
package com.selbenix.Hospital.Register.Lib.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipAssets {
    /**
     * Extract the assets zip files to destination folder
     * @param context
     * @param assetsZipFile zip file path in {@link android.content.res.AssetManager}
     * @param destination destination directory or file
     * @param overwrite overwrite existing data or not
     * @throws IOException
     */
    public static void unZip(Context context, String assetsZipFile, String destination, boolean overwrite) throws IOException {
        File destinationFile = new File(destination);
        if (!destinationFile.exists()) {
            destinationFile.mkdirs();
        }
        InputStream inputStream =  context.getAssets().open(assetsZipFile);
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        // One 1 MiB buffer is reused for every entry.
        byte[] buffer = new byte[1024 * 1024];
        while (zipEntry != null) {
            if (zipEntry.isDirectory()) {
                File file = new File(destination + File.separator + zipEntry.getName());
                if (overwrite || !file.exists()) {
                    file.mkdir();
                }
            } else {
                File file = new File(destination + File.separator + zipEntry.getName());
                if (overwrite || !file.exists()) {
                    // Parent folders are created here because a file entry may come before its
                    // directory entry, or have none.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        int count = 0;
                        // read returns -1 at the end of the current entry, so this loop copies
                        // only one entry; the bytes of a skipped entry are passed over by
                        // getNextEntry.
                        while ((count = zipInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, count);
                        }
                    }
                }
            }
            zipEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.close();
    }
}
