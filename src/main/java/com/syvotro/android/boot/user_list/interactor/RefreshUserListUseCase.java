package com.syvotro.android.boot.user_list.interactor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Broadcasts a refresh to every registered listener.
 */
public class RefreshUserListUseCase implements IRefreshUserListInputPort {

    private List<IRefreshUserListOutputPort> outputPorts;

    public RefreshUserListUseCase() {
        // Copy-on-write lets other threads add or remove listeners while a notification loop is
        // running.
        outputPorts = new CopyOnWriteArrayList<>();
    }

    @Override
    public void addOutput(IRefreshUserListOutputPort outputPort) {
        outputPorts.add(outputPort);
    }

    @Override
    public void removeOutput(IRefreshUserListOutputPort outputPort) {
        outputPorts.remove(outputPort);
    }

    @Override
    public void notifyUserListData() {
        // Walks a snapshot from the end, so listeners removed during the loop do not shift the
        // ones still to be notified.
        List<IRefreshUserListOutputPort> ports = new ArrayList<>(outputPorts);
        for (int i = ports.size() - 1; i >=0; i--) {
            ports.get(i).notifyAllUserListData();
        }
    }
}
