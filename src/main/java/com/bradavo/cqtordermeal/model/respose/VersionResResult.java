/*
 * Payload of seven string fields, each with a getter and setter whose names keep the field's
 * lowercase first letter, such as getmodel and setmodel.
 */
package com.bradavo.cqtordermeal.model.respose;

public class VersionResResult extends ResponseResultBase {

    private static final long serialVersionUID = 1L;

    private String model;

    public String getmodel() {
        return model;
    }

    public void setmodel(String model) {
        this.model = model;
    }

    private String clientUrl;

    public String getclientUrl() {
        return clientUrl;
    }

    public void setclientUrl(String clientUrl) {
        this.clientUrl = clientUrl;
    }

    /**
     * Held as a String, not a boolean, so the value is stored exactly as received, with no parsing
     * or check here.
     */
    private String forceUpdate;

    public String getforceUpdate() {
        return forceUpdate;
    }

    public void setforceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    private String clientVer;

    public String getclientVer() {
        return clientVer;
    }

    public void setclientVer(String clientVer) {
        this.clientVer = clientVer;
    }

    private String channelId;

    public String getchannelId() {
        return channelId;
    }

    public void setchannelId(String channelId) {
        this.channelId = channelId;
    }

    private String updateContent;

    public String getupdateContent() {
        return updateContent;
    }

    public void setupdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    /**
     * Like the other fields, starts as null and is returned exactly as set, so callers must handle
     * a missing value.
     */
    private String property;

    public String getproperty() {
        return property;
    }

    public void setproperty(String property) {
        this.property = property;
    }
}
