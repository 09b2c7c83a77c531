package com.mivorio.dev535138.app795803;

import android.os.Binder;

/**
 * The binder a local service hands its clients, giving them the service itself.
 */
public class ServiceBinder<T> extends Binder {

    private final T service;

    public ServiceBinder(T service) {
        this.service = service;
    }

    public T getService() {
        return service;
    }
}
