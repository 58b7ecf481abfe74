/*
 * Holds a pixel point whose x and y are fixed by the constructor, kept as given without range
 * checks, and only read afterwards.
 */
package com.pelviza.support.util;

/**
 * A point in pixels.
 */
public class Coordinate
{
    private final int xCoord;

    private final int yCoord;

    public Coordinate(int x, int y)
    {
        this.xCoord = x;
        this.yCoord = y;
    }

    public int getXCoord()
    {
        return xCoord;
    }

    public int getYCoord()
    {
        return yCoord;
    }
}
