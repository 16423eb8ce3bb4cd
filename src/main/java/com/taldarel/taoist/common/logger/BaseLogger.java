/*
 * Runs an OpTemplate action against the currently active span, silently doing nothing when no
 * global tracer is registered, no scope is active, or the active scope holds no span.
 */
package com.taldarel.taoist.common.logger;

import io.opentracing.Scope;
import io.opentracing.Span;
import io.opentracing.Tracer;
import io.opentracing.util.GlobalTracer;

public class BaseLogger {



    public void execLogger(OpTemplate opTemplate) {

        if (!GlobalTracer.isRegistered()) {
            return ;
        } else {
            Tracer tracer = GlobalTracer.get();
            Scope scope = tracer.scopeManager().active();
            // 当前没有活动的 scope
            if (scope == null) {
                return ;
            }
            Span span = scope.span();
            if (span == null) {
                return ;
            }
            opTemplate.doAction(span);
        }
    }
}
