package com.pelviza.support.dgweatherstation.ui;

import com.pelviza.support.util.Coordinate;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

/**
 * Speedometer gauge for wind speeds 0..60. The needle is animated toward the target angle by a
 * worker thread.
 */
public class WindSpeedPanel 
    extends DoubleBufferedCanvas 
{
    private static final int MAXIMUMSPEED = 60;
    
    private final double MINANGLE = -90.0; //in degrees
    /**
     * Speed 0 maps to -90 degrees and MAXIMUMSPEED maps to 180, a 270-degree sweep.
     */
    private final double MAXANGLE = 180.0; //in degrees

    /**
     * 270 / 60 = 4.5 degrees per unit of speed.
     */
    private final double INCREMENTVALUE = (MAXANGLE - MINANGLE) / MAXIMUMSPEED;
    
    private final Coordinate speedoCenter; 
    
    //backdrop image
    private Image backdropImage;
    
    //needle image
    private Image needleImage;
  
    //we need to save the original transform
    private AffineTransform origXform;
    
    //this will be the transform that we use and rotate
    private AffineTransform newXform;
    
    //the angle that the speedometer thinks it is at
    private volatile double theAngle;

    //the actual angle as displayed on screen
    private volatile double thePhysicalAngle;
    
    //the thread that animates the speedometer needle
    private volatile Thread theThread;
    
    public WindSpeedPanel
    (
        Image speedometerImage,
        Image speedometerNeedleImage
    )
    {
        this.speedoCenter = new Coordinate(145, 79);      

        backdropImage = speedometerImage;
        needleImage = speedometerNeedleImage;
                          
        // The needle starts at the zero-speed angle with no animation pending.
        theAngle = MINANGLE;
        thePhysicalAngle = theAngle;
    }

    @Override
    public void drawIt(Graphics graphics)
    {
        Graphics2D g2d = ((Graphics2D)graphics);
	    
        //draw the background
        g2d.drawImage(backdropImage, 0, 0, this);	

        //get the original transform matrix
        origXform = g2d.getTransform();		

        //clone the original tranform matrix,
        //we need to save the original matrix, because we will 
        //recalculate the rotation of the image from 0 each time
        //in order to avoid a buildup of rounding errors
        newXform = (AffineTransform)(origXform.clone());
						
        //now rotate the image
        final double angle = Math.toRadians(thePhysicalAngle);

        newXform.rotate(angle, speedoCenter.getXCoord(), speedoCenter.getYCoord());

        //apply the transform to the Affine matrix
        g2d.setTransform(newXform);

        //now draw the speedometer needle over the background
        //align the center of the image to the center of the 
        //image before the transformation
        g2d.drawImage(needleImage, 
                      speedoCenter.getXCoord() - needleImage.getWidth(this) / 2, 
                      speedoCenter.getYCoord() - needleImage.getHeight(this) / 2, this);
						
        //and reset it
        g2d.setTransform(origXform);     	
    }

    @Override
    public Dimension getPreferredSize() 
    {
        return new Dimension(262,204);
    }

    @Override
    public Dimension getMinimumSize() 
    {
        return getPreferredSize();
    }	
  
    /**
     * Sets the speed (of the speedometer needle)
     */
    public void setSpeed(int newSpeed)
    {
        // Speeds outside 0..MAXIMUMSPEED are ignored. Both ends of the range are accepted.
        if (newSpeed >= 0 && newSpeed <= MAXIMUMSPEED)
        {
            // For example, speed 20 gives -90 + 20 * 4.5 = 0 degrees.
            theAngle = MINANGLE + (newSpeed * INCREMENTVALUE);

            //now animate the speedometer needle
            theThread = new SpeedGaugeSwingerThread(this);
            theThread.start();
        }
    } 			

    private static class SpeedGaugeSwingerThread 
        extends Thread
    {
        final WindSpeedPanel owner;

        SpeedGaugeSwingerThread(final WindSpeedPanel owner)
        {
            super();

            this.owner = owner;
        }

        public void run()
        {
            // 2.25 degrees per 10 ms tick, which is half a speed unit per step.
            final double VELOCITY = 2.25;

            while (owner.theThread == Thread.currentThread())
            {
                setName("Speedometer Swinger Thread");

                // The sign of the difference chooses the direction. The sweep never wraps, so the
                // needle always travels the direct arc.
                double delta = owner.theAngle - owner.thePhysicalAngle;
                double scalar = (delta > 0) ? VELOCITY : -VELOCITY;

                // A remaining gap smaller than one step is closed exactly, then the thread exits.
                if (Math.abs(scalar) > Math.abs(delta))
                {
                    owner.thePhysicalAngle = owner.theAngle;
                    owner.repaint();
                    break;
                }

                owner.thePhysicalAngle += scalar;

                owner.repaint();

                try
                {
                    // An interrupt only cuts this pause short. The loop keeps running until the
                    // target is reached or a newer thread replaces this one.
                    sleep(10);
                }
                catch(InterruptedException ie)
                {
                }
            } //End while
        }
    } //End SpeedGaugeSwingerThread class
} //End WindSpeedPanel class
