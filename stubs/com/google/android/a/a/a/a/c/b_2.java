// Stand-in for one of the Cast companion library's exceptions.
package com.google.android.a.a.a.a.c;

public class b_2 extends Exception {
}
