package org.pelriro.tortue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.pelriro.tortue.TortueTestSupport.*;

import java.awt.image.BufferedImage;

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
}
