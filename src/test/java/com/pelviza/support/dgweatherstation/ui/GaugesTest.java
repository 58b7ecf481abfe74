package com.pelviza.support.dgweatherstation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Drives both gauges and reads the needle's rotation back off the drawn picture.
 */
public class GaugesTest
{
    /**
     * ANDing a pixel with this keeps its RGB bytes and drops the alpha byte.
     */
    private static final int WHITE = 0xFFFFFF;

    /**
     * A white picture of the given size.
     */
    private static BufferedImage backdrop(Dimension size)
    {
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, size.width, size.height);
        graphics.dispose();
        return image;
    }

    /**
     * A square needle whose visible half runs from its centre to its upper-left corner.
     */
    private static BufferedImage needle()
    {
        BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.BLACK);
        graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        graphics.setStroke(new BasicStroke(3));
        graphics.drawLine(40, 40, 0, 0);
        graphics.dispose();
        return image;
    }

    /**
     * The needle's rotation in degrees, from the mean of its dark pixels around the centre of
     * rotation: at rotation 0 the needle points to the upper left.
     */
    private static double rotation(DoubleBufferedCanvas panel, int centerX, int centerY)
    {
        // The tests give each panel a white backdrop, so every non-white pixel belongs to the
        // needle.
        BufferedImage picture = backdrop(panel.getPreferredSize());
        Graphics2D graphics = picture.createGraphics();
        panel.drawIt(graphics);
        graphics.dispose();

        double sumX = 0;
        double sumY = 0;
        for (int y = 0; y < picture.getHeight(); y++)
        {
            for (int x = 0; x < picture.getWidth(); x++)
            {
                if ((picture.getRGB(x, y) & WHITE) != WHITE)
                {
                    // The 0.5 measures from the pixel's centre, not its corner.
                    sumX += x + 0.5 - centerX;
                    sumY += y + 0.5 - centerY;
                }
            }
        }
        // y grows downward. Upper left gives atan2 -135, which the +135 turns into 0. Straight up
        // gives 45 and right gives 135.
        return Math.toDegrees(Math.atan2(sumY, sumX)) + 135;
    }

    /**
     * Polls the drawn needle until it has swung from one rotation to another, and fails after
     * 5 seconds or when it is seen outside the direct arc between the two.
     */
    private static void awaitSwing(DoubleBufferedCanvas panel, int centerX, int centerY,
                                   double from, double to)
        throws InterruptedException
    {
        double middle = (from + to) / 2;
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (System.nanoTime() < deadline)
        {
            // Folds the reading into the 360 degrees centred on middle. For example, middle 90 and
            // reading 315 give -45, so a long-way swing lands outside the arc.
            double seen = middle + ((rotation(panel, centerX, centerY) - middle + 540) % 360 - 180);
            assertTrue("needle swung the long way, to " + seen,
                       seen >= Math.min(from, to) - 1 && seen <= Math.max(from, to) + 1);
            if (Math.abs(seen - to) < 1)
            {
                return;
            }
            Thread.sleep(2);
        }
        fail("needle did not reach " + to + ", it stands at " + rotation(panel, centerX, centerY));
    }

    @Test
    public void directionSwingsToTheCompassPointAndIgnoresIndicesOutOfRange() throws Exception
    {
        WindDirectionPanel panel = new WindDirectionPanel(backdrop(new Dimension(262, 187)), needle());

        panel.setDirection(4);
        // Index 4 lands at 135, so each index is 22.5 degrees on from north at 45: 4 × 22.5 + 45 =
        // 135.
        awaitSwing(panel, 145, 90, 45, 135);

        panel.setDirection(16);
        panel.setDirection(-1);
        // Gives an out-of-range value time to move the needle before checking that it still stands
        // at 135.
        Thread.sleep(300);
        assertEquals(135, rotation(panel, 145, 90), 1);
    }

    @Test
    public void directionIndex15WrapsTo22Point5AndSwingsTheShortWay() throws Exception
    {
        WindDirectionPanel panel = new WindDirectionPanel(backdrop(new Dimension(262, 187)), needle());

        // from 45 degrees (north) back to 22.5, never through east, south and west
        panel.setDirection(15);
        // 15 × 22.5 + 45 = 382.5, one full turn past 22.5.
        awaitSwing(panel, 145, 90, 45, 22.5);
    }

    @Test
    public void speedSwingsAcrossTheWholeDialAndIgnoresSpeedsOutOfRange() throws Exception
    {
        WindSpeedPanel panel = new WindSpeedPanel(backdrop(new Dimension(262, 204)), needle());

        panel.setSpeed(20);
        // Rest is -90 and speed 60 is 180, so 4.5 degrees per unit: -90 + 20 × 4.5 = 0.
        awaitSwing(panel, 145, 79, -90, 0);
        panel.setSpeed(60);
        awaitSwing(panel, 145, 79, 0, 180);

        panel.setSpeed(61);
        panel.setSpeed(-1);
        Thread.sleep(300);
        assertEquals(180, rotation(panel, 145, 79), 1);
    }

    @Test
    public void paintPutsWhatDrawItDrawsOnTheScreen()
    {
        WindDirectionPanel panel = new WindDirectionPanel(backdrop(new Dimension(262, 187)), needle());
        // paint sizes its off-screen image from getWidth and getHeight, which stay 0 until set.
        panel.setSize(262, 187);
        BufferedImage screen = new BufferedImage(262, 187, BufferedImage.TYPE_INT_RGB);

        Graphics2D graphics = screen.createGraphics();
        panel.paint(graphics);
        graphics.dispose();

        // backdrop in a corner, needle at rest pointing north from the centre (145, 90)
        assertEquals(WHITE, screen.getRGB(10, 10) & WHITE);
        // 30 pixels straight above the centre lies on the resting needle, and black there reads 0.
        assertEquals(0, screen.getRGB(145, 60) & WHITE);
    }
}
