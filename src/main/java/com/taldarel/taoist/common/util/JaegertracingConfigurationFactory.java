/*
 * Builds Jaeger client Configurations from a TaoistTracerConfig: the app name becomes the service
 * name, logSpans and flush interval go to the reporter, and sampler type and param go to the
 * sampler, while the sender always comes from TaoistSenderFactory's test settings in agent mode.
 */
package com.taldarel.taoist.common.util;

import com.taldarel.taoist.common.conf.TaoistTracerConfig;

import io.jaegertracing.Configuration;

public class JaegertracingConfigurationFactory {

    public static Configuration createTestJaegertracingConfiguration () {
        TaoistTracerConfig taoistTraceConfig = new TaoistTracerConfig();
        // A const sampler with param 1 samples every trace; spans are flushed every 100 ms and
        // also logged.
        taoistTraceConfig.withFlushInterval(100)
                         .withLogSpans(true)
                         .withParam("1")
                         .withSamplerType("const");
        return createJaegertracingConfiguration(taoistTraceConfig);
    }

    public static Configuration createJaegertracingConfiguration (TaoistTracerConfig taoistTraceConfig) {
        try {

            Configuration config = new Configuration(taoistTraceConfig.getAppName());
            //配置上报地址

            Configuration.SenderConfiguration senderConfiguration = TaoistSenderFactory.getAgent(TaoistSenderFactory.getTestConfig());
            Configuration.ReporterConfiguration reporterConfig = new Configuration.ReporterConfiguration();
            reporterConfig.withLogSpans(taoistTraceConfig.getLogSpans()).withFlushInterval(taoistTraceConfig.getFlushIntervalMs()).withSender(senderConfiguration);
            //配置采样方式，Sampler.type("const") 判断方式 param 
            Configuration.SamplerConfiguration samplerConfiguration = new Configuration.SamplerConfiguration();
            // param is parsed as an integer, so a non-numeric value like "0.5" throws
            // NumberFormatException, which the catch turns into a null result that callers must
            // check.
            samplerConfiguration.withType(taoistTraceConfig.getSamplerType()).withParam(Integer.valueOf(taoistTraceConfig.getParam()));
            config.withSampler(samplerConfiguration);
            config.withReporter(reporterConfig);
            return config;
        } catch (Exception e){
            return null;
        }

    }
}
