// Stand-in for the monitor SDK's obfuscated job handler com.taldarel.monitor.service.b.
package com.taldarel.monitor.service;

import android.content.Context;
import android.os.Bundle;

import com.taldarel.monitor.util.e;

/** Takes a scheduled job's extras; the SDK that would act on them isn't there, so they are logged. */
class b {

    static void a(Context context, Bundle extras) {
        e.c("job for " + context.getPackageName() + ": " + extras);
    }
}
