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

   /* The engine of the manager this thread is building: the parent constructor asks for the
      operator, which makes the first connection, before proxyServer is set */
   private static final ThreadLocal<MediaPlayerEngine> building = new ThreadLocal<MediaPlayerEngine>();

   final MediaPlayerEngine proxyServer;

   ProxyConnectionManager(MediaPlayerEngine proxy, HttpParams defaults, SchemeRegistry schreg){
      super(withEngine(proxy, defaults), schreg);
      building.remove();
      proxyServer = proxy;
   }

   private static HttpParams withEngine(MediaPlayerEngine proxy, HttpParams defaults) {
      building.set(proxy);
      return defaults;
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
      return new ProxyConnectionOperator(building.get(), schreg);
   }
}
