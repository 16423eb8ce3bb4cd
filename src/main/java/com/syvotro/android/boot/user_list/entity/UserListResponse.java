/*
 * Carries one page request's outcome: success flag, error text, total and entities.
 */
package com.syvotro.android.boot.user_list.entity;

import java.util.List;

public class UserListResponse {

    public boolean success;
    public String errorMsg;
    public int total;
    public List<UserEntity> userList;
}
