/*
 * Handles the log-switch broadcast meant for this app: when packageName matches the running
 * package and a non-empty logSwitchStatus string arrives, it hands a boolean form of it to g.a,
 * reads a value back via g.b, and rebroadcasts the raw string to this package tagged
 * app_log_switch. Anything else is ignored.
 */
package com.taldarel.monitor.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiyun.logutils.YLog;
import com.taldarel.monitor.util.g;

public class AgentBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = AgentBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            String action = intent.getAction();
            /** 接收改变太空桥日志开关的广播 **/
            if ("com.taldarel.spacebridge.log.switchstatus".equals(action)) {
                YLog.i(TAG, "监听到改变太空桥日志状态开关广播");
                boolean[] logSwitchStatus = new boolean[]{false};
                int[] logSwitchNeedReport = new int[]{0};
                String pkgName = intent.getStringExtra("packageName");
                // A missing packageName extra is null, so the equals check fails and the broadcast
                // is dropped.
                if (context.getPackageName().equals(pkgName)) {
                    String logSwitchStatusStr = intent.getStringExtra("logSwitchStatus");
                    // Only "1" maps to true below; "0" and any other text, e.g. "on", map to
                    // false, while the unchanged raw string is what gets forwarded.
                    if (!TextUtils.isEmpty(logSwitchStatusStr)) {
                        // 存
                        boolean logSwitchStatusChanged = g.a(context, "logSwitchStatus",
                                "0".equals(logSwitchStatusStr) ? false : "1".equals(logSwitchStatusStr));
                        if (logSwitchStatusChanged) {
                            logSwitchStatus[0] = true;
                        }
                        boolean logSwitchStatusStored = g.b(context, "logSwitchStatus", false);
                        if (logSwitchStatusStored == true) {
                            logSwitchNeedReport[0] = 1;
                        } else {
                            logSwitchNeedReport[0] = 0;
                        }
                        // 发送给sdk 请求上报状态
                        Intent msgIntent = new Intent("com.xiyun.spacebridge.iot.service.amqUpdateTopic");
                        // setPackage limits delivery of the rebroadcast to receivers inside this
                        // same app.
                        msgIntent.setPackage(context.getPackageName());
                        msgIntent.putExtra("packageName", context.getPackageName());
                        msgIntent.putExtra("logSwitchStatus", logSwitchStatusStr);
                        msgIntent.putExtra("type", "app_log_switch");
                        context.sendBroadcast(msgIntent);
                    }
                }
            }
        } catch (Exception e) {
            // Catching everything keeps a malformed intent, e.g. a null one failing at getAction,
            // from crashing the receiver.
            e.printStackTrace();
        }
    }
}
