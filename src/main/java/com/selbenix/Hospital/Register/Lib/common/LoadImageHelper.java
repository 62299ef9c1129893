package com.selbenix.Hospital.Register.Lib.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import com.selbenix.Hospital.Register.NewYaDon.R;

/**
 * Shows images from resources, files and URLs. A width of 0 keeps the image's size, a height of 0
 * keeps its aspect ratio at the given width. URLs load off the main thread, with the placeholder
 * shown meanwhile.
 */
public class LoadImageHelper {
    public static void load(int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    public static void load(File file, int width, int height, ImageView imageView) {
        load(file, width, height, imageView, null);
    }

    public static void load(File file, int width, int height, ImageView imageView, Drawable placeholder) {
        imageView.setTag(R.id.load_image_url, null);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            imageView.setImageDrawable(placeholder);
        } else {
            imageView.setImageBitmap(resize(bitmap, width, height));
        }
    }

    public static void load(String url, int width, int height, ImageView imageView) {
        load(url, width, height, imageView, null);
    }

    public static void load(final String url, final int width, final int height, final ImageView imageView, Drawable placeholder) {
        // The keyed tag marks which URL the view waits for, so a recycled row ignores an older answer;
        // the plain tag stays the caller's.
        imageView.setTag(R.id.load_image_url, url);
        imageView.setImageDrawable(placeholder);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    return;
                }
                final Bitmap image = resize(bitmap, width, height);
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag(R.id.load_image_url))) {
                            imageView.setImageBitmap(image);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap resize(Bitmap bitmap, int width, int height) {
        if (width <= 0 || bitmap.getWidth() == 0) {
            return bitmap;
        }
        int newHeight = height > 0 ? height : Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, newHeight, true);
    }
}
