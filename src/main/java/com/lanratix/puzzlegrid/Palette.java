/*
 * Holds forty public static values of type h, paletteA to paletteZ and paletteUpperA to
 * paletteUpperN, which any class can read or replace.
 */
package com.lanratix.puzzlegrid;

public final class Palette
{
    /**
     * No field here is given a value in this class, so each one reads as null until some code
     * stores a value in it.
     */
    public static org.cocos2d.j.h paletteA;
    public static org.cocos2d.j.h paletteB;
    public static org.cocos2d.j.h paletteC;
    public static org.cocos2d.j.h paletteD;
    public static org.cocos2d.j.h paletteE;
    public static org.cocos2d.j.h paletteF;
    public static org.cocos2d.j.h paletteG;
    public static org.cocos2d.j.h paletteH;
    public static org.cocos2d.j.h paletteI;
    public static org.cocos2d.j.h paletteJ;
    public static org.cocos2d.j.h paletteK;
    public static org.cocos2d.j.h paletteL;
    public static org.cocos2d.j.h paletteM;
    public static org.cocos2d.j.h paletteN;
    public static org.cocos2d.j.h paletteO;
    public static org.cocos2d.j.h paletteP;
    public static org.cocos2d.j.h paletteQ;
    public static org.cocos2d.j.h paletteR;
    public static org.cocos2d.j.h paletteS;
    public static org.cocos2d.j.h paletteT;
    public static org.cocos2d.j.h paletteU;
    public static org.cocos2d.j.h paletteV;
    public static org.cocos2d.j.h paletteW;
    public static org.cocos2d.j.h paletteX;
    public static org.cocos2d.j.h paletteY;
    public static org.cocos2d.j.h paletteZ;
    
    /**
     * The upper series runs only from A to N, fourteen fields, against twenty-six in the series
     * above.
     */
    public static org.cocos2d.j.h paletteUpperA;
    public static org.cocos2d.j.h paletteUpperB;
    public static org.cocos2d.j.h paletteUpperC;
    public static org.cocos2d.j.h paletteUpperD;
    public static org.cocos2d.j.h paletteUpperE;
    public static org.cocos2d.j.h paletteUpperF;
    public static org.cocos2d.j.h paletteUpperG;
    public static org.cocos2d.j.h paletteUpperH;
    public static org.cocos2d.j.h paletteUpperI;
    public static org.cocos2d.j.h paletteUpperJ;
    public static org.cocos2d.j.h paletteUpperK;
    public static org.cocos2d.j.h paletteUpperL;
    public static org.cocos2d.j.h paletteUpperM;
    /**
     * paletteUpperN is the last field; there is no paletteUpperO or later.
     */
    public static org.cocos2d.j.h paletteUpperN;
}
