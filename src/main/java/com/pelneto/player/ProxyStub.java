/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pelneto.player;

class ProxyStub {
}
