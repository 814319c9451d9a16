// Stand-in for com.stevenhu's ADInfo: one banner advert (image url, text, ids and the screen a tap
// opens with its parameters).
package com.stevenhu.android.phone.bean;

public class ADInfo {
    private String id1;
    private String id2;
    private String id3;
    private String url;
    private String content;
    private String msg;
    private String android_activity;
    private String android_params;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId1(String id1) {
        this.id1 = id1;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public void setId3(String id3) {
        this.id3 = id3;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAndroid_activity() {
        return android_activity;
    }

    public void setAndroid_activity(String android_activity) {
        this.android_activity = android_activity;
    }

    public String getAndroid_params() {
        return android_params;
    }

    public void setAndroid_params(String android_params) {
        this.android_params = android_params;
    }
}
