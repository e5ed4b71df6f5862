// Stand-in for the Cast companion library's NoConnectionException.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class NoConnectionException extends Exception {
}
