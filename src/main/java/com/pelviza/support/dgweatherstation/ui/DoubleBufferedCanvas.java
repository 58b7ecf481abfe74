package com.pelviza.support.dgweatherstation.ui;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Canvas that draws its whole picture off screen first and then puts it on the screen in one step,
 * so that an animated gauge does not flicker.
 */
public abstract class DoubleBufferedCanvas
    extends Canvas
{
    //the off-screen image, made again when the canvas's size changes
    private BufferedImage offscreen;

    /**
     * Draws the whole picture of the canvas on the given graphics.
     */
    public abstract void drawIt(Graphics graphics);

    /**
     * Paints without clearing the screen first: the off-screen image covers it.
     */
    @Override
    public void update(Graphics graphics)
    {
        // Canvas's default update clears to the background before painting. Skipping that clear is
        // what stops the flicker.
        paint(graphics);
    }

    @Override
    public void paint(Graphics graphics)
    {
        // The image is rebuilt only when the size changes and reused otherwise. A zero width or
        // height makes the BufferedImage constructor throw.
        if (offscreen == null
            || offscreen.getWidth() != getWidth()
            || offscreen.getHeight() != getHeight())
        {
            offscreen = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        }

        Graphics2D offscreenGraphics = offscreen.createGraphics();
        drawIt(offscreenGraphics);
        offscreenGraphics.dispose();

        graphics.drawImage(offscreen, 0, 0, this);
    }
}
