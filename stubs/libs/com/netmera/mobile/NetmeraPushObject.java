// Stand-in for the Netmera SDK's NetmeraPushObject (one push message and its read status).
package com.netmera.mobile;

import java.util.Date;
import java.util.Map;

public class NetmeraPushObject {
    public enum PushStatus { NEW, READ }

    public enum PushType { PLAIN, RICH }

    private String message, title, notificationId;
    private Date createDate;
    private Map<String, String> customData;
    private PushType pushType;
    private PushStatus pushStatus;

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getNotificationId() { return notificationId; }

    public void setNotificationId(String notificationId) { this.notificationId = notificationId; }

    public Date getCreateDate() { return createDate; }

    public void setCreateDate(Date createDate) { this.createDate = createDate; }

    public Map<String, String> getCustomData() { return customData; }

    public void setCustomData(Map<String, String> customData) { this.customData = customData; }

    public PushType getPushType() { return pushType; }

    public void setPushType(PushType pushType) { this.pushType = pushType; }

    public PushStatus getPushStatus() { return pushStatus; }

    public void setPushStatus(PushStatus pushStatus) { this.pushStatus = pushStatus; }
}
