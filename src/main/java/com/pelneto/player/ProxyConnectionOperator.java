/*
 * Creates HttpClient connections whose response parser is a ProxyLineParser bound to one
 * MediaPlayerEngine.
 */
package com.pelneto.player;

import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;

class ProxyConnectionOperator extends DefaultClientConnectionOperator {

   final MediaPlayerEngine proxyServer;

   public ProxyConnectionOperator(MediaPlayerEngine proxy, SchemeRegistry schreg) {
      super(schreg);
      proxyServer = proxy;
   }

   /**
    * Create a new connection
    *
    * @return the new connection
    */
   @Override
   public OperatedClientConnection createConnection() {
      // Every connection made here gets this operator's engine, so its responses are parsed
      // through that engine.
      return new ProxyClientConnection(proxyServer);
   }
}
