/*
 * Broadcasts a captured face bitmap to every registered output port. Each port is called on the
 * caller's thread, in registration order. Ports may be added or removed at any time, even from
 * inside a callback.
 */
package com.syvotro.android.boot.face.interactor;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FaceCollectUseCase implements FaceCollectInputPort {

    /**
     * Copy-on-write, so each broadcast iterates a snapshot and a port removed mid-broadcast still
     * gets the current bitmap. The same port added twice is called twice.
     */
    private List<FaceCollectOutputPort> outputPorts = new CopyOnWriteArrayList<>();

    @Override
    public void addOutputPort(FaceCollectOutputPort outputPort) {
        outputPorts.add(outputPort);
    }

    @Override
    public void removeOutputPort(FaceCollectOutputPort outputPort) {
        outputPorts.remove(outputPort);
    }

    @Override
    public void faceCollectSuccess(Bitmap imgInfo) {
        for (FaceCollectOutputPort outputPort : outputPorts) {
            outputPort.faceCollectSuccess(imgInfo);
        }
    }
}
