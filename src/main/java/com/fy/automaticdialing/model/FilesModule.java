/*
 * Plain holder for one importable file's display data. Every field is filled through its setter,
 * and nothing here derives size or type from the path, so the code that builds it must keep them
 * consistent.
 */
package com.fy.automaticdialing.model;

/**
 * 导入的文件
 */
public class FilesModule extends CommonModule {
    private String name;//文件名
    private String path;//文件路径
    private String size;//文件大小，如 12KB
    private int type;//类型（0 Txt，1 Excel）
    private long lastModified;//最后修改时间

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Size is display text such as 12KB, so comparing files by size needs the byte count from
     * elsewhere.
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
