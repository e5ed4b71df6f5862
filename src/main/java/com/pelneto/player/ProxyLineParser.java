package com.pelneto.player;

import org.apache.http.ParseException;
import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicLineParser;
import org.apache.http.message.ParserCursor;
import org.apache.http.util.CharArrayBuffer;

/**
 * Line parser that also accepts the "ICY 200 OK" status line of SHOUTcast servers, reading ICY as
 * HTTP/1.0; every other line is parsed as usual.
 */
class ProxyLineParser extends BasicLineParser {

   final MediaPlayerEngine proxyServer;

   ProxyLineParser(MediaPlayerEngine proxy) {
      super();
      proxyServer = proxy;
   }

   @Override
   public boolean hasProtocolVersion(CharArrayBuffer buffer, ParserCursor cursor) {
      // ICY is checked first, since the base parser accepts only the HTTP protocol name.
      return isIcy(buffer, cursor) || super.hasProtocolVersion(buffer, cursor);
   }

   @Override
   public ProtocolVersion parseProtocolVersion(CharArrayBuffer buffer, ParserCursor cursor) throws ParseException {
      if (!isIcy(buffer, cursor)) {
         return super.parseProtocolVersion(buffer, cursor);
      }
      // Skips leading blanks so the cursor sits on "ICY", then steps over its 3 characters. "ICY
      // 200 OK" continues with " 200 OK".
      skipWhitespace(buffer, cursor);
      cursor.updatePos(cursor.getPos() + 3);
      return createProtocolVersion(1, 0);
   }

   private static boolean isIcy(CharArrayBuffer buffer, ParserCursor cursor) {
      // Read-only test on the trimmed rest of the line; the cursor does not move.
      return buffer.substringTrimmed(cursor.getPos(), cursor.getUpperBound()).startsWith("ICY");
   }
}
