// Stand-in for the iFlytek autoupdate SDK (not served by any registry): an update check's answer.
package com.iflytek.autoupdate;

public class UpdateInfo {
    private final UpdateType type;
    private final String version;

    public UpdateInfo(UpdateType type, String version) {
        this.type = type;
        this.version = version;
    }

    public UpdateType getUpdateType() {
        return type;
    }

    public String getDownloadUrl() {
        return "";
    }

    public String getUpdateVersion() {
        return version;
    }

    public String getUpdateInfo() {
        return "";
    }

    public String getUpdateDetail() {
        return "";
    }
}
