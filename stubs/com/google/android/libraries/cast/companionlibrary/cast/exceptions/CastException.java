// Stand-in for the Cast companion library's CastException.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class CastException extends Exception {
}
