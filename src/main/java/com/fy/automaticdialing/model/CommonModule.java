/*
 * Base class of the model types here, giving each a number key, an id string and a value string.
 * Being Serializable lets subclass instances go through Java serialization when all their fields
 * allow it.
 */
package com.fy.automaticdialing.model;

import java.io.Serializable;

public class CommonModule implements Serializable {
    private int commonKey = 0;//存储位置标记为，0为初始化的值
    private String commonId;//存储key 是ID或者Code
    private String commonValue;

    public int getCommonKey() {
        return commonKey;
    }

    public void setCommonKey(int commonKey) {
        this.commonKey = commonKey;
    }

    public String getCommonId() {
        return commonId;
    }

    public void setCommonId(String commonId) {
        this.commonId = commonId;
    }

    public String getCommonValue() {
        return commonValue;
    }

    public void setCommonValue(String commonValue) {
        this.commonValue = commonValue;
    }


}
