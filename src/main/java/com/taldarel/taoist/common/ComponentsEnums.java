/*
 * Enumerates third-party components, each pairing a lookup code, identical to its constant name,
 * with a display label; a static map built once at class load resolves codes back to constants.
 */
package com.taldarel.taoist.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件
 */
public enum ComponentsEnums {
    /**
     * 口碑SDK
     */
    alipay_sdk_java("alipay_sdk_java", "口碑SDK"),
    /**
     * 【推送服务】阿里云推送
     */
    aliyun_java_sdk("aliyun_java_sdk", "阿里推送"),
    /** dubbo */
    dubbo("dubbo","dubbo"),
    /**
     * 【推送服务】个推推送
     */
    gexin_rp_sdk("gexin_rp_sdk", "个推推送"),
    /** httpclient */
    httpclient("httpclient","httpclient"),
    /**
     * 【推送服务】直联推送
     */
    javapns("javapns", "直联推送"),
    /**
     * 【推送服务】极光推送
     */
    jpush_client("jpush_client", "极光推送"),
    /**
     * 【推送服务】异步消息
     */
    notifyserver("notifyserver", "消息中间件"),
    /**
     * 【推送服务】Android客户端
     */
    okhttp3("okhttp3", "Android"),
    /**
     *【数据存储服务】内存数据库
     */
    redis("redis","Redis"),
    /**
     * 【推送服务】信鸽推送
     */
    xinge("xinge", "信鸽推送");



    ComponentsEnums(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }
    private String code;
    private String desc;



    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private static final Map<String,ComponentsEnums> codeMap = new HashMap<String,ComponentsEnums>();

    /**
     * Returns null for an unknown or null code; e.g. "redis" yields redis, but "Redis" yields null
     * because keys are case-sensitive.
     */
    public static ComponentsEnums valueOfCode(String key) {
        return codeMap.get(key);
    }

    static {
        // Static initialisers run after every constant exists, so values() is complete here; a
        // repeated code would leave the later constant in the map.
        for (ComponentsEnums e : ComponentsEnums.values()) {
        	codeMap.put(e.code, e);
        }
    }

}
