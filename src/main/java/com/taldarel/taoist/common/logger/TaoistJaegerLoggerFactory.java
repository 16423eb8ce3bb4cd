/*
 * Static-only access point that returns TaoistJaegerLoggerHandler's getSingleton() result; the
 * private constructor blocks instantiation.
 */
package com.taldarel.taoist.common.logger;

public class TaoistJaegerLoggerFactory {

    private TaoistJaegerLoggerFactory(){
        
    }


    public static TaoistJaegerLogger getLogger(){
        return TaoistJaegerLoggerHandler.getSingleton();
    }
}
