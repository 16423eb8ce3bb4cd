/*
 * Enumerates the four document types a user can be registered with, each carrying the integer code
 * that AddUserPager sends as a string.
 */
package com.syvotro.android.boot.single_home.ui;

/**
 * 证件类型
 */
public enum  GetCardType {
    IDCARD(1), GANGAO(2), TAIWAN(3),FOREIGN(4);

    private int value;

    GetCardType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
