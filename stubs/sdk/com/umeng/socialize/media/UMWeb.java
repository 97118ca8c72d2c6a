// Stand-in for the Umeng share SDK, which no registry serves: a web link to share. Nothing is shared here,
// so its parts are only taken.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
