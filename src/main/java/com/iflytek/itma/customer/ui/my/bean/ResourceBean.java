/*
 * Carries one downloadable resource record in private fields, each with a getter and setter, and
 * can be written out with Java serialization. Every value is stored exactly as given.
 */
package com.iflytek.itma.customer.ui.my.bean;

import java.io.Serializable;

public class ResourceBean implements Serializable {
    /**
     * id : 15
     * repmark : 测试
     * resourceNum : abc
     * enginNum : abc
     * opreator : 测试
     * status : 1
     * resourceName : 测试资源
     * md5 : 123456
     * resourceType : 1
     * sn : abc
     * resourceSize : 35M
     */

    private long id;
    /**
     * A free-text remark that nothing here reads.
     */
    private String repmark;
    /**
     * resourceUrl and createTime do not appear in the sample above.
     */
    private String resourceUrl;
    private String resourceNum;
    private String enginNum;
    private String opreator;
    /**
     * createTime is held as a string, with no parsing or format check here.
     */
    private String createTime;
    /**
     * status and resourceType are plain ints; this class defines no meaning for their codes.
     */
    private int status;
    private String resourceName;
    /**
     * md5 is only stored, and this class never compares it with any file's contents.
     */
    private String md5;
    private int resourceType;
    private String sn;
    /**
     * resourceSize is text, "35M" in the sample, so it must be parsed before it can be summed or
     * compared as a number.
     */
    private String resourceSize;
    /**
     * downloadNet is an int whose values this class does not interpret. It stays 0 until set.
     */
    private int downloadNet;

    /**
     * Every getter returns its field unchanged, so unset strings read back as null and unset
     * numbers as 0.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRepmark() {
        return repmark;
    }

    public void setRepmark(String repmark) {
        this.repmark = repmark;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getResourceNum() {
        return resourceNum;
    }

    public void setResourceNum(String resourceNum) {
        this.resourceNum = resourceNum;
    }

    public String getEnginNum() {
        return enginNum;
    }

    public void setEnginNum(String enginNum) {
        this.enginNum = enginNum;
    }

    public String getOpreator() {
        return opreator;
    }

    public void setOpreator(String opreator) {
        this.opreator = opreator;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getSn() {
        return sn;
    }

    /**
     * sn is a plain string whose format nothing here checks.
     */
    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getResourceSize() {
        return resourceSize;
    }

    public void setResourceSize(String resourceSize) {
        this.resourceSize = resourceSize;
    }

    public int getDownloadNet() {
        return downloadNet;
    }

    public void setDownloadNet(int downloadNet) {
        this.downloadNet = downloadNet;
    }
}
