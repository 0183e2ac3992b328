/*
 * A client casts the IBinder it gets on connection to this type and calls getService to reach the
 * service object directly. This works only within the same process.
 */
package com.mivorio.dev245803.app278250;

import android.app.Service;
import android.os.Binder;

/** Binder that hands a bound client the service object itself. */
public class ServiceBinder<T extends Service> extends Binder {
	private final T service;

	public ServiceBinder(T service) {
		this.service = service;
	}

	public T getService() {
		return service;
	}
}
