/*
 * Supplies Jaeger sender settings in two modes: agent mode from host and port, or a direct HTTP
 * endpoint with username and password. getConfig and getTestConfig return fresh
 * TaoistSenderConfiguration objects with the same host, port and endpoint, differing only in
 * credentials.
 */
package com.taldarel.taoist.common.util;

import com.taldarel.taoist.common.conf.TaoistSenderConfiguration;

import io.jaegertracing.Configuration;

public class TaoistSenderFactory {




    /**
     * Only agent host and port are copied, so endpoint and credentials in the argument are ignored
     * here.
     */
    public static Configuration.SenderConfiguration getAgent (TaoistSenderConfiguration taoistSenderConfig) {
        Configuration.SenderConfiguration senderConfiguration = new Configuration.SenderConfiguration();
        //jaeger agent 模式
        senderConfiguration
            .withAgentHost(taoistSenderConfig.getAgentHost())
            .withAgentPort(taoistSenderConfig.getAgentPort());
        return senderConfiguration;
    }


    /**
     * Copies endpoint and credentials but not agent host or port.
     */
    public static Configuration.SenderConfiguration getAliyun (TaoistSenderConfiguration taoistSenderConfig) {
        Configuration.SenderConfiguration senderConfiguration = new Configuration.SenderConfiguration();
        senderConfiguration.withEndpoint(taoistSenderConfig.getEndpoint()).withAuthUsername(taoistSenderConfig.getAuthUsername()).withAuthPassword(taoistSenderConfig.getAuthPassword());
        return senderConfiguration;
    }

    /**
     * Each call builds a new object, so a caller can adjust it without affecting others.
     */
    public static TaoistSenderConfiguration getConfig(){
        TaoistSenderConfiguration taoistSenderConfiguration = new TaoistSenderConfiguration();
        taoistSenderConfiguration.withAgentHost("10.200.41.227")
            .withAgentPort(5775)
            .withEndpoint("http://tracing-analysis-dc-bj.aliyuncs.com/api/traces")
            .withAuthUsername("<AUTH_USERNAME>")
            .withAuthPassword("<AUTH_PASSWORD>");
        return taoistSenderConfiguration;
    }

    /**
     * JaegertracingConfigurationFactory passes this test configuration to getAgent.
     */
    public static TaoistSenderConfiguration getTestConfig(){
        TaoistSenderConfiguration taoistSenderConfiguration = new TaoistSenderConfiguration();
        taoistSenderConfiguration.withAgentHost("10.200.41.227")
            .withAgentPort(5775)
            .withEndpoint("http://tracing-analysis-dc-bj.aliyuncs.com/api/traces")
            .withAuthUsername("<TEST_AUTH_USERNAME>")
            .withAuthPassword("<TEST_AUTH_PASSWORD>");
        return taoistSenderConfiguration;
    }
}
