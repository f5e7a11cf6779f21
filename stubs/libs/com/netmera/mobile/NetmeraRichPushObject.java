// Stand-in for the Netmera SDK's NetmeraRichPushObject (a push with HTML content shown in a WebView).
package com.netmera.mobile;

import android.text.TextUtils;
import android.webkit.WebView;

public class NetmeraRichPushObject extends NetmeraPushObject {
    private String richPushHtml, injectScript;

    public NetmeraRichPushObject() {
    }

    public String getRichPushHtml() { return richPushHtml; }

    public void setRichPushHtml(String richPushHtml) { this.richPushHtml = richPushHtml; }

    public String getInjectScript() { return injectScript; }

    public void setInjectScript(String injectScript) { this.injectScript = injectScript; }

    // A plain push has no HTML; its message text is shown instead.
    public void show(WebView webView) {
        String html = richPushHtml != null ? richPushHtml
                : TextUtils.htmlEncode(getMessage() == null ? "" : getMessage());
        if (!TextUtils.isEmpty(injectScript))
            html += "<script>" + injectScript + "</script>";
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    NetmeraRichPushObject copy() {
        NetmeraRichPushObject c = new NetmeraRichPushObject();
        c.setMessage(getMessage());
        c.setTitle(getTitle());
        c.setNotificationId(getNotificationId());
        c.setCreateDate(getCreateDate());
        c.setCustomData(getCustomData());
        c.setPushType(getPushType());
        c.setPushStatus(getPushStatus());
        c.richPushHtml = richPushHtml;
        c.injectScript = injectScript;
        return c;
    }
}
