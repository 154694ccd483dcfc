/*
 * Provides the turtle drawing surface, keeping the drawing in an offscreen image that
 * paintComponent copies to the panel, optionally with a turtle marker. Pen position is stored as
 * doubles and heading in radians, measured with y growing downward; movement methods draw a line
 * into the offscreen graphics only while the pen is down. A size change in setBounds calls
 * newCommand, which makes a fresh image and puts the turtle back home, so commands need the canvas
 * laid out first. It also prints the image as a single page.
 */
package org.pelriro.tortue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JPanel;

public class TortueCanvas extends JPanel implements Printable {
	/**
	 * The drawing itself; each clear replaces it, and exports and printing read it.
	 */
	BufferedImage offImage;
	Graphics2D offGraphics;
	int width;
	int height;
	Color penColor;
	Font font;
	boolean penup = false;
	boolean showTurtle = false;
	/**
	 * Heading in radians; with y pointing down, growing values turn clockwise on screen.
	 */
	double angle;
	double penX;
	double penY;

	public TortueCanvas() {
	}
	
	/**
	 * Wipes the drawing, puts the turtle back home and schedules a repaint.
	 */
	public void newCommand() {
		clear();
		home();
		repaint();
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;
		g2d.drawImage(offImage,0,0,null);
		if(showTurtle) {
			// A triangle at the pen, pointing along the heading. It is drawn on screen only, so
			// exports and prints hold the drawing alone.
			Graphics2D turtle = (Graphics2D)g2d.create();
			turtle.translate(penX,penY);
			turtle.rotate(angle);
			turtle.setColor(Color.green);
			turtle.fillPolygon(new int[] {12,-6,-6},new int[] {0,-6,6},3);
			turtle.dispose();
		}
	}

	public void forward(int distance) {
		// The pen keeps its fractional place, so many small steps add up: at 45 degrees, forward(1)
		// moves 0.707 along each axis.
		double newx = penX + distance * Math.cos(angle);
		double newy = penY + distance * Math.sin(angle);
		if(!penup) {
			offGraphics.draw(new Line2D.Double(penX,penY,newx,newy));
		}
		penX = newx;
		penY = newy;
	}

	/**
	 * Mirrors forward along the same heading; the heading itself does not change.
	 */
	public void backward(int distance) {
		double newx = penX - distance * Math.cos(angle);
		double newy = penY - distance * Math.sin(angle);
		if(!penup) {
			offGraphics.draw(new Line2D.Double(penX,penY,newx,newy));
		}
		penX = newx;
		penY = newy;
	}
	
	/**
	 * Degrees become radians and are subtracted, which turns counterclockwise on screen: left(90)
	 * from the home heading of PI/2 gives 0, pointing toward +x.
	 */
	public void left(double angle) {
		this.angle -= (Math.PI * angle / 180);
	}
	
	public void right(double angle) {
		this.angle += (Math.PI * angle / 180);
	}
	
	/**
	 * Moves the pen without drawing, whatever the pen state.
	 */
	public void setX(int x) {
		penX = x;
	}
	
	public void setY(int y) {
		penY = y;
	}
	
	public void penUp() {
		penup = true;
	}
	
	public void penDown() {
		penup = false;
	}

	public void clear() {
		// Needs width and height from setBounds; a canvas squeezed to zero still gets a 1x1 image,
		// since BufferedImage takes no zero size. A new image drops all earlier drawing.
		offImage = new BufferedImage(Math.max(width,1),Math.max(height,1),BufferedImage.TYPE_INT_RGB);
		offGraphics = offImage.createGraphics();
		offGraphics.setColor(Color.white);
		offGraphics.fillRect(0,0,width,height);
		penColor = Color.black;	// changing pen colors doesn't change the color of old lines
		offGraphics.setColor(penColor);
		font = new Font(null,Font.PLAIN,12); // default font
		offGraphics.setFont(font);
	}

	/**
	 * Integer division places the pen: a width of 401 puts it at x = 200. The heading of PI/2
	 * gives cos 0 and sin 1, so the turtle starts pointing down the screen.
	 */
	public void home() {
		penX = width / 2;
		penY = height / 2;
		angle = 0.5 * Math.PI;
	}
	
	/**
	 * Paints over the whole image, covering all earlier lines. Only values above 255 are clamped;
	 * a negative value reaches Color, which throws IllegalArgumentException.
	 */
	public void canvascolor(int red, int green, int blue) {
		if(red > 255) red = 255;
		if(green > 255) green = 255;
		if(blue > 255) blue = 255;
		Color canvasColor = new Color(red,green,blue);
		offGraphics.setColor(canvasColor);
		offGraphics.fillRect(0,0,width,height);
		offGraphics.setColor(penColor);
	}
	
