package com.lanratix.puzzlegrid;

import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the level resource named by a file name and fills the current level's cells and the
 * registered pieces from it, one pass per loadLevel call.
 */
public final class LevelXmlParser
{
    /**
     * Set while reading the grid: false after a disabled cell, true after an
     * enabled one
     */
    boolean hasCells;

    /**
     * Counts the piece tags read by loadLevel.
     */
    int pieceCount;

    /**
     * Parses a level file and stores the parsed information in the current
     * {@link Level} and in the pieces. All information is extracted by the
     * tag names that are expected.
     */
    public LevelXmlParser(String fileName)
    {
        // Level layout:
        // <Width>..</Width> and <Height>..</Height> hold the grid size,
        // <P id w h dupId sX sY Count> describes a piece,
        // <G>..</G> holds one character per grid cell ('~' disabled cell,
        // '!' and '#' prefix the next character).

        // Strip the ".xml" extension and look the resource up by its lower
        // case name.
        String finalFileName = fileName.substring(0, fileName.length() - 4)
                .toLowerCase();

        Log.d("xmlparser", finalFileName);

        // getIdentifier returns 0 when no resource of that name exists, and getXml(0) then throws,
        // which leaves parser null.
        int id = GameActivity.getInstance().getResources().getIdentifier(
                finalFileName, "xml", "com.lanratix.puzzlegrid");

        Log.d("xmlparser", "" + id);

        try
        {
            parser = GameActivity.getInstance().getResources().getXml(id);
        }
        catch (Exception w)
        {
            // A null parser makes loadLevel return -1 instead of reading anything.
            parser = null;
        }

    }

