/*
 * Listener told to reload its user list data when a refresh is broadcast.
 */
package com.syvotro.android.boot.user_list.interactor;

public interface IRefreshUserListOutputPort {

    void notifyAllUserListData();
}
