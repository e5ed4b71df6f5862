package com.pelneto.player;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * Connection manager whose operator is built around the given engine, so every connection it opens
 * parses responses with ProxyLineParser.
 */
class ProxyConnectionManager extends SingleClientConnManager {

   final MediaPlayerEngine proxyServer;

   ProxyConnectionManager(MediaPlayerEngine proxy, HttpParams defaults, SchemeRegistry schreg){
      super(defaults, schreg);
      proxyServer = proxy;
   }

   /**
    * Create Connection Operator
    *
    * @param schreg SchemeRegistry
    *
    * @return an instance of {@link ClientConnectionOperator ClientConnectionOperator}
    */
   @Override
   protected ClientConnectionOperator createConnectionOperator(SchemeRegistry schreg) {
      // Hands the engine to each operator it creates.
      return new ProxyConnectionOperator(proxyServer, schreg);
   }
}
