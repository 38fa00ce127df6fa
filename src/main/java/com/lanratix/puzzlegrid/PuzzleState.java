package com.lanratix.puzzlegrid;

/**
 * A plain holder of fields with no behavior. All values start at Java defaults.
 */
public final class PuzzleState
{
    org.cocos2d.j.c point;
    boolean flagA;
    int value;
    boolean enabled;
    boolean flagJ;
    boolean flagB;
    boolean flagC;
    boolean flagD;
    int valueK;
    int valueE;
    int valueF;
}