	public void canvascolor(String color) {
		Color canvasColor = getColorByName(color);
		offGraphics.setColor(canvasColor);
		offGraphics.fillRect(0,0,width,height);
		offGraphics.setColor(penColor);
	}
	
	/**
	 * Alpha is passed through unclamped; values below 255 let later lines blend with what lies
	 * under them.
	 */
	public void pencolor(int red, int green, int blue, int alpha) {
		if(red > 255) red = 255;
		if(green > 255) green = 255;
		if(blue > 255) blue = 255;
		penColor = new Color(red,green,blue,alpha);
		offGraphics.setColor(penColor);
	}
	
	public void pencolor(String color) {
		penColor = getColorByName(color);
		offGraphics.setColor(penColor);
	}
	
	/**
	 * Matches against the localized colour names, ignoring case, so accepted names follow the
	 * loaded bundle's language. Any other name gives black, and the bundle must already be loaded.
	 */
	public Color getColorByName(String color) {
		if(color.equalsIgnoreCase(Main.getLocalizedString("BlackColor"))) return Color.black;
		if(color.equalsIgnoreCase(Main.getLocalizedString("BlueColor"))) return Color.blue;
		if(color.equalsIgnoreCase(Main.getLocalizedString("CyanColor"))) return Color.cyan;
		if(color.equalsIgnoreCase(Main.getLocalizedString("DarkGrayColor"))) return Color.darkGray;
		if(color.equalsIgnoreCase(Main.getLocalizedString("GrayColor"))) return Color.gray;
		if(color.equalsIgnoreCase(Main.getLocalizedString("GreenColor"))) return Color.green;
		if(color.equalsIgnoreCase(Main.getLocalizedString("LightGrayColor"))) return Color.lightGray;
		if(color.equalsIgnoreCase(Main.getLocalizedString("MagentaColor"))) return Color.magenta;
		if(color.equalsIgnoreCase(Main.getLocalizedString("OrangeColor"))) return Color.orange;
		if(color.equalsIgnoreCase(Main.getLocalizedString("PinkColor"))) return Color.pink;
		if(color.equalsIgnoreCase(Main.getLocalizedString("RedColor"))) return Color.red;
		if(color.equalsIgnoreCase(Main.getLocalizedString("WhiteColor"))) return Color.white;
		if(color.equalsIgnoreCase(Main.getLocalizedString("YellowColor"))) return Color.yellow;
		return Color.black;
	}
	
	/**
	 * Rotates about the pen point by the heading, so the baseline runs along the heading, which
	 * points downward at home. The transform is then reset to identity, and the pen does not move.
	 */
	public void drawString(String message) {
		if(!penup) {
			offGraphics.setTransform(AffineTransform.getRotateInstance(angle,penX,penY));
			offGraphics.drawString(message,(float)penX,(float)penY);
			offGraphics.setTransform(AffineTransform.getRotateInstance(0.0,0.0,0.0));
		}
	}
	
	/**
	 * Each of the three font methods replaces one attribute and keeps the other two from the
	 * current font.
	 */
	public void fontSize(int size) {
		String fontName = font.getName();
		int style = font.getStyle();
		font = new Font(fontName,style,size);
		offGraphics.setFont(font);
	}
	
	public void fontName(String fontFace) {
		int style = font.getStyle();
		int size = font.getSize();
		font = new Font(fontFace,style,size);
		offGraphics.setFont(font);
	}
	
	public void fontStyle(int style) {
		String fontName = font.getName();
		int size = font.getSize();
		font = new Font(fontName,style,size);
		offGraphics.setFont(font);
	}
	
	/**
	 * Any size change wipes the drawing and puts the turtle back home, since newCommand runs.
	 */
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x,y,w,h);
		// A layout that keeps the size, such as the one opening a menu starts, keeps the drawing.
		if(w == width && h == height) return;
		width = w;
		height = h;
		newCommand();
	}
	
	/**
	 * Returns the offscreen image itself, so exports see the drawing as it is now.
	 */
	public Image getImage() {
		return offImage;
	}

	public void hideTurtle() {
		showTurtle = false;
	}
	
	public void showTurtle() {
		showTurtle = true;
	}
	
	/**
	 * Only page 0 exists. The image is drawn at its pixel size, unscaled, and may be cut off at
	 * the page edge.
	 */
	public int print(Graphics g, PageFormat format, int page) {
		if (page != 0) {
			return Printable.NO_SUCH_PAGE;
		}
		// Canvas is drawn from the top, left corner of the page's imageable area
		g.drawImage(offImage,(int)format.getImageableX(),(int)format.getImageableY(),null);
		return Printable.PAGE_EXISTS;
	}
}
