/*
 * Asks for the next page of users matching these filters; the implementation keeps the paging
 * state.
 */
package com.syvotro.android.boot.user_list.interactor;

public interface UserListInputPort {

    void toUserList(int faceStatus, String userName, String orgFullCode, String orgId);
}
