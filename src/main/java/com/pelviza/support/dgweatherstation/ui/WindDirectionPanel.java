package com.pelviza.support.dgweatherstation.ui;

import com.pelviza.support.util.Coordinate;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

/**
 * Gauge showing wind direction as one of 16 compass points. A worker thread swings the needle from
 * its shown angle to the requested one, repainting each step.
 */
public class WindDirectionPanel 
    extends DoubleBufferedCanvas
{
    /**
     * Needle angle for index 0. Every requested index is offset from this value.
     */
    private final int DUENORTH = 45; //in degrees
    
    /**
     * 22.5 degrees per compass point, so 16 points cover the full circle.
     */
    private final double INCREMENTVALUE = (double) 360/16; //in degrees/ticks

    //backdrop image
    private Image backdropImage;
    
    //needle image
    private Image needleImage;
  
    //we need to save the original transform
    private AffineTransform origXform;
    
    //this will be the transform that we use and rotate
    private AffineTransform newXform;
    
    //this is the coordinate for the center of the rotation plane
    private Coordinate compassCenter;
    
    //the direction the compass thinks it is
    private volatile double theDirection;

    //the actual direction as displayed on screen
    private volatile double thePhysicalDirection;
    
    //the thread that animates the compass swinger
    private volatile Thread theThread;
    
    public WindDirectionPanel(Image gaugeImage, Image compassNeedleImage)
    {
        this.compassCenter = new Coordinate(145, 90); //center of rotation

        backdropImage = gaugeImage;
        needleImage = compassNeedleImage;
                          
        theDirection = DUENORTH;	
        thePhysicalDirection = theDirection;
    }

    @Override
    public void drawIt(Graphics graphics)
    {
        Graphics2D g2d = ((Graphics2D) graphics);
	    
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
        final double angle = Math.toRadians(thePhysicalDirection);

        newXform.rotate(angle, compassCenter.getXCoord(), compassCenter.getYCoord());

        //apply the transform to the Affine matrix
        g2d.setTransform(newXform);

        //now draw the compass needle over the background
        //align the center of the image to the center of the 
        //image before the transformation
        g2d.drawImage(needleImage, 
                      compassCenter.getXCoord() - needleImage.getWidth(this) / 2, 
                      compassCenter.getYCoord() - needleImage.getHeight(this) / 2, this);
						
        //and reset it
        g2d.setTransform(origXform);        	
    } 		
	
    @Override
    public Dimension getPreferredSize() 
    {
        return new Dimension(262,187);
    }	

    @Override
    public Dimension getMinimumSize() 
    {
        return getPreferredSize();
    }

    /**
     * Sets the direction (of the compass needle)
     */
    public void setDirection(double newDirection)
    {	
        // Indices outside 0..15 are ignored, leaving both the target and the needle unchanged.
        if (newDirection >= 0 && newDirection < 16)
        {
            //45 degrees is the bias
            theDirection = (DUENORTH + (INCREMENTVALUE * newDirection));
            
            // Index 15 gives 45 + 337.5 = 382.5, which wraps to 22.5. An exact 360 is not wrapped,
            // but no index in range reaches it.
            if (theDirection > 360)
            {
                theDirection -= 360;
            }
            
            //now animate the compass needle
            theThread = new CompassSwingerThread(this);
            theThread.start();
        }           
    }	

    private static class CompassSwingerThread 
        extends Thread
    {
        final WindDirectionPanel owner;
        
        CompassSwingerThread(WindDirectionPanel owner)
        {
            super();

            this.owner = owner;
        }
        
        public void run()
        {
            final double VELOCITY = 0.5;

            // Loop only while this thread is still the panel's current swinger. A newer
            // setDirection call ends this loop.
            while (owner.theThread == Thread.currentThread())
            {
                setName("Compass Swinger Thread");

                // The needle always takes the numeric difference and never wraps across 0/360.
                // Going from 22.5 to 382.5 would swing 360 degrees.
                double delta = owner.theDirection - owner.thePhysicalDirection;
                double scalar = (delta > 0) ? VELOCITY : -VELOCITY;

                // When the remaining gap is smaller than one step, the needle snaps to the target
                // and the thread ends. This keeps it from oscillating around the target.
                if (Math.abs(scalar) > Math.abs(delta))
                {
                    owner.thePhysicalDirection = owner.theDirection;
                    owner.repaint();
                    break;
                }

                // 0.5 degrees every 10 ms, so about 50 degrees per second.
                owner.thePhysicalDirection += scalar;

                //call paint
                owner.repaint();

                try
                {
                    //sleep 10 mS to slow things down
                    sleep(10);
                }
                catch(InterruptedException ie)
                {
                    System.out.println("CompassThreadSwinger: " + ie.getMessage());
                }
            } //End while
        }
    } //End CompassSwinger Thread class
} //End WindDirection class
