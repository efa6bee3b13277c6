/*
 * Picks the chip drawing: a grid, or functions shown around the chip.
 */
package qualavex.mcudevice;

public enum Shape {
	/*芯片的形状是grid还是支持在芯片周围显示功能的设计*/
	GRIDSHAPE,
	AROUNDSHAPE;
}
