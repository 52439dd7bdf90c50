/*
 * Runnable handed to the thread that BootService starts in onStartCommand; run calls back into the
 * service's runWorker, so alarm registration and stopSelf happen off the main thread.
 */
package com.galvadex.telefm.util.boot;

/**
 * Worker to run alarm registration
 */
final class BootServiceWorker implements Runnable {
    private final BootService service;

    private BootServiceWorker(BootService service) {
        this.service = service;
    }

    private static Runnable newInstance(BootService service) {
        return new BootServiceWorker(service);
    }

    public static Runnable create(final BootService service) {
        return new BootServiceWorker(service);
    }

    @Override
    public void run() {
        service.runWorker();
    }
}
