/*
 * Callbacks for a page request: startRequest, then success with the page number, or failure.
 * isLasePage is called instead when no pages remain.
 */
package com.syvotro.android.boot.user_list.interactor;

import com.syvotro.android.boot.user_list.entity.UserEntity;

import java.util.List;

public interface UserListOutputPort {

    void startRequest();
    void getUserListSuccess(List<UserEntity> userList, int total, int currentPage);
    void getUserListFailed(String errorMsg);
    void isLasePage();
}
