/*
 * Registry of refresh listeners, plus a call that tells each registered listener to reload.
 */
package com.syvotro.android.boot.user_list.interactor;

public interface IRefreshUserListInputPort {
    void addOutput(IRefreshUserListOutputPort outputPort);

    void removeOutput(IRefreshUserListOutputPort outputPort);

    void notifyUserListData();
}
