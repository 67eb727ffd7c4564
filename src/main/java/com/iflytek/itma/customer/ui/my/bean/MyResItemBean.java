/*
 * Describes one downloadable resource and its download progress, with a getter and setter for each
 * field. Name, path and size start at fixed non-empty defaults, while file name and URL start
 * null. Equality and hashing use only the name and the download URL.
 */
package com.iflytek.itma.customer.ui.my.bean;

public class MyResItemBean {
    private String resName = "resName";
    private String resFileName;
    private String resPath = "resPath";
    private long resSize = 5;
    private String downloadUrl;

    private int downloadStatus = -1;//None = -1,UnStart = 0，Started = 1，Loading = 2，LoadingPaused = 3，Installed =4 ，LoadingFailed= 5

    /**
     * No range is enforced; any int passed to the setter is kept.
     */
    private int downloadProgress;//资源下载进度


    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getResFileName() {
        return resFileName;
    }

    public void setResFileName(String resFileName) {
        this.resFileName = resFileName;
    }

    public String getResPath() {
        return resPath;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public long getResSize() {
        return resSize;
    }

    public void setResSize(long resSize) {
        this.resSize = resSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    @Override
    public String toString() {
        return "MyResItemBean [" +
                "resName = " + resName + ", " +
                "resFileName = " + resFileName + ", " +
                "resPath = " + resPath + ", " +
                "resSize = " + resSize + ", " +
                "downloadUrl = " + downloadUrl + ", " +
                "downloadStatus = " + downloadStatus + ", " +
                "downloadProgress = " + downloadProgress +
                "]";
    }

    /**
     * Two items with the same name and URL are equal even if status, progress, path or size
     * differ, so a list search finds the entry whatever its download state; a null field matches
     * only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MyResItemBean that = (MyResItemBean) o;

        if (resName != null ? !resName.equals(that.resName) : that.resName != null) return false;
        return downloadUrl != null ? downloadUrl.equals(that.downloadUrl) : that.downloadUrl == null;

    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal items hash alike; e.g. name "a" (hash
        // 97) with a null URL gives 31 * 97 + 0 = 3007. Changing either field while the item is in
        // a hash set or is a map key leaves it under the old hash.
        int result = resName != null ? resName.hashCode() : 0;
        result = 31 * result + (downloadUrl != null ? downloadUrl.hashCode() : 0);
        return result;
    }
}
