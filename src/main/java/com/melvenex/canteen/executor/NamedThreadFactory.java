/*
 * Creates threads for a thread pool, naming each from a fixed prefix plus a running counter and
 * passing the task, together with this factory and its priority field, into a PriorityRunnable
 * wrapper.
 */
package com.melvenex.canteen.executor;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于线程池自定义线程工厂
 */
public class NamedThreadFactory implements ThreadFactory {

    private String namePrefix;

    @SuppressWarnings("FieldCanBeLocal")
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    int priority;

    public NamedThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        // getAndIncrement keeps suffixes distinct under concurrent calls: with prefix "io-", the
        // first threads are "io-1", then "io-2".
        return new Thread(new PriorityRunnable(this, runnable), namePrefix + threadNumber.getAndIncrement());
    }
}
