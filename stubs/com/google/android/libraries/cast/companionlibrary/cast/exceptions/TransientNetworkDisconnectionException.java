// Stand-in for the Cast companion library's TransientNetworkDisconnectionException.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
}
