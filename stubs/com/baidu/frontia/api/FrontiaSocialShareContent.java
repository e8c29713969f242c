/* Stand-in for Baidu Frontia's share content: what a share sends. */
package com.baidu.frontia.api;

import android.net.Uri;

public class FrontiaSocialShareContent {

    private String title;
    private String content;
    private String linkUrl;
    private Uri imageUri;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
