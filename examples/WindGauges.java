import com.pelviza.support.dgweatherstation.ui.WindDirectionPanel;
import com.pelviza.support.dgweatherstation.ui.WindSpeedPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

/**
 * Shows both wind gauges in a window and swings their needles to a compass-point index (0..15)
 * and a speed (0..60): java -cp target/classes examples/WindGauges.java DIRECTION SPEED
 */
public class WindGauges
{
    /**
     * Needs two arguments: a direction parsed as a double and a speed parsed as an int. A missing
     * or unparsable one throws before any needle moves.
     */
    public static void main(String[] args)
    {
        WindDirectionPanel directionPanel = new WindDirectionPanel(backdrop(262, 187), needle());
        WindSpeedPanel speedPanel = new WindSpeedPanel(backdrop(262, 204), needle());

        Frame frame = new Frame("Wind");
        frame.setLayout(new FlowLayout());
        frame.add(directionPanel);
        frame.add(speedPanel);
        frame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent event)
            {
                // Only this frame is released; nothing here calls System.exit.
                frame.dispose();
            }
        });
        frame.pack();
        frame.setVisible(true);

        // Set only after the frame is shown, so the swing away from the resting position happens
        // on screen.
        directionPanel.setDirection(Double.parseDouble(args[0]));
        speedPanel.setSpeed(Integer.parseInt(args[1]));
    }

    //a plain light backdrop of the panel's size
    private static BufferedImage backdrop(int width, int height)
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xEEEEE0));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        return image;
    }

    //a square needle whose visible half runs from its centre to its upper-left corner
    private static BufferedImage needle()
    {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.DARK_GRAY);
        graphics.setStroke(new BasicStroke(4));
        // Runs from the centre (50, 50) to near the upper-left corner, so at rotation 0 the needle
        // points upper left.
        graphics.drawLine(50, 50, 5, 5);
        graphics.dispose();
        return image;
    }
}
