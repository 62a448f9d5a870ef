package com.zentenix.interfaces;

/**
 * Callers receive the response untyped and must know its runtime type.
 */
public interface DataLoadedListener {

    /**
     * Interface used in order to track service response events.
     * Concrete implementations of this interface are responsible to handle response events triggered from WebService connectors.
     */
    <T> void onDataLoaded(T response);
}