    /**
     * Walks the parser through the nodes and fills the {@link Level} object
     * and the pieces with the parsed information. Returns the piece count, or
     * -1 if no level resource was found.
     */
    public final int loadLevel()
    {
        boolean readingWidth = false;
        boolean readingHeight = false;
        boolean readingGrid = false;
        if (parser != null)
        {
            // just making sure we are at the beginning of the file
            try
            {
                // Read errors are only printed, so parsing goes on from whatever event the parser
                // reports next.
                parser.next();
            }
            catch (XmlPullParserException e1)
            {
                e1.printStackTrace();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }

            int eventType = 0;
            try
            {
                eventType = parser.getEventType();
            }
            catch (XmlPullParserException e1)
            {
                e1.printStackTrace();
            }
            
            String tagName;
            // Each pass handles one event and then advances. A parser that keeps throwing can keep
            // this loop running, because eventType is only updated on a successful next().
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    // / Loading piece data
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();

                        // Tag names are compared without regard to case, so "p" and "P" are both
                        // read as a piece.
                        if (tagName.equalsIgnoreCase("P"))
                        {
                            // Each piece tag raises the static parsed piece count by one before the
                            // piece is built, so the value grows with the number of pieces in the
                            // file.
                            PieceB.setParsedPieceCount(PieceB.getParsedPieceCount() + 1);
                            pieceCount++;

                            PieceB piece = new PieceB();

                            // Any attribute that is missing reads as -2, so -2 in a piece field
                            // means the file left it out.
                            piece.pieceId = parser.getAttributeIntValue(null,
                                    "id", -2);
                            piece.cols = parser.getAttributeIntValue(null, "w",
                                    -2);
                            piece.rows = parser.getAttributeIntValue(null, "h",
                                    -2);
                            piece.groupId = parser.getAttributeIntValue(null,
                                    "dupId", -2);
                            piece.declaredCount = parser.getAttributeIntValue(
                                    null, "Count", -2);

                            // / Setting the piece position relative to the top
                            // / left corner of the grid
                            piece.originCol = parser.getAttributeIntValue(null,
                                    "sX", -2);
                            piece.originRow = parser.getAttributeIntValue(null,
                                    "sY", -2);

                            // The shape size starts out equal to the piece's w and h attributes.
                            piece.shapeWidth = piece.cols;
                            piece.shapeHeight = piece.rows;
                            // The piece is only kept if register stores it, since this method
                            // holds no reference to it after this point.
                            PieceB.register(piece);
                        }
                        else if (tagName.equalsIgnoreCase("Width"))
                        {
                            readingWidth = true;
                        }
                        else if (tagName.equalsIgnoreCase("Height"))
                        {
                            readingHeight = true;
                        }
                        else if (tagName.equalsIgnoreCase("G"))
                        {
                            readingGrid = true;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (readingWidth)
                        {
                            // Integer.parseInt throws NumberFormatException on text that is not a
                            // plain integer, and nothing here catches it.
                            HelloWorld.currentLevel.setLevelWidth(Integer.parseInt(parser
                                    .getText()));
                            readingWidth = false;
                        }
                        else if (readingHeight)
                        {
                            HelloWorld.currentLevel.setLevelHeight(Integer.parseInt(parser
                                    .getText()));
                            readingHeight = false;
                        }
                        else if (readingGrid)
                        {
                            // / Parse text and store all cell records
                            String gridBlob = parser.getText();
                            // Cells are filled in file order, one character per cell, until the
                            // text ends or the row limit below is reached.
                            Integer loopCounter = gridBlob.length();
                            char[] localChars = gridBlob.toCharArray();

                            // A '!' or '#' only affects the next character and is not counted as a
                            // cell, so the position does not advance for it.
                            boolean tabFlag = false;
                            boolean numberFlag = false;

                            int currentColumn = 0;
                            int currentRow = 0;

                            // / CELL RECORD INTERPRETER LOOP
                            // Parse cell information from xml file blob and
                            // store information for enabled and disabled
                            // grid cells.
                            for (int cellElement = 0; cellElement < loopCounter; cellElement++)
                            {
                                if (localChars[cellElement] == 126) // '~': DISABLED
                                // CELL
                                {
                                    // Records that the most recent cell read was disabled. The
                                    // flag is overwritten by every later cell.
                                    hasCells = false;

                                    // the flag selects the index order of
                                    // the cell lookup
                                    if (GameConfig.scoreSubmitted)
                                        HelloWorld.currentLevel.getCell(currentColumn,
                                                currentRow).active = false;
                                    else
                                        HelloWorld.currentLevel.getCell(currentRow,
                                                currentColumn).active = false;
                                }
                                else if (localChars[cellElement] == 33) // '!'
                                {
                                    tabFlag = true;
                                    continue;
                                }
                                else if (localChars[cellElement] == 35) // '#'
                                {
                                    numberFlag = true;
                                    continue;
                                }
                                else
                                {
                                    if (GameConfig.scoreSubmitted)
                                    {
                                        // setting the cell's solution id
                                        if (tabFlag)
                                        {
                                            tabFlag = false;
                                            HelloWorld.currentLevel.getCell(currentColumn,
                                                    currentRow).solutionId = localChars[cellElement] - 2;
                                        }
                                        else if (numberFlag)
                                        {
                                            numberFlag = false;
                                            HelloWorld.currentLevel.getCell(currentColumn,
                                                    currentRow).solutionId = localChars[cellElement] + 60;
                                        }
                                        else
                                        {
                                            HelloWorld.currentLevel.getCell(currentColumn,
                                                    currentRow).solutionId = localChars[cellElement] - 64;
                                        }

                                        // setting current record state
                                        hasCells = true;
                                        HelloWorld.currentLevel.getCell(currentColumn,
                                                currentRow).active = true;
                                    }
                                    else
                                    {
                                        // setting the cell's solution id
                                        if (tabFlag)
                                        {
                                            tabFlag = false;
                                            HelloWorld.currentLevel.getCell(currentRow,
                                                    currentColumn).solutionId = localChars[cellElement] - 2;
                                        }
                                        else if (numberFlag)
                                        {
                                            numberFlag = false;
                                            HelloWorld.currentLevel.getCell(currentRow,
                                                    currentColumn).solutionId = localChars[cellElement] + 60;
                                        }
                                        else
                                        {
                                            HelloWorld.currentLevel.getCell(currentRow,
                                                    currentColumn).solutionId = localChars[cellElement] - 64;
                                        }

                                        // setting current record state
                                        hasCells = true;
                                        HelloWorld.currentLevel.getCell(currentRow,
                                                currentColumn).active = true;
                                    }
                                }
                                // Advances to the next cell. After the last column of a row it
                                // wraps to column 0 of the next row, and the loop stops once the
                                // row count is used up, which ignores any extra characters.
                                currentColumn++;
                                if(currentColumn >= HelloWorld.currentLevel.getLevelHeight())
                                {
                                    currentRow++;
                                    currentColumn = 0;
                                }
                                if (currentRow >= HelloWorld.currentLevel.getLevelWidth())
                                {
                                    break;
                                }
                            }
                            readingGrid = false;
                        }
                        break;
                }
                try
                {
                    eventType = parser.next();
                }
                catch (XmlPullParserException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

            }
            parser.close();
        }
        else
        {
            return -1;
        }

        // Returned even when the file had no piece tags.
        return pieceCount;
    }

    XmlResourceParser parser;

}
