/*
 * Measures painting without drawing anything. Each draw or fill call widens a Dimension to the
 * right and bottom edge it would reach, shifted by the current translation. create() copies the
 * font, colour, clip and translation but shares the Dimension, so painting done through child
 * graphics adds to the same result. The stored clip never limits the measurement, and because the
 * size starts at 0 by 0, only extents to the right and down count.
 */
package com.qualaza.lib.ui.toolbox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/**
 * A Graphics that draws nothing and records how far to the right and down the drawing reaches.
 * Painting a component into it gives the size that its painting needs, through getSize(). Text is
 * measured with the component's font metrics.
 */
public class FakeGraphics extends Graphics {

	/**
	 * Supplies the font metrics and the default font.
	 */
	private Component component;
	private Font font;
	private Color color = Color.black;
	private Shape clip;
	/**
	 * The sum of all translate calls on this instance, added to every coordinate recorded.
	 */
	private int translateX;
	private int translateY;
	// Shared with the copies made by create(), so their drawing counts too.
	private Dimension size;

	public FakeGraphics(Component component) {
		this(component, new Dimension());
	}

	private FakeGraphics(Component component, Dimension size) {
		this.component = component;
		// A component without a font falls back to 12 point plain Dialog, so drawString can still
		// measure.
		this.font = component.getFont() != null ? component.getFont() : new Font(Font.DIALOG, Font.PLAIN, 12);
		this.size = size;
	}

	/**
	 * Right and bottom edge of everything drawn so far, in the coordinates of the first
	 * translation.
	 */
	public Dimension getSize() {
		// Returns a copy, so callers cannot change the running total.
		return new Dimension(size);
	}

	private void extend(int x, int y, int width, int height) {
		// Negative widths count as zero; after translate(5, 0), fillRect(10, 2, 30, 8) makes the
		// size at least 45 by 10.
		size.width = Math.max(size.width, translateX + x + Math.max(width, 0));
		size.height = Math.max(size.height, translateY + y + Math.max(height, 0));
	}

	private void extend(int[] xPoints, int[] yPoints, int nPoints) {
		for (int i = 0; i < nPoints; i++) {
			// Each point counts as a location without extent, so with no translation a polygon
			// whose farthest x is 20 gives a width of 20.
			extend(xPoints[i], yPoints[i], 0, 0);
		}
	}

	private boolean extendImage(Image img, int x, int y, ImageObserver observer) {
		if (img != null) {
			// getWidth and getHeight return -1 while the image is not yet loaded; extend clamps
			// that to 0, so only the corner counts.
			extend(x, y, img.getWidth(observer), img.getHeight(observer));
		}
		return true;
	}

	@Override
	public Graphics create() {
		// Passing the same Dimension object is what makes the children's measurements add up.
		FakeGraphics g = new FakeGraphics(component, size);
		g.font = font;
		g.color = color;
		g.clip = clip;
		g.translateX = translateX;
		g.translateY = translateY;
		return g;
	}

	@Override
	public void translate(int x, int y) {
		translateX += x;
		translateY += y;
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public void setColor(Color c) {
		color = c;
	}

	@Override
	public void setPaintMode() {
	}

	@Override
	public void setXORMode(Color c1) {
	}

	@Override
	public Font getFont() {
		return font;
	}

	@Override
	public void setFont(Font font) {
		// A null font is ignored, so drawString always has metrics to measure with.
		if (font != null) {
			this.font = font;
		}
	}

	@Override
	public FontMetrics getFontMetrics(Font f) {
		return component.getFontMetrics(f);
	}

	@Override
	public Rectangle getClipBounds() {
		// Null when no clip has been set, which Graphics callers read as unclipped.
		return clip != null ? clip.getBounds() : null;
	}

	@Override
	public void clipRect(int x, int y, int width, int height) {
		setClip(x, y, width, height);
	}

	@Override
	public void setClip(int x, int y, int width, int height) {
		clip = new Rectangle(x, y, width, height);
	}

	@Override
	public Shape getClip() {
		return clip;
	}

	@Override
	public void setClip(Shape clip) {
		this.clip = clip;
	}

	@Override
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		// Counts the destination area of the copy.
		extend(x + dx, y + dy, width, height);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		// Counts the outer endpoint plus one pixel, e.g. a line from (0,0) to (10,4) reaches 11 by
		// 5.
		extend(Math.max(x1, x2), Math.max(y1, y2), 1, 1);
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		extend(x, y, width, height);
	}

	@Override
	public void clearRect(int x, int y, int width, int height) {
		extend(x, y, width, height);
	}

	@Override
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		// Outlines reach one pixel further than fills of the same bounds, following the draw and
		// fill rules of Graphics.
		extend(x, y, width + 1, height + 1);
	}

	@Override
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		extend(x, y, width, height);
	}

	@Override
	public void drawOval(int x, int y, int width, int height) {
		extend(x, y, width + 1, height + 1);
	}

	@Override
	public void fillOval(int x, int y, int width, int height) {
		extend(x, y, width, height);
	}

	@Override
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		extend(x, y, width + 1, height + 1);
	}

	@Override
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		extend(x, y, width, height);
	}

	@Override
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		extend(xPoints, yPoints, nPoints);
	}

	@Override
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		extend(xPoints, yPoints, nPoints);
	}

	@Override
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		extend(xPoints, yPoints, nPoints);
	}

	/**
	 * The baseline is at y, so the text reaches from y - ascent to y + descent.
	 */
	@Override
	public void drawString(String str, int x, int y) {
		FontMetrics fm = getFontMetrics(font);
		// Only the descent is added below the baseline, since the rest of the text lies above y.
		extend(x, y, fm.stringWidth(str), fm.getDescent());
	}

	@Override
	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		StringBuilder text = new StringBuilder();
		// Flattens the iterator to plain text, which is then measured with the current font rather
		// than with its own attributes.
		for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next()) {
			text.append(c);
		}
		drawString(text.toString(), x, y);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return extendImage(img, x, y, observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		extend(x, y, width, height);
		return true;
	}

	@Override
	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return extendImage(img, x, y, observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		extend(x, y, width, height);
		return true;
	}

	@Override
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		// The destination corners may come in either order, so the box is normalized; the source
		// rectangle does not affect the size.
		extend(Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1));
		return true;
	}

	@Override
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	/**
	 * Nothing to release; the shared size stays readable after the children are disposed.
	 */
	@Override
	public void dispose() {
	}
}
