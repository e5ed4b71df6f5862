package com.qualcomm.qce.allplay.controllersdk;

/**
 * Provides a callback mechanism such that the owner of the callback can update its state based on the result of a
 * controller request.
 * 
 * {@hide}
 */
public interface IControllerCallback {
    /**
     * Called with the result of a controller request.
     * 
     * @param result
     *            The result of the request.
     */
    void call(Error result);
}
