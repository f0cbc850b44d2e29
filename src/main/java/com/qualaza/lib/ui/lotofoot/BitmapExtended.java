package com.qualaza.lib.ui.lotofoot;

import com.qualaza.lib.business.model.PrintOption;
import com.qualaza.lib.ui.toolbox.ImageUtilities;
import com.qualaza.lib.util.CDCLayoutInfo;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

public abstract class BitmapExtended extends JComponent
{
    //! Enum
    public static enum DriverMode
    {
        SCREEN,
        RASTER_PRINTER,
        VECTOR_PRINTER
    }

    public static enum DrawMode
    {
        DRAW_ALL_GRID,
        DRAW_ONE_GRID,
        DRAW_ONE_LINE
    }

    //! Attributes
    //! Layout info of the Bitmap
    protected CDCLayoutInfo layoutInfo = new CDCLayoutInfo();
    //! PrintOption used to print the bitmap
    protected PrintOption mPrintOption;
    //! Default Screen Print Option
    protected PrintOption mScreenPrintOption = new PrintOption();
    //! Current DrawMode
    private DrawMode mDrawMode = DrawMode.DRAW_ALL_GRID;
    //! Current Draw Line if mDrawMode == DRAW_ONE_LINE
    private int mDrawLine = 0;
    //! Current Draw Grid if mDrawMode == DRAW_ONE_GRID
    private int mDrawGrid = 0;
    //! Current Num Bulletin
    protected int mNumBulletin = 0;
    //! Current total number of coupons
    protected int mNbTotalCoupons = -1;
    //! Extra info shown on the bulletin
    protected String mExtraInfoString = "";
    //! Paint Double Cross in the Bulletin Grid
    private boolean mPaintDoubleCross = false;

    /*!
    * Width of the bitmap
    */
    protected int mWidth = 0;
    /*!
    * Height of the bitmap
    */
    protected int mHeight = 0;


    //! Constructor
    public BitmapExtended(PrintOption option)
    {
        // The screen option is always forced to SCREEN mode. A null option makes it the active
        // one, and SetScreenPrintOption returns to this same instance.
        mScreenPrintOption.SetDriverMode(BitmapExtended.DriverMode.SCREEN);
        if (option == null)
            mPrintOption = mScreenPrintOption;
        else
            mPrintOption = option;

        // Reset() runs from this constructor, so a subclass override executes before the
        // subclass's own field initializers.
        Reset();
    }

    public BitmapExtended()
    {
        this(null);
    }

    //! Accessors
    public int GetNumBulletin()
    {
        return mNumBulletin;
    }

    //! Accessors
    public CDCLayoutInfo GetLayoutInfo()
    {
        return layoutInfo;
    }

    public void SetScreenPrintOption()
    {
        mPrintOption = mScreenPrintOption;
        layoutInfo.SetScreenLayoutInfo();
    }

    public void SetPrintOption(PrintOption option)
    {
        mPrintOption = option;
    }

    public PrintOption GetPrintOption()
    {
        return mPrintOption;
    }

    public int GetBitmapWidth()
    {
        return mWidth;
    }

    public int GetBitmapHeight()
    {
        return mHeight;
    }

    //! Accessors
    public void SetBitmapWidth(int width)
    {
        mWidth = width;
    }

    //! Accessors
    public void SetBitmapHeight(int height)
    {
        mHeight = height;
    }

    public DrawMode GetDrawMode()
    {
        return mDrawMode;
    }

    public int GetDrawLine()
    {
        return mDrawLine;
    }

    public int GetDrawGrid()
    {
        return mDrawGrid;
    }

    /*!
    * Returns the maximum number of bulletins in the grid
    */
    public abstract int GetNbBulletinMaxGrid() ;

    /*!
    * Total number of coupons
    */
    public void SetNbTotalCoupons(int nbTotalCoupons)
    {
        mNbTotalCoupons = nbTotalCoupons;
    }

    /*!
    * Extra information string for the bulletin
    */
    public void SetExtraInfoString(String extraString)
    {
        mExtraInfoString = extraString;
    }

    public void SetPaintDoubleCross(boolean paint)
    {
        mPaintDoubleCross = paint;
    }

    public boolean GetPaintDoubleCross()
    {
        return mPaintDoubleCross;
    }

    //! Operations

