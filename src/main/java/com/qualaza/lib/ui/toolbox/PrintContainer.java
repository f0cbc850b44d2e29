package com.qualaza.lib.ui.toolbox;

import com.qualaza.lib.util.LogHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RepaintManager;

/**
 * A simple utility for printing JComponents. In order to print, instantiate
 * this class and call the print method, passing in the JComponent to be
 * printed.
 */
public class PrintContainer extends JPanel implements Printable {
    /**
     * Points per millimetre, used to turn MediaPrintableArea millimetres into PageFormat units.
     * Example: 210 mm × 2.83411155 ≈ 595.2.
     */
    public static final double MM_TO_SIZE   = 2.83411155;
    public static final double INCH_TO_SIZE = 71.98643;
    public static final double SCALE = 0.7;
    private BufferedImage renderingImage;
    private JComponent component;
    private int marginX, marginY;

    /**
     * Prints source straight to the matched or default printer without a dialog, on an A4
     * printable area. Source must already have a non-zero size, otherwise the BufferedImage
     * constructor throws. Print failures are logged, not rethrown.
     */
    public void print(JComponent source, boolean bUseDefaultPrinter, String printerName, int marginX, int marginY) throws PrinterException {
        // component to be printed
        component = source;
        this.marginX = marginX;
        this.marginY = marginY;
        Dimension d = source.getSize();

        renderingImage = new BufferedImage(d.width, d.height,
                BufferedImage.TYPE_BYTE_INDEXED);
        // set to prefered size
        source.setSize(source.getPreferredSize());

        PrinterJob pj = PrinterJob.getPrinterJob();
        // A null name keeps the job's default service.
        setPrinterName(pj, printerName);
        HashPrintRequestAttributeSet pset = new HashPrintRequestAttributeSet();
        pj.setPrintable(this);
        
        // A4 printable area
        pset.add(new MediaPrintableArea(0.0f, 0.0f, 210, 297, MediaPrintableArea.MM));
        try {
            pj.print(pset);
        } catch (PrinterException pe) {
            LogHelper.log(pe);
        }
    }

    /**
     * Shows the system print dialog, pre-selecting landscape when asked. Nothing prints when the
     * dialog is cancelled. Print failures are logged, not rethrown.
     */
    public void printDialog(JComponent source, boolean bLandscap, String printerName, int marginX, int marginY) throws PrinterException {
        // component to be printed
        component = source;
        this.marginX = marginX;
        this.marginY = marginY;
        Dimension d = source.getSize();
        renderingImage = new BufferedImage(d.width,
                d.height, BufferedImage.TYPE_INT_RGB);
        // set to prefered size
        source.setSize(source.getPreferredSize());

        // get a PrinterJob
        PrinterJob pj = PrinterJob.getPrinterJob();
        setPrinterName(pj, printerName);
        
        PageFormat pf = pj.defaultPage();

        // show pringting dialog
        HashPrintRequestAttributeSet pset = new HashPrintRequestAttributeSet();
        if (bLandscap)
            pset.add( OrientationRequested.LANDSCAPE );

        // printDialog returns false on cancel; on accept, pset holds the attributes the user
        // picked.
        if (pj.printDialog(pset)) {
            
            // Set orientation if it was selected
            for (Attribute att : pset.toArray()) {
                if (att == OrientationRequested.LANDSCAPE) {
                    pf.setOrientation( PageFormat.LANDSCAPE );
                } else if (att == OrientationRequested.PORTRAIT) {
                    pf.setOrientation( PageFormat.PORTRAIT );
                } else if (att == OrientationRequested.REVERSE_LANDSCAPE) {
                    pf.setOrientation( PageFormat.REVERSE_LANDSCAPE );
                }
                
            }
            
            // Set paper size if it was selected
            for (Attribute att : pset.toArray()) {
                if (att instanceof MediaPrintableArea) {
                    MediaPrintableArea area = (MediaPrintableArea)att;
                    Paper paper = new Paper();
                    if (pf.getOrientation() == PageFormat.LANDSCAPE || pf.getOrientation() == PageFormat.REVERSE_LANDSCAPE) {
                        // Landscape swaps the area's width and height to match the rotated page.
                        // Example: 210 × 297 mm becomes about 841.7 × 595.2.
                        paper.setImageableArea(0, 0, area.getHeight(MediaPrintableArea.MM) * MM_TO_SIZE, area.getWidth(MediaPrintableArea.MM) * MM_TO_SIZE);
                    } else {
                        paper.setImageableArea(0, 0, area.getWidth(MediaPrintableArea.MM) * MM_TO_SIZE, area.getHeight(MediaPrintableArea.MM) * MM_TO_SIZE);
                    }
                    pf.setPaper(paper);
                }
            }
            
            // set the prinatble
            pj.setPrintable(this);
            // do printing
            try {
                pj.print(pset);
            } catch (PrinterException pe) {
                LogHelper.log(pe);
            }
        }
    }

    /**
     * Picks the print service whose name contains printerName as a substring. When several match,
     * the last one in lookup order wins. When none match, the job's service is left as it was.
     */
    public void setPrinterName(PrinterJob pj, String printerName) throws PrinterException {
        if (printerName != null) {
            PrintService services [] = PrinterJob.lookupPrintServices();
            if (printerName != null) {
                for (PrintService service : services) {
                    if (service.getName().indexOf(printerName) > -1) {
                        pj.setPrintService(service);
                    }
                }
            }
        }
    }
    
    /**
     * Prints the JComponent.
     * 
     * @param g
     *            <CODE>Graphics</CODE>
     * @param pf
     *            <CODE>PageFormat</CODE>
     * @param pageIndex
     *            <CODE>int</CODE>
     * @return <CODE>int</CODE>
     * @throws PrinterException
     */
    public int print(Graphics g, PageFormat pf, int pageIndex)
            throws PrinterException {
        
        // Everything is drawn on page 0 and any later index ends the job. component is set by
        // print or printDialog before the job runs.
        if ( pageIndex < 1 ) {
            
            // get the 2D object
            Graphics2D g2 = (Graphics2D) g;
            
            // Move to our margin
            g2.translate( pf.getImageableX() + marginX, pf.getImageableY() + marginY );
            
            // Disable double buffering while painting
            disableDoubleBuffering(this);
            
            // Paint as component
            component.paint(g2);
            
            // Enable double buffering again
            enableDoubleBuffering(this);
            return PAGE_EXISTS;
            
        } else
            return NO_SUCH_PAGE;
    }
    
    /** Disables double buffering temporarily while printing takes place.
     * @param c The component whose repaint manager is used
     */
    private void disableDoubleBuffering(Component c) {
        // This switches the shared RepaintManager, so every component using it paints unbuffered
        // until enableDoubleBuffering runs.
        RepaintManager.currentManager(c).setDoubleBufferingEnabled(false);
    }
     
    /** We will enable double buffering because we disabled it when Printing
     */
    private void enableDoubleBuffering(Component c) {
        RepaintManager.currentManager(c).setDoubleBufferingEnabled(true);
    }
}
