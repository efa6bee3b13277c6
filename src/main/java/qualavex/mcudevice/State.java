package qualavex.mcudevice;

/**
 * Pin derives the last three states from its selected-signal count. NOT_MUXED is only its starting
 * value.
 */
public enum State {
	/*该Pin没有任何信号，既没有可选项也没有已选项*/
	NOT_MUXED,
	/*该Pin有可选项但是并没有已选项*/
	AVAILABLE,
	/*该Pin有一种已选项*/
	IN_USE,
	/*该Pin同时具有两种以上已选项*/
	CONFLICTED;
}
