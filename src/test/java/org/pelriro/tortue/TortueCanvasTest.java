/*
 * Tests what the turtle canvas shows on screen, writes as text and prints, by running small
 * programs through a controller and reading pixels. Two pixel sources are compared: pixel() reads
 * the canvas's backing image, and paintedPixel() reads what paint() renders onto a fresh image.
 * The turtle itself shows up only in the painted one. The tests take the pen to start at the
 * canvas centre heading down, and every coordinate is worked out from that.
 */
package org.pelriro.tortue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.pelriro.tortue.TortueTestSupport.*;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.jupiter.api.Test;

class TortueCanvasTest {

	/**
	 * Renders the canvas as the screen would, onto an RGB image of the canvas's size, and masks
	 * off alpha so colours compare as 0xRRGGBB.
	 */
	static int paintedPixel(TortueCanvas canvas, int x, int y) {
		BufferedImage screen = new BufferedImage(canvas.width, canvas.height, BufferedImage.TYPE_INT_RGB);
		canvas.paint(screen.getGraphics());
		return screen.getRGB(x, y) & 0xffffff;
	}

	@Test
	void showPaintsTheTurtleAtThePenOnScreenOnlyAndHideRemovesIt() throws Exception {
		TortueController controller = newController();
		int x = controller.tortueCanvas.width / 2;
		int y = controller.tortueCanvas.height / 2;
		run(controller, "FORWARD 40\nSHOW\n");
		// the turtle points down from the pen at (x, y + 40)
		assertEquals(0x00ff00, paintedPixel(controller.tortueCanvas, x + 2, y + 44));
		// The backing image stays white at that spot, so the turtle is drawn over the image at
		// paint time, not into it.
		assertEquals(0xffffff, pixel(controller, x + 2, y + 44));

		run(controller, "HIDE\n");
		assertEquals(0xffffff, paintedPixel(controller.tortueCanvas, x + 2, y + 44));
		// After HIDE, the line drawn by FORWARD 40 still shows halfway along it, at y + 20.
		assertEquals(0x000000, paintedPixel(controller.tortueCanvas, x, y + 20));
	}

	/**
	 * Clears the canvas with NEW, runs the program and counts the backing image's non-white pixels
	 * as a measure of ink laid down; it reads every pixel, width times height in all.
	 */
	static int inkAfter(TortueController controller, String program) throws Exception {
		run(controller, "NEW\n" + program);
		int ink = 0;
		for (int x = 0; x < controller.tortueCanvas.width; x++)
			for (int y = 0; y < controller.tortueCanvas.height; y++)
				if (pixel(controller, x, y) != 0xffffff)
					ink++;
		return ink;
	}

	@Test
	void drawStringWritesTheRestOfTheLineInTheStyleLastChosen() throws Exception {
		TortueController controller = newController();
		int plain = inkAfter(controller, "DRAWSTRING WWWW\n");
		assertTrue(plain > 0);
		// Bold strokes cover more pixels than plain ones for the same text, so more ink shows the
		// style took effect.
		assertTrue(inkAfter(controller, "FONTSTYLE BOLD\nDRAWSTRING WWWW\n") > plain);
		// PLAIN after BOLD must give exactly the plain count, and the spaces before DRAWSTRING
		// must not change the result.
		assertEquals(plain, inkAfter(controller, "FONTSTYLE BOLD\nFONTSTYLE PLAIN\n  DRAWSTRING WWWW\n"));
	}

	@Test
	void oneStepMovesWithASmallTurnDrawACircle() throws Exception {
		TortueController controller = newController();
		int x = controller.tortueCanvas.width / 2;
		int y = controller.tortueCanvas.height / 2;
		run(controller, "NEW\nREPEAT 360\nFORWARD 1\nRIGHT 1\nENDREPEAT\n");
		// heading down and turning right, the circle's 360 steps reach 114.6 to the left
		assertEquals(0x000000, pixel(controller, x - 115, y));
		// A circumference of 360 gives a diameter of 360 / π ≈ 114.6, so x - 115 lies on the far
		// side of the circle, and x - 57, near its centre, stays white.
		assertEquals(0xffffff, pixel(controller, x - 57, y));
	}

	@Test
	void printDrawsTheCanvasImageOnPageZeroOnly() throws Exception {
		TortueController controller = newController();
		int x = controller.tortueCanvas.width / 2;
		int y = controller.tortueCanvas.height / 2;
		run(controller, "PENCOLOR BLUE\nFORWARD 40\n");
		// 612 by 792 points matches the default PageFormat's Letter-sized paper, so the image
		// covers the whole page.
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		PageFormat format = new PageFormat();
		// the page's margins move the drawing to the imageable area
		x += (int) format.getImageableX();
		y += (int) format.getImageableY();
		assertEquals(Printable.PAGE_EXISTS, controller.tortueCanvas.print(page.getGraphics(), format, 0));
		// The line shows blue at x on the page and white five points to its right, so the canvas
		// lands at the imageable origin without scaling.
		assertEquals(0x0000ff, page.getRGB(x, y + 20) & 0xffffff);
		assertEquals(0xffffff, page.getRGB(x + 5, y + 20) & 0xffffff);

		BufferedImage next = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		// Page 1 must return NO_SUCH_PAGE and draw nothing, which leaves the new image's default
		// black at the same spot.
		assertEquals(Printable.NO_SUCH_PAGE, controller.tortueCanvas.print(next.getGraphics(), new PageFormat(), 1));
		assertEquals(0x000000, next.getRGB(x, y + 20) & 0xffffff);
	}
}
