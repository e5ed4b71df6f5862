package com.pelneto;

/*!
 * \brief Generic callback interface.
 */
public interface Callback {
    /*! Called before the operation starts. */
    void onStarted();
    /*! Called with boolean result */
    void onResult(Boolean result);
}
