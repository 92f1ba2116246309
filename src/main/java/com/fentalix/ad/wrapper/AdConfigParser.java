/*
 * Turns two XML layouts into AdConfig objects with XmlPullParser, walking events until
 * END_DOCUMENT (1) and acting only on START_TAG (2). parseAdConfig reads the primary server
 * format, and parseMarketConfig reads the per-market backup format keyed by AppInfo.marketId. Both
 * methods close the stream on success and on failure. Both return null for a null stream or for
 * any exception. An exception includes a missing numeric attribute, because Integer.parseInt(null)
 * throws NumberFormatException. Fields that no tag sets keep AdConfig's defaults.
 */
package com.fentalix.ad.wrapper;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public final class AdConfigParser {
   public static AdConfig parseAdConfig(InputStream stream) {
      AdConfig result = null;
      if (stream != null) {
         AdConfig config = new AdConfig();

         try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "utf-8");

            for (int event = parser.getEventType(); event != 1; event = parser.next()) {
               switch(event) {
               case 2:
                  if ("btn".equals(parser.getName())) {
                     // The type attribute selects which switches a btn tag carries: type 1 sets
                     // the container switch and blacklist flag, type 2 sets the offers switch plus
                     // the open-time and point settings, and type 3 sets the push-exit switch;
                     // other types are ignored.
                     switch(Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "type"))) {
                     case 1:
                        config.containerButton = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "adButton"));
                        config.booleanBlacklist = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "booleanBlacklist"));
                        break;
                     case 2:
                        config.showOffersButton = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "adButton"));
                        config.openTime = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "openTime"));
                        config.pointNum = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "pointNum"));
                        config.spendPointCount = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "spendPointCount"));
                        break;
                     case 3:
                        config.pushExitButton = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "adButton"));
                     }
                  }

                  if ("ad_control".equals(parser.getName())) {
                     // This has its own try block, so a failure while reading this element's text
                     // is ignored and parsing continues. A failure anywhere else aborts the whole
                     // parse.
                     try {
                        // nextText moves the parser to the element's end tag, so the loop's next
                        // call continues after it.
                        if ("noset".equals(parser.nextText())) {
                           AdLog.error("", "mobi后台没有这个应用或者没这个渠道，请核查");
                        }
                     } catch (Exception e) {
                     }
                  }
               }
            }

            stream.close();
            return config;
         } catch (Exception e) {
            try {
               stream.close();
            } catch (Exception closeFailed) {
            }
            return result;
         }
      } else {
         return result;
      }
   }

   /**
    * Expects several waps_market elements, one per market, and copies only the one whose id equals
    * AppInfo.marketId. If AppInfo.marketId is null, equals throws, and the method returns null.
    */
   public static AdConfig parseMarketConfig(InputStream stream) {
      AdConfig result = null;
      if (stream != null) {
         AdConfig config = new AdConfig();

         try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "utf-8");
            int event = parser.getEventType();
            boolean isMarketOff = false;

            while(event != 1) {
               switch(event) {
               case 2:
                  if ("waps_market".equals(parser.getName())) {
                     String marketId = parser.getAttributeValue(parser.getNamespace(), "id");
                     if (!AppInfo.marketId.equals(marketId)) {
                        // Leaves the switch, skipping the later tag checks; they could not match a
                        // waps_market tag anyway.
                        break;
                     }

                     config.showOffersButton = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "ad_showOffers"));
                     config.containerButton = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "ad_container"));
                     config.pushExitButton = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "ad_push_exit"));
                     config.openTime = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "open_time"));
                     config.pointNum = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "point_num"));
                     config.spendPointCount = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "spend_point_count"));
                  }

                  if ("app".equals(parser.getName())) {
                     String marketId = parser.getAttributeValue(parser.getNamespace(), "id");
                     // Each app element overwrites the flag, so the most recent app tag before a
                     // market_close decides whether that close applies.
                     isMarketOff = AppInfo.marketId.equals(marketId);
                  }

                  if ("market_close".equals(parser.getName())) {
                     String marketId = parser.nextText();
                     // Example with marketId "5": after <app id="5">,
                     // <market_close>7</market_close> zeroes the three switches, and
                     // <market_close>5</market_close> leaves them unchanged. With no matching app
                     // tag, nothing is zeroed.
                     if (AppInfo.marketId.equals(marketId) || !isMarketOff) {
                        break;
                     }

                     config.showOffersButton = 0;
                     config.containerButton = 0;
                     config.pushExitButton = 0;
                  }
               }

               event = parser.next();
            }

            stream.close();
            return config;
         } catch (Exception e) {
            try {
               stream.close();
            } catch (Exception closeFailed) {
            }
            return result;
         }
      } else {
         return result;
      }
   }
}
