/*
 * Display strings for one user row, including its 1-based row number, and the user's face status.
 */
package com.syvotro.android.boot.user_list.ui;

import com.syvotro.android.boot.entity.ViewModel;

/**
 * 用户列表 ViewModel
 */
public class UserListRecordsViewModel extends ViewModel {
    /** 行索引 */
    public String index;

    public String userName;

    public String userCode;

    public String orgName;

    public int faceStatus;

}
