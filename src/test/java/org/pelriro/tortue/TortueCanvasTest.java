package org.pelriro.tortue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.pelriro.tortue.TortueTestSupport.*;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.jupiter.api.Test;

class TortueCanvasTest {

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
		assertEquals(0xffffff, pixel(controller, x + 2, y + 44));

		run(controller, "HIDE\n");
		assertEquals(0xffffff, paintedPixel(controller.tortueCanvas, x + 2, y + 44));
		assertEquals(0x000000, paintedPixel(controller.tortueCanvas, x, y + 20));
	}

	@Test
	void printDrawsTheCanvasImageOnPageZeroOnly() throws Exception {
		TortueController controller = newController();
		int x = controller.tortueCanvas.width / 2;
		int y = controller.tortueCanvas.height / 2;
		run(controller, "PENCOLOR BLUE\nFORWARD 40\n");
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.PAGE_EXISTS, controller.tortueCanvas.print(page.getGraphics(), new PageFormat(), 0));
		assertEquals(0x0000ff, page.getRGB(x, y + 20) & 0xffffff);
		assertEquals(0xffffff, page.getRGB(x + 5, y + 20) & 0xffffff);

		BufferedImage next = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.NO_SUCH_PAGE, controller.tortueCanvas.print(next.getGraphics(), new PageFormat(), 1));
		assertEquals(0x000000, next.getRGB(x, y + 20) & 0xffffff);
	}
}
