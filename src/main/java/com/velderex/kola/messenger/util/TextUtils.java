/*
 * View and text helpers: renders HTML into text views with the API-level-appropriate Html.fromHtml
 * overload, copies text to the clipboard, and extracts a YouTube video id from a short or watch
 * URL to build thumbnail image URLs. Every thumbnail builder goes through getYoutubeIdFromUrl.
 */
package com.velderex.kola.messenger.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

public class TextUtils {

    public static String EMPTY = "";

    /**
     * The single heart character U+2764.
     */
    public static String HEART = "\u2764";

    public static void setTextFromHTML(final TextView textView, String htmlString) {
        // A null HTML string leaves the view's current text unchanged.
        if (htmlString == null) return;
        // On API 24+ the flags overload is used with flag 0, the legacy rendering mode; older
        // versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(htmlString, 0));
        } else {
            textView.setText(Html.fromHtml(htmlString));
        }
    }

    public static void setTextFromHTML(final Button textView, String htmlString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(htmlString, 0));
        } else {
            textView.setText(Html.fromHtml(htmlString));
        }
    }


    public static void copyText(Context context, String text){
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is only a user-visible description of the clip; the text itself is what gets
        // pasted.
        ClipData clip = ClipData.newPlainText("english", text);
        clipboard.setPrimaryClip(clip);
    }

    //https://img.youtube.com/vi/fd7eiViKizQ/2.jpg
    //https://img.youtube.com/vi/fd7eiViKizQ/mqdefault.jpg

    //https://youtu.be/fd7eiViKizQ
    //https://www.youtube.com/watch?v=fd7eiViKizQ&t=106s
    //https://www.youtube.com/watch?v=Sh-EWBtL-GE
    public static String getYoutubeIdFromUrl(String youtubeUrl){
        // The URL must be non-null, because contains runs before the empty check; a short link
        // returns everything after "youtu.be/", up to any query string.
        if(youtubeUrl.contains("youtu.be/")){
            return youtubeUrl.split("youtu.be/")[1].split("\\?")[0];
        }
        if(android.text.TextUtils.isEmpty(youtubeUrl)){
            return "";
        }
        String[] arr = youtubeUrl.split("watch\\?v=");
        if(arr.length > 1){
            String[] A = arr[1].split("&");
            String v = A[0];
            v = v.replace("/","");
            return v;
        }
        return "";
    }

    public static String getYoutubeThumNailFromUrl(String youtubeUrl){
        String r = "https://img.youtube.com/vi/"+getYoutubeIdFromUrl(youtubeUrl)+"/mqdefault.jpg";
        return r;
    }
    public static String getYoutubeMQThumNailFromUrl(String youtubeUrl){
        String r = "https://img.youtube.com/vi/"+getYoutubeIdFromUrl(youtubeUrl)+"/mqdefault.jpg";
        return r;
    }
    public static String getYoutubeHQThumNailFromUrl(String youtubeUrl){
        String r = "https://i.ytimg.com/vi/"+ getYoutubeIdFromUrl(youtubeUrl) +"/hqdefault.jpg";
        return r;
    }
    public static String getYoutubeThumNailFromUrl(String youtubeUrl, int img_name){
        // Returns "" when no id can be found instead of a URL with an empty id segment; img_name
        // becomes the image file name, e.g. 2 gives ".../2.jpg".
        if(android.text.TextUtils.isEmpty(getYoutubeIdFromUrl(youtubeUrl))){
            return "";
        }
        String r = "https://img.youtube.com/vi/"+getYoutubeIdFromUrl(youtubeUrl)+"/" + img_name +".jpg";
        return r;
    }

}
