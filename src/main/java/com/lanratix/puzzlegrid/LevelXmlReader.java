/*
 * Reads level definitions from a compiled XML resource through Android's XmlResourceParser and
 * appends them to GameConfig.levels. The parser is opened in the constructor and closed at the end
 * of loadLevels, so each reader serves a single load.
 */
package com.lanratix.puzzlegrid;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LevelXmlReader {
   XmlResourceParser xmlParser;
   /**
    * Counts Level elements over the reader's life; loadLevels adds to it without resetting it.
    */
   int parsedCount;

   public LevelXmlReader(int resourceId) {
      this.xmlParser = GameActivity.getAppContext().getResources().getXml(resourceId);
   }

   /**
    * Adds one LevelInfo to GameConfig.levels for each Level element, matched without regard
    * to case. levels must already exist. Returns how many Level elements were read.
    */
   public final int loadLevels() {
      try {
         this.xmlParser.next();
      } catch (XmlPullParserException exc) {
         exc.printStackTrace();
      } catch (IOException exc) {
         exc.printStackTrace();
      }

      // 0 is XmlPullParser.START_DOCUMENT, so if getEventType fails the loop treats it as the
      // document start and moves on.
      int eventType = 0;
      try {
         eventType = this.xmlParser.getEventType();
      } catch (XmlPullParserException exc) {
         exc.printStackTrace();
      }

      // If a read error leaves the event type unchanged, this loop can repeat forever.
      while (eventType != XmlPullParser.END_DOCUMENT) {
         if (eventType != XmlPullParser.START_DOCUMENT) {
            // Only start tags are examined; text, end tags and other events go straight to next().
            if (eventType == XmlPullParser.START_TAG) {
               String elementName = this.xmlParser.getName();
               if (elementName.equalsIgnoreCase("Level")) {

                  // Missing integer attributes come back as -2. A missing name attribute gives
                  // null and split then throws NullPointerException, so every Level element needs
                  // a name; "world_3" becomes "world", and a name with no underscore is kept
                  // whole.
                  int type = this.xmlParser.getAttributeIntValue((String) null, "type", -2);
                  LevelInfo levelInfo = LevelInfo.create(
                          this.xmlParser.getAttributeValue((String) null, "file"),
                          this.xmlParser.getAttributeValue((String) null, "name").split("_")[0],
                          this.xmlParser.getAttributeIntValue((String) null, "lvlNum", -2),
                          this.xmlParser.getAttributeIntValue((String) null, "achBlocksMax", -2),
                          type,
                          this.xmlParser.getAttributeIntValue((String) null, "ulockReq", -2));
                  GameConfig.levels.add(levelInfo);
                  this.parsedCount++;
               }
            }
         }

         try {
            eventType = this.xmlParser.next();
         } catch (XmlPullParserException exc) {
            exc.printStackTrace();
         } catch (IOException exc) {
            exc.printStackTrace();
         }
      }

      this.xmlParser.close();
      return this.parsedCount;
   }
}