    /*!
    * Paints the background bitmap (screen mode only)
    */
    public void PaintBackgroundBitmap(Graphics gc, String path)
    {
        // The background is painted only in SCREEN driver mode; raster and vector printing skip
        // it.
        if (mPrintOption.GetDriverMode() == DriverMode.SCREEN)
            PaintNoStrechtBitmap(gc, path);
    }

    /*!
    * Paints the given bitmap without strecht
    * \param gc Graphics context
    * \param path Path of the bitmap
    */
    public void PaintNoStrechtBitmap(Graphics gc, String path)
    {
        Image image = ImageUtilities.getImage(path);
        // The image is drawn at natural size at the layout origin. Passing this as the observer
        // lets the component repaint when image data arrives later.
        gc.drawImage(image, layoutInfo.GetRealX(0.0), layoutInfo.GetRealY(0.0), this);
    }

    public void PaintCross(Graphics gc, double x, double y)
    {
        PaintCross(gc, x, y, true);
    }

    public void PaintCross(Graphics gc, double x, double y, boolean paintCrossRelative)
    {
        if (gc instanceof Graphics2D)
        {
            Graphics2D g2d = (Graphics2D) gc;
            // Antialiasing is switched on for the caller's context and stays on after the call.
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        FontMetrics metrics = gc.getFontMetrics();
        // The baseline offset uses the ascent of the font in place before any bold or scaled font
        // is applied.
        int height = metrics.getAscent();
        // Only the first character of the configured cross string is drawn, so the string must
        // hold at least one character.
        String strCross = mPrintOption.GetPrintCrossCharacter().substring(0, 1);

        boolean zoomed = false;
        Font currentFont = gc.getFont();
        Font crossFont = currentFont;

        if (mPrintOption.GetPrintCrossBoldFont())
        {
            crossFont = currentFont.deriveFont(Font.BOLD);
            gc.setFont(crossFont);
            metrics = gc.getFontMetrics();
            zoomed = true;
        }

        if ((mPrintOption.GetPrintCrossCharacterWidth() != 0) || (mPrintOption.GetPrintCrossCharacterHeight() != 0))
        {
            int w, h;

            double scaleX = 1;
            double scaleY = 1;

            w = metrics.stringWidth(strCross);
            h = metrics.getHeight();

            if (mPrintOption.GetPrintCrossCharacterWidth() != 0)
                scaleX = (double) mPrintOption.GetPrintCrossCharacterWidth() / w;
            if (mPrintOption.GetPrintCrossCharacterHeight() != 0)
                scaleY = (double) mPrintOption.GetPrintCrossCharacterHeight() / h;

            // Each scale factor is the requested size over the measured glyph, so the cross is
            // drawn at the requested size. For example, a requested width of 28 over a measured
            // width of 7 gives a horizontal scale of 4. A dimension left at 0 keeps scale 1, so
            // that axis keeps its natural size.
            AffineTransform transform = new AffineTransform(scaleX, 0.0D, 0.0D, scaleY, 0.0D, 0.0D);

            gc.setFont(crossFont.deriveFont(transform));
            zoomed = true;
        }
        if (paintCrossRelative)
        {
            if (mPaintDoubleCross)
            {
                // A double cross draws two characters on the same baseline, 0.75 layout units left
                // of x and 1.5 units right of it. A single cross sits 0.5 units right of x.
                int xTxt = layoutInfo.GetRealX(x - 0.75);
                int yTxt = layoutInfo.GetRealY(y + 0) + height;
                gc.drawString(strCross, xTxt, yTxt);
                xTxt = layoutInfo.GetRealX(x + 1.5);
                gc.drawString(strCross, xTxt, yTxt);

            }
            else
            {
                int xTxt = layoutInfo.GetRealX(x + 0.5);
                int yTxt = layoutInfo.GetRealY(y + 0) + height;
                gc.drawString(strCross, xTxt, yTxt);

            }
        }
        else
        {
            // Without relative placement the double-cross setting is ignored, and one character is
            // drawn at the single-cross position.
            int xTxt = layoutInfo.GetRealX(x + 0.5);
            int yTxt = layoutInfo.GetRealY(y) + height;
            gc.drawString(strCross, xTxt, yTxt);
        }
        // The caller's font is restored only when it was replaced, so later text uses the
        // unchanged font.
        if (zoomed)
            gc.setFont(currentFont);
    }

    /*!
    * Paints a number
    * \param x Position X
    * \param y Position Y
    */
    public void PaintNumber(Graphics gc, int number, double x, double y)
    {
        PaintString(gc, Integer.toString(number), x, y);
    }

    /*!
    * Paints a string
    * \param x Position X
    * \param y Position Y
    */
    public void PaintString(Graphics gc, String str, double x, double y)
    {
        if (gc instanceof Graphics2D)
        {
            Graphics2D g2d = (Graphics2D) gc;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        FontMetrics metrics = gc.getFontMetrics();
        int height = metrics.getAscent();

        int intX = layoutInfo.GetRealX(x);
        int intY = layoutInfo.GetRealY(y) + height;

        gc.drawString(str, intX, intY);
    }

    /*!
    * Returns the real number of letters that can be written in the max_length
    * \param gc Graphics context in which to draw
    * \param str String whose maximal length must be computed
    * \param max_length Maximal length authorized for the string
    * \return Number of letter
    */
    public int GetTruncateStringSize(Graphics gc, String str, double max_length)
    {
        FontMetrics metrics = gc.getFontMetrics();
        int max_length_mm = layoutInfo.GetRealLengthX(max_length);
        int n = str.length();

        // Characters are removed one at a time until the prefix fits, so the result is
        // str.length() when the whole string fits. A negative maximum width is never met, even by
        // the empty prefix, so n drops below 0 and substring throws.
        while (metrics.stringWidth(str) > max_length_mm)
        {
            n--;
            str = str.substring(0, n);
        }

        return n;
    }

    /*!
    * Modifies the DrawMode and invalidates the old and new draw modes
    * \param mode New DrawMode
    * \return True if something changed
    */
    public boolean SetDrawMode(DrawMode mode)
    {
        // The old mode's area is invalidated before the change and the new one after it.
        // InvalidateCurrentDrawMode reads mDrawMode, so swapping the order would invalidate the
        // new area twice. A null mode makes the second call throw at the switch.
        if (mode != mDrawMode)
        {
            InvalidateCurrentDrawMode();
            mDrawMode = mode;
            InvalidateCurrentDrawMode();
            return true;
        }

        return false;
    }

    /*!
    * Sets the Draw Line And Invalidate the corresponding lines
    * \param line New line to draw
    * \return True if something changed
    */
    public boolean SetDrawLine(int line)
    {
        if (line != mDrawLine)
        {
            // The old line is invalidated first and then the new one, so both areas repaint.
            InvalidateLine(mDrawLine);
            mDrawLine = line;
            InvalidateLine(line);
            return true;
        }

        return false;
    }

    /*!
    * Sets the Draw Grid And Invalidate the corresponding Grids
    * \param grid New grid to draw
    * \return True if something changed
    */
    public boolean SetDrawGrid(int grid)
    {
        if (grid != mDrawGrid)
        {
            InvalidateGrid(mDrawGrid);
            mDrawGrid = grid;
            InvalidateGrid(grid);
            return true;
        }

        return false;
    }

    /*!
    * Sets the number of the bulletin
    * \param num Num of the bulletin
    */
    public void SetNumBulletin(int num)
    {
        // A new bulletin number repaints the number area and whatever the current draw mode shows.
        // An equal number does nothing.
        if (mNumBulletin != num)
        {
            mNumBulletin = num;
            InvalidateNumBulletin();
            InvalidateCurrentDrawMode();
        }
    }

    /*!
    * Invalidate the current DrawMode (All grids, One grid, One line)
    */
    public void InvalidateCurrentDrawMode()
    {
        switch (GetDrawMode())
        {
            case DRAW_ALL_GRID:
                InvalidateAllGrids();
                break;
            case DRAW_ONE_GRID:
                InvalidateGrid(GetDrawGrid());
                break;
            case DRAW_ONE_LINE:
                InvalidateLine(GetDrawLine());
                break;
            // This branch is not reached with the three current modes; any other value invalidates
            // every grid.
            default:
                InvalidateAllGrids();
        }
    }

    /*!
    * Invalidate All grids
    */
    public void InvalidateAllGrids()
    {
    }

    /*!
    * Invalidate one specific grid
    * \param grid Grid to invalidate
    */
    public void InvalidateGrid(int grid)
    {
    }

    /*!
    * Invalidate one specific Line
    * \param line Line to invalidate
    */
    public void InvalidateLine(int line)
    {
    }

    /*!
    * Invalidate Num Bulletin
    */
    public void InvalidateNumBulletin()
    {
    }

    /**
     * Reset does nothing here; the constructor calls it so subclasses can set up their state.
     */
    public void Reset()
    {
    }
}
