package com.pelneto;

/*!
 * \brief Generic callback interface.
 */
public interface Callback {
    /*! Called when the operation is finished. */
    void onFinished();
    /*! Called with boolean result */
    void onResult(Boolean result);
}
