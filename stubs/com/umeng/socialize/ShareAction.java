// Stand-in for the UMeng social SDK: shares through Android's share chooser (ACTION_SEND with
// the title, and the text and target url); reports onError when no app can take it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private String text = "", title = "", targetUrl = "";
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The image is not sent: the share is plain text.
     */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Android's chooser takes the place of UMeng's share board, and displayList only supplies the
     * platform passed to onError.
     */
    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text + " " + targetUrl);
        try {
            if (send.resolveActivity(activity.getPackageManager()) == null) {
                throw new ActivityNotFoundException("没有可以分享的应用");
            }
            activity.startActivity(Intent.createChooser(send, title));
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(displayList[0], e);
            }
        }
    }
}
