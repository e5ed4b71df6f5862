package com.pelneto.player;

import org.apache.http.HttpResponseFactory;
import org.apache.http.impl.conn.DefaultClientConnection;
import org.apache.http.impl.conn.DefaultResponseParser;
import org.apache.http.io.HttpMessageParser;
import org.apache.http.io.SessionInputBuffer;
import org.apache.http.params.HttpParams;

/**
 * Connection that keeps the stock HTTP handling except for how response lines are parsed.
 */
class ProxyClientConnection extends DefaultClientConnection{

   final MediaPlayerEngine proxyServer;

   ProxyClientConnection(MediaPlayerEngine proxy){
      super();
      proxyServer = proxy;
   }
   /**
    * Creates an instance of HttpMessageParser to be used to
    * parse incoming response's status line and headers.
    *
    * @param buffer the session input buffer.
    * @param responseFactory the response factory.
    * @param params HTTP parameters.
    * @return the response parser.
    */
   @Override
   protected HttpMessageParser createResponseParser(SessionInputBuffer buffer, HttpResponseFactory responseFactory, HttpParams params) {
      // Keeps DefaultResponseParser but swaps its line parser for ProxyLineParser, so status lines
      // and headers are read with access to the engine.
      return new DefaultResponseParser(buffer, new ProxyLineParser(proxyServer), responseFactory, params);
   }
}
