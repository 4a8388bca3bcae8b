/*
 * Wraps an object in a reflection proxy so that selected void methods run later on one shared
 * background thread, while all other calls run on the caller's thread. invoke picks the path for
 * each call, and isAsync looks for the annotation. Async calls return null at once and their
 * failures are only logged; sync calls rethrow the target's own exception.
 */
package com.sdk.task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 为管理类生成代理: 标注了 {@link AsyncMethod} (接口或实现上) 且无返回值的方法
 * 按调用顺序在后台线程执行, 其余方法直接调用
 */
public class AsyncTaskProxyFactory {

    private static final Logger logger = LoggerFactory.getLogger(AsyncTaskProxyFactory.class);

    /**
     * One daemon thread: tasks run strictly one after another, and the thread does not keep the
     * JVM from exiting.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "sdk-async");
            thread.setDaemon(true);
            return thread;
        }
    });

    @SuppressWarnings("unchecked")
    public static <T> T getProxy(final T target) {
        Class<?> type = target.getClass();
        // getInterfaces lists only the interfaces the class itself declares, so T must be one of
        // those; interfaces declared on superclasses are not proxied.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), type.getInterfaces(), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                if (method.getReturnType() == void.class && isAsync(target, method)) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                method.invoke(target, args);
                            } catch (InvocationTargetException e) {
                                logger.error("async " + method.getName() + " failed", e.getCause());
                            } catch (IllegalAccessException e) {
                                logger.error("async " + method.getName() + " failed", e);
                            }
                        }
                    });
                    return null;
                }
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    // Unwrapping lets callers see the target's own exception rather than the
                    // reflection wrapper.
                    throw e.getCause();
                }
            }
        });
    }

    private static boolean isAsync(Object target, Method method) {
        if (method.isAnnotationPresent(AsyncMethod.class)) {
            return true;
        }
        try {
            // getMethod searches public methods, so an annotation on the implementing class counts
            // even when the interface method lacks it.
            return target.getClass().getMethod(method.getName(), method.getParameterTypes())
                    .isAnnotationPresent(AsyncMethod.class);
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
