/*
 * Helpers for launching other apps and for sharing either a link or a framed screenshot through an
 * Android send intent or the Facebook SDK share dialog. The screenshot path starts in
 * captureScreen: it copies the window and merges it with a frame image in the background. It then
 * writes the result to the cache "images" directory under a timestamp name kept in the static
 * shareImageName, and hands the bitmap to OnBitmapListener. shareUsingIntent rebuilds the file URI
 * from that same static name, so an image share only finds a file after a capture has finished
 * writing.
 */
package com.velderex.kola.messenger.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.velderex.kola.messenger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtils {
    /**
     * Raw window copy, handed from captureScreen to its background task; bitmapMerge recycles it,
     * so it is unusable after a merge.
     */
    Bitmap bmp;
    /**
     * Shared by every instance; stays empty until captureScreen sets it to the current millis,
     * giving file names like "<millis>image.jpg".
     */
    private static String shareImageName = "";
    boolean enableAsyn = true;

    public ShareUtils() {

    }

    public static boolean openFacebookApp(Context context, String url) {
        // Returns false without starting anything when the Facebook app is missing or older than
        // the required build, so the caller can choose another way to open the URL.
        if (isOpenFacebookApp(context)) {
            Uri uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        }
        return false;
    }

    public static boolean isOpenFacebookApp(Context context) {
        try {
            // The package info is used only for its versionCode, which must be at least the fixed
            // threshold; a missing package throws NameNotFoundException and maps to false.
            int versionCode = context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            return (versionCode >= 3002850) ? true : false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isExistApp(Context context, String packageName) {
        try {
            // Presence is judged only by whether getPackageInfo throws; the returned info is
            // ignored.
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static void openOtherApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null for a package with no launchable activity, so
        // callers should confirm the app exists first, for example with isExistApp.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        context.startActivity(intent);
    }

    //Open detail App in GooglePlay
    public static void openMarketWithPackage(Context context, String packageName) {
        try {
            // The market: scheme opens the store app; if no activity handles it, the catch retries
            // with the same package on the web store page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void shareUsingIntent(Activity context, String url, String packageName) {
        File imagePath = new File(context.getCacheDir(), "images");
        // The content URI is built for every call, text or image, and points at
        // cache/images/<shareImageName>image.jpg; the authority must match the app's FileProvider
        // declaration and the path must lie under its configured roots, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, "com.velderex.kola.messenger.fileprovider", new File(imagePath, shareImageName + "image.jpg"));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Restricting the intent to one package means the chooser can only list that app; when it
        // is not installed, the store page is opened instead.
        shareIntent.setPackage(packageName);
        // A non-empty url selects a plain-text share of the url; null or "" falls through to
        // sharing the cached image with a store link as text.
        if (url != null && !url.equals("")) {
            if (isExistApp(context, packageName)) {
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, "http://share.example/");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
                context.startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            } else {
                openInstallApp(context, packageName);
            }
        } else if (uri != null) {
            if (isExistApp(context, packageName)) {

                String textShare = "https://play.google.com/store/apps/details?id=com.velderex.kola.messenger";

                shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, textShare);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, textShare);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The MIME type comes from the FileProvider, which derives it from the ".jpg"
                // extension of the file name.
                shareIntent.setDataAndType(uri, context.getContentResolver().getType(uri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(shareIntent, "Choose an app"));

            } else {
                openInstallApp(context, packageName);
            }

        }
    }

    //Share FaceBook by SDK
    public static void shareFbSDK(Activity context, String url, Bitmap bmp) {
        // The photo content is always built from bmp, even when a url is given and only the link
        // content will be shown.
        SharePhoto photo = null;
        ShareHashtag shareHashtag = null;
        ShareLinkContent content = null;
        photo = new SharePhoto.Builder()
                .setBitmap(bmp)
                .build();

        // One fixed hashtag is attached to both the link and the photo content.
        shareHashtag = new ShareHashtag.Builder()
                .setHashtag("#Ngu\u1ed3n_app_gi\u1ea3i_tr\u00ed_KOLA")
                .build();


        SharePhotoContent content1 = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setShareHashtag(shareHashtag)
                .build();
        // Link content exists only for a non-empty url, which the later branch tests again before
        // using it.
        if (url != null && !url.equals("")) {
            content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .setShareHashtag(shareHashtag)
                    .setContentDescription("share.example")
                    .setContentTitle("share.example")
                    .build();
        }


        ShareDialog shareDialog = new ShareDialog(context);

        if (url != null && !url.equals("")) {
            if (content != null) {
                // When canShow returns false the method ends without showing anything or reporting
                // it to the caller.
                if (shareDialog.canShow(content))
                    shareDialog.show(content);
            }

        } else {
            if (shareDialog.canShow(content1))
                shareDialog.show(content1);
        }
    }

    /**
     * Same store-then-web fallback as openMarketWithPackage; shareUsingIntent calls it when the
     * target app is missing.
     */
    public static void openInstallApp(Activity context, String packageUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageUrl)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageUrl)));
        }
    }

    public interface OnBitmapListener {
        void listener(Bitmap bitmap);
    }

    private OnBitmapListener mOnBitmapListener;

    /**
     * Set the listener before calling this; the capture runs on the calling thread and the merge
     * and file write run in an AsyncTask.
     */
    public void captureScreen(final Activity activity) {
        View v = activity.getWindow().getDecorView().getRootView();
        // The drawing cache is enabled only around the copy; Bitmap.createBitmap copies it, so the
        // cache can be released straight after. If the copy throws, the capture is abandoned.
        v.setDrawingCacheEnabled(true);
        try {
            bmp = Bitmap.createBitmap(v.getDrawingCache());
        } catch (Exception e) {
            e.printStackTrace();
            v.setDrawingCacheEnabled(false);
            return;
        }
        v.setDrawingCacheEnabled(false);
        final Bitmap captured = bmp;

        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Merging recycles bmp, so the raw capture must not be used after this call.
                Bitmap bmp2 = bitmapMerge(activity, captured);
                if (bmp2 == null) {
                    return null;
                }

                try {
                    File parentFile = new File(activity.getCacheDir(), "images");

                    // The images directory and its files are removed if present and recreated by
                    // mkdirs before each write.
                    if (parentFile.exists()) {
                        File[] oldFiles = parentFile.listFiles();
                        if (oldFiles != null) {
                            for (File oldFile : oldFiles) {
                                oldFile.delete();
                            }
                        }
                        parentFile.delete();
                    }

                    parentFile.mkdirs();

                    // The static name changes before the file is written, so a share started
                    // during this window points at a file that does not exist yet.
                    shareImageName = String.valueOf(System.currentTimeMillis());

                    FileOutputStream outPutStream = new FileOutputStream(parentFile + "/" + shareImageName + "image" + ".jpg");
                    bmp2.compress(Bitmap.CompressFormat.JPEG, 100, outPutStream);
                    outPutStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The merged bitmap is returned even when writing the file failed, since the
                // IOException is only printed.
                return bmp2;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Runs on the main thread, so the listener can touch views directly.
                enableAsyn = true;

                if (mOnBitmapListener != null && bitmap != null) {
                    mOnBitmapListener.listener(bitmap);
                }
            }
        }.execute();
    }


    /**
     * Builds a display-sized ARGB_8888 canvas and draws the capture inset by margin on the left,
     * right and bottom and by margintop at the top. The frame is decoded at half resolution
     * (inSampleSize 2) and stretched over the whole canvas. For example, on a 1080x1920 display
     * with margin 40 and margintop 200, the capture fills (40,200)-(1040,1880). If anything
     * throws, the return value is null.
     */
    public Bitmap bitmapMerge(Activity context, Bitmap bmp) {
        int height = 0;
        int width = 0;

        DisplayMetrics metrics = new DisplayMetrics();

        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        final int margin = (int) context.getResources().getDimension(R.dimen.margin_image_share);

        Bitmap screenshot = null;

        try {

            screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(screenshot);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 2;

            Bitmap bounder = BitmapFactory.decodeResource(context.getResources(), R.drawable.screen_bound, options);

            Drawable background = new BitmapDrawable(bounder);
            Drawable imageCapture = new BitmapDrawable(bmp);
            background.setBounds(0, 0, width, height);
            imageCapture.setBounds(0 + margin, (int) context.getResources().getDimension(R.dimen.margintop_image_share), screenshot.getWidth() - margin, screenshot.getHeight() - margin);

            // Screenshot is drawn first, the frame image on top of it
            imageCapture.draw(canvas);
            background.draw(canvas);

            // Both source bitmaps are recycled here, including the caller's bmp.
            bounder.recycle();
            bmp.recycle();

        } catch (Exception e) {
            e.printStackTrace();
            if (screenshot != null) {
                screenshot.recycle();
            }
            return null;
        }

        return screenshot;
    }

    /**
     * Kept per instance; null means capture results are dropped.
     */
    public void setOnBitmapListener(OnBitmapListener listener) {
        mOnBitmapListener = listener;
    }

}
