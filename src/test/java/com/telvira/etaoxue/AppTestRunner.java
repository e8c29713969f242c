package com.telvira.etaoxue;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.lang.reflect.Method;

import backend.BackendServer;

/**
 * Robolectric, with one stand-in server for the whole run: the server's classes and this holder
 * stay outside each sandbox's class loader, so tests of every sandbox talk to the same server.
 */
public class AppTestRunner extends RobolectricTestRunner {

    /**
     * Static and loaded outside the sandboxes, so one instance serves every test in the JVM.
     */
    private static BackendServer server;

    /** The server runs before any app is created: MyApplication asks it for the guest token. */
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            // Started here, before any application object exists, because MyApplication requests a
            // guest token at creation.
            server();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Sandbox loaders leave these classes to the parent loader. Without this, each sandbox
        // would get its own copy of the static field and try to bind the port again.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.").doNotAcquireClass(AppTestRunner.class).build();
    }

    /** The app's background work ends inside the test, and its windows close: see TestSupport.settle. */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            // Loaded through the sandbox's own loader so settle acts on that sandbox's state
            // rather than on a separate copy.
            bootstrappedMethod.getDeclaringClass().getClassLoader()
                    .loadClass("com.telvira.etaoxue.TestSupport").getMethod("settle").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            // Robolectric's teardown runs even when settle throws.
            super.afterTest(method, bootstrappedMethod);
        }
    }

    /**
     * Synchronized so runners created in parallel cannot start two servers on port 8090.
     */
    public static synchronized BackendServer server() throws IOException {
        if (server == null) {
            server = new BackendServer(8090);
            server.start();
        }
        return server;
    }
}
