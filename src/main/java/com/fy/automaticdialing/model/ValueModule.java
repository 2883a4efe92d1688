/*
 * Read-only option pair; with no setters, key and value stay 0 and null unless filled
 * reflectively.
 */
package com.fy.automaticdialing.model;

/**
 * 选项（key 为 1 时表示默认选中）
 */
public class ValueModule {
    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
