/*
 * Renders the in-use device's pin multiplexing as C header text in a scrollable text area and
 * keeps that text current. The constructor takes over the given panel, fills the text once from
 * showContent and registers with the in-use device as an observer. Each notification calls update,
 * which regenerates the whole text rather than patching it.
 */
package qualavex.panels.ioconf;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import qualavex.gui.MyConfig;
import qualavex.mcudevice.InUsedMCU;
import qualavex.mcudevice.Pin;
import qualavex.mcudevice.Signal;

public class LPCIoconfPanel implements Observer {
	private JPanel panel;
	private JScrollPane jsp;
	private JTextArea jta;

	public LPCIoconfPanel(JPanel inputJPanel) {
		panel = inputJPanel;
		panel.removeAll();
		panel.setBackground(MyConfig.BACKGROUND_COLOR);
		panel.setLayout(new BorderLayout());
		panel.setVisible(true);
		jsp = new JScrollPane();
		jsp.setBackground(MyConfig.BACKGROUND_COLOR);
		jta = new JTextArea();
		jta.setBackground(MyConfig.BACKGROUND_COLOR);
		jsp.setViewportView(jta);
		// The text is filled before the observer is registered, so the area has content even if no
		// notification ever arrives.
		jta.setText(showContent());

		panel.add(jsp);

		InUsedMCU.getTheInUsedDevice().addObserver(this);

	}

	public static String showContent() {

		List<Pin> pins = InUsedMCU.getDevice().getPins();
		StringBuffer content = new StringBuffer();
		content.append("#ifndef _PINMUX_H_").append(String.format("%n"));
		content.append("#define _PINMUX_H_").append(String.format("%n"));
		content.append("#define MUX_EVM()").append(String.format("%n"));
		for (int i = 0; i < pins.size(); i++) {
			Pin pin = pins.get(i);
			List<Signal> signals = pin.getChoosedSignals();
			if (signals.size() != 0) {
				for (int j = 0; j < signals.size(); j++) {
					Signal signal = signals.get(j);
					String s = pin.getSignalAndFunRel().get(signal);
					// Drops the first three characters of the mapped function string, so a
					// six-character value keeps only its last three. A value shorter than three
					// characters throws.
					s = s.substring(3);
					content.append("  PINMUX(").append(pin.getName()).append(",  ").append(s).append(");").append(String.format("%n"));
				}
			} else {
				// A pin with no chosen signal gets an entry with 0, but only when it has a name.
				if (pin.getName() != null)
					content.append("  PINMUX(").append(pin.getName()).append(",  ").append("0);").append(String.format("%n"));
			}
		}
		content.append("#endif").append(String.format("%n"));
		return content.toString();

	}

	@Override
	public void update(Observable o, Object arg) {
		jta.setText(showContent());
	}

}
