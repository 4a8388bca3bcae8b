package com.sdk.task;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The managers' proxy: methods marked {@link AsyncMethod} (on the interface or the implementation) run later, in
 * call order, on a background thread; every other method runs in the caller as a plain call.
 */
public class AsyncTaskProxyFactoryTest {

    public interface Work {
        @AsyncMethod
        void first(String name);

        void second(String name);

        String now(boolean broken);
    }

    static class Worker implements Work {
        final Thread caller = Thread.currentThread();
        final List<String> log = new CopyOnWriteArrayList<>();
        final CountDownLatch go = new CountDownLatch(1), done = new CountDownLatch(2);

        @Override
        public void first(String name) {
            try {
                go.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            record(name);
        }

        @AsyncMethod
        @Override
        public void second(String name) {
            record(name);
        }

        private void record(String name) {
            log.add(Thread.currentThread() == caller ? name + " in the caller" : name);
            done.countDown();
        }

        @Override
        public String now(boolean broken) {
            if (broken) {
                throw new UnsupportedOperationException("no clock");
            }
            return Thread.currentThread() == caller ? "now" : "elsewhere";
        }
    }

    @Test
    public void asyncMethodsRunLaterInCallOrderOnAnotherThreadAndTheRestPassThrough() throws Exception {
        Worker worker = new Worker();
        Work proxy = AsyncTaskProxyFactory.getProxy((Work) worker);
        proxy.first("a");
        proxy.second("b");
        worker.log.add("returned");
        worker.go.countDown();
        assertTrue(worker.done.await(5, TimeUnit.SECONDS));
        assertEquals("[returned, a, b]", worker.log.toString());

        assertEquals("now", proxy.now(false));
        try {
            proxy.now(true);
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("no clock", e.getMessage());
        }
    }
}
