/*
 * Supplies URL stream handlers for Java's URL factory hook and logs every request. Only "icy" gets
 * an IcyURLStreamHandler. Returning null for other protocols lets Java use its built-in handlers.
 */
package com.pelneto;

import android.util.Log;

import com.spoledge.aacdecoder.IcyURLStreamHandler;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

class IcyStreamHandlerFactory implements URLStreamHandlerFactory {
    final PelnetoApplication application;

    IcyStreamHandlerFactory(PelnetoApplication application) {
        this.application = application;
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        Log.d("TRYING ICYPROTOCOL", "Asking for stream handler for protocol: '" + protocol + "'");

        if ("icy".equals(protocol)) {
            return new IcyURLStreamHandler();
        }
        return null;
    }
}
