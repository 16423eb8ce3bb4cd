/*
 * Traces each request made through an OkHttp client as an OpenTracing client span. The constructor
 * settles on one tracer, preferring the globally registered one. intercept builds a span named
 * after the URL path, tags the method, URL and kind, and injects the span context into the
 * outgoing headers. It then proceeds down the chain with the span active. The status code or the
 * failure is recorded on the span, which is finished in every case, and failures are rethrown
 * unchanged.
 */
package com.taldarel.taoist.okhttp3;

import com.google.common.collect.ImmutableMap;
import com.taldarel.taoist.common.ComponentsEnums;
import com.taldarel.taoist.common.conf.TaoistTracerConfig;
import com.taldarel.taoist.common.util.ExceptionUtils;
import com.taldarel.taoist.common.util.JaegertracingConfigurationFactory;

import io.jaegertracing.Configuration;
import io.opentracing.Scope;
import io.opentracing.Span;
import io.opentracing.Tracer;
import io.opentracing.propagation.Format;
import io.opentracing.propagation.TextMap;
import io.opentracing.tag.Tags;
import io.opentracing.util.GlobalTracer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


/**
 * 封装okhttp3 client 发送的http信息
 *
 * Interceptor to trace okhttp client requests.
 */
public class TaoistJaegerokhttpInterceptor implements Interceptor {

  /**
   * Uses the runtime class, so subclasses log under their own name.
   */
  public final Logger logger = LoggerFactory.getLogger(this.getClass());

  Tracer tracer;


  /**
   * Reuses the process-wide tracer when one is already registered. Otherwise it builds one from
   * the config and registers it globally, so later interceptors share it. A config that cannot be
   * built leaves the global tracer, which records nothing until a tracer is registered.
   */
  TaoistJaegerokhttpInterceptor(TaoistTracerConfig taoistTraceConfig) {
    if (GlobalTracer.isRegistered()) {
      tracer = GlobalTracer.get();
        } else {
            // register a tracer itself.
      Configuration configuration = JaegertracingConfigurationFactory.createJaegertracingConfiguration(taoistTraceConfig);
      if (configuration != null) {
        tracer = configuration.getTracer();
        GlobalTracer.register(tracer);
      } else {
        tracer = GlobalTracer.get();
      }
    }
  }

  public static Interceptor create(TaoistTracerConfig taoistTraceConfig) {
    return new TaoistJaegerokhttpInterceptor(taoistTraceConfig);
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    logger.info("okhttp3 intercetor start");
    Request request = chain.request();
    final Request.Builder requestBuilder = request.newBuilder();

    // Named by the encoded path only, so requests that differ only in their query share a span
    // name.
    Tracer.SpanBuilder spanBuilder = tracer.buildSpan(path(request));

    spanBuilder.withTag(Tags.HTTP_METHOD.getKey(), request.method());// "HTTP_METHOD"
    spanBuilder.withTag(Tags.HTTP_URL.getKey(), url(request));// "HTTP_URL"
    spanBuilder.withTag(Tags.SPAN_KIND.getKey(), "client");// "SPAN_KIND"



    final Span span = spanBuilder.start();

    // Copies the trace context into request headers via the builder; header() replaces any
    // existing header of the same name.
    tracer.inject(span.context(), Format.Builtin.TEXT_MAP, new TextMap() {
      @Override
      public Iterator<Map.Entry<String, String>> iterator() {
        // Injection only writes, so reading this carrier is refused.
        throw new UnsupportedOperationException(
            "TextMapInjectAdapter should only be used with Tracer.inject()");
      }

      @Override
      public void put(String key, String value) {
        logger.info(key + "okhttp3 ----------------------- " + value);
        requestBuilder.header(key, value);
      }
    });

    // Called before proceed; chain.connection() is null for application interceptors, so peer tags
    // appear only when this is installed as a network interceptor.
    parseRouteAddress(chain, span);

    Response response;
    // Passing false means closing the scope does not finish the span; the finally block does that
    // exactly once.
    try (Scope scope = tracer.scopeManager().activate(span, false)) {
      Tags.COMPONENT.set(span, ComponentsEnums.okhttp3.getCode());
      // The rebuilt request, not the original, goes down the chain so the injected headers are
      // sent.
      response = chain.proceed(requestBuilder.build());
      Tags.HTTP_STATUS.set(span, statusCodeAsInt(response));
    } catch (Exception e) {
      // Catching Exception and rethrowing the same variable still lets the method declare only
      // IOException, while runtime failures are also recorded.
      Tags.ERROR.set(span, true);
      span.log(ImmutableMap.<String, Object>builder()
          .put("event", "error")
          .put("error.kind", e.getClass().getSimpleName())
          .put("message", e.getMessage())
          .put("stack", ExceptionUtils.getStackTrace(e))
          .build());
      throw e;
    } finally {
      logger.info("demo finished");
      span.finish();
    }

    return response;
  }

  static void parseRouteAddress(Chain chain, Span span) {
    Connection connection = chain.connection();
    if (connection == null) return;
    // route() is read only once the connection is known to be non-null, and getHostString avoids a
    // reverse DNS lookup.
    InetSocketAddress socketAddress = connection.route().socketAddress();
    Tags.PEER_HOSTNAME.set(span, socketAddress.getHostString());
    Tags.PEER_PORT.set(span, socketAddress.getPort());
  }

  static String method(Request request) {
    return request.method();
  }

  static String path(Request request) {
    return request.url().encodedPath();
  }

  static String url(Request request) {
    return request.url().toString();
  }

  static String requestHeader(Request request, String name) {
    return request.header(name);
  }

  public int statusCodeAsInt(Response response) {
    return response.code();
  }

}
