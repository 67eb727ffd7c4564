/*
 * Describes one file-browser entry by name, an int type and a File, and sorts entries by name,
 * ignoring case.
 */
package com.iflytek.itma.customer.ui.my.bean;

import java.io.File;

public class DirectoryBean implements Comparable<DirectoryBean> {
    private String name;
    private int type;
    private File file;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public int compareTo(DirectoryBean another) {
        // A null name on either side throws. "abc" sorts before "Abd", since case is ignored.
        return String.CASE_INSENSITIVE_ORDER.compare(name, another.name);
    }
}
