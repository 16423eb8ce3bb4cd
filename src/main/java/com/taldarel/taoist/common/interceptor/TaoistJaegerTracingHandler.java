/*
 * Method interceptor that wraps each intercepted call in an OpenTracing span named
 * SimpleClassName.methodName, for example OrderService.create, tagged with the configured app name
 * as component. With no global tracer registered, the call just proceeds untraced.
 */
package com.taldarel.taoist.common.interceptor;

import com.google.common.collect.ImmutableMap;
import com.taldarel.taoist.common.conf.TaoistTracerConfig;
import com.taldarel.taoist.common.util.ExceptionUtils;

import io.opentracing.Scope;
import io.opentracing.Span;
import io.opentracing.Tracer;
import io.opentracing.tag.Tags;
import io.opentracing.util.GlobalTracer;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaoistJaegerTracingHandler implements MethodInterceptor {

    TaoistTracerConfig taoistTraceConfig ;

    public final Logger logger = LoggerFactory.getLogger(getClass());

    public void setTaoistTraceConfig(TaoistTracerConfig taoistTraceConfig) {
        this.taoistTraceConfig = taoistTraceConfig;
    }

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        String className = invocation.getMethod().getDeclaringClass().getSimpleName();
        String methodName = invocation.getMethod().getName();
        String operation = className+"."+methodName;
        if (!GlobalTracer.isRegistered()) {
            return invocation.proceed();
        } else {
            Tracer tracer = GlobalTracer.get();
            Tracer.SpanBuilder spanBuilder = tracer.buildSpan(operation);
            Span span = spanBuilder.start();
            // taoistTraceConfig must be injected through the setter before any traced call,
            // otherwise this line throws before the target runs.
            Tags.COMPONENT.set(span, taoistTraceConfig.getAppName());
            // Passing false means closing the scope does not finish the span; the finally block
            // finishes it once, after the scope has already closed.
            try (Scope scope = tracer.scopeManager().activate(span, false)) {
                return invocation.proceed();
            } catch (Exception e) {
                Tags.ERROR.set(span, true);
                span.log(new ImmutableMap.Builder<String, Object>()
                    .put("event", "error").put("error.kind", e.getClass().getSimpleName()).put("message", e.getMessage()).put("stack", ExceptionUtils.getStackTrace(e)).build());
                throw e;
            } finally {
                span.finish();
            }
        }
    }
}
