package com.fy.automaticdialing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;
import java.io.IOException;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against one backend stand-in for the whole test JVM: the app reaches it through
 * the proxy setting that surefire's argLine gives. The stand-in and this class stay outside Robolectric's sandbox,
 * so every test sees the same server.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static BackendServer server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (AppTestRunner.class) {
            if (server == null) {
                File state = new File("target/test-backend-state.json");
                state.delete();
                try {
                    server = BackendServer.start(Integer.getInteger("backend.port", 18080), state, new File("stubs/backend/data"));
                } catch (IOException e) {
                    throw new InitializationError(e);
                }
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
