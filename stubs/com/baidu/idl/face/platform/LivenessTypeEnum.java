// Stand-in for the Baidu face SDK's com.baidu.idl.face.platform.LivenessTypeEnum.
package com.baidu.idl.face.platform;

/** Liveness actions the user can be asked for. */
public enum LivenessTypeEnum {
    Eye
}
