/*
 * Builds and shows a fixed-size frame with an image on the left and a read-only HTML pane on the
 * right, whose text and title are chosen by the sel argument. The constructor does all the work,
 * and it makes the frame visible before moving and sizing it to fractions of the screen. Activated
 * links in the pane go to hyperlinkUpdate, which passes the URL to the system's link handler, and
 * actionPerformed disposes the frame.
 */
package qualavex.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Window showing either the "About" text or the quick start guide.
 */
public class MyAbout extends JFrame implements ActionListener, HyperlinkListener {

	private JLabel imageLabel;
	private JPanel panel1;
	private JEditorPane editorPane;

	public MyAbout(String filename, int sel) { 
		
		GridBagLayout gbl;
		GridBagConstraints gbc; // 容器的界限
		// The filename is resolved as a classpath resource relative to this class, so a leading
		// slash such as "/icons/splash.png" looks it up from the classpath root.
		imageLabel = new JLabel(new ImageIcon(this.getClass().getResource(filename)));
		editorPane = new JEditorPane();
		String aboutHtml =
		"<html>" +
		"<div align=left><h2>PinMuxTool<br>LPC18xx ver1 2011/7/26</h2></div>" +
		"<ul>" +
			"<div align=left>(c) 2006-2011 Acme Devices. All rights reserved.<br>" +
			"Visit <font color=blue><a href='http://www.acme-devices.example' target='_blank'> http://www.acme-devices.example</a></font>" +
			"<br><br>Pruoduct Detail: <br>Resolve pin mux selection conflicts of microcontroller from Acme Devices."  +
			"       <br>" +
			"</div>" +
		"</ul>" +
		"</html>";
		
		String quickStartHtml =
			"<html>" +
			"<div align=left><h2>How To Start...</h2></div>" +
			"<ul>" +
				"<div align=left>(c) 2006-2011 Acme Devices. All rights reserved.<br>" +
				"<br>Please select the steps:<br><br>" +
				"<font color=blue> 'File' -> 'New' -> Select Your Device Type (e.g. LPC1820FET100)</font><br><br>Or <br><br>" +
				"<font color=blue>'File' -> 'Load' -> Find Your Design File (e.g. MyDesign.pmx)</font><br><br>" +
				"<br>" +
				"</div>" +
			"</ul>" +
			"</html>";
		
		panel1 = new JPanel();
		panel1.setBackground(MyConfig.BACKGROUND_COLOR2);
		
		Container contentPane = getContentPane();
		gbl = new GridBagLayout();
		gbc = new GridBagConstraints();

		// One GridBagLayout is used for both the content pane and panel1. setConstraints stores a
		// copy of gbc, so reusing and changing gbc afterwards does not alter components that were
		// already added.
		contentPane.setLayout(gbl);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
       	gbc.weighty = 1;
		gbc.gridheight = 6;
		gbc.anchor = GridBagConstraints.LINE_START;
		// With REMAINDER, panel1 ends its row and, with weight 1 and BOTH fill, takes the whole
		// content pane.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(panel1, gbc);
		contentPane.add(panel1);

		panel1.setLayout(gbl);

		// RELATIVE makes the image the next-to-last cell in the row, so the editor pane added with
		// REMAINDER below takes the rest of it.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.gridheight = 6;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
        gbc.weighty = 1;
		gbl.setConstraints(imageLabel, gbc);
		panel1.add(imageLabel);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 6;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
        gbc.weighty = 1;
		gbl.setConstraints(editorPane, gbc);
		editorPane.setEditable(false);
		editorPane.setContentType("text/html");
		// A sel of 0 shows the about text and a sel of 1 shows the quick start text. Any other
		// value leaves the pane empty and the title unset.
		if(sel == 0 ){
		editorPane.setText(aboutHtml);
		setTitle("About PinMuxTool");
		}
		else if(sel ==  1 ){
		editorPane.setText(quickStartHtml);
		setTitle("Quick Start Guide");
		}
		editorPane.addHyperlinkListener(this);
		panel1.add(editorPane);

		// The frame is shown before its location and size are set, so the calls below move and
		// resize a visible frame. For example, a 1920x1080 screen gives a location of (320, 270)
		// and a size of 1280x540.
		setVisible(true);
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();		
		setLocation(screenSize.width / 6, screenSize.height / 4);
		setSize(2 * screenSize.width / 3, screenSize.height / 2);
		Toolkit tk = Toolkit.getDefaultToolkit();
		Image frame_icon = tk.createImage(this.getClass().getResource(
				"/icons/logo.png"));
		this.setIconImage(frame_icon);
		this.setResizable(false);
	}

	
	/**
	 * Disposing releases the frame's native window, and nothing else in the class reacts to the
	 * event.
	 */
	public void actionPerformed(ActionEvent e) {
		this.dispose();
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
	   	// Only clicks are handled, so ENTERED and EXITED hover events are ignored. A launch
	   	// failure is only printed, and the frame stays open.
	   	if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
    		URL url = e.getURL();
			try {
				// open the link in the system's default browser (Windows)
				Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+url);
			} catch (IOException ex) {
				ex.printStackTrace();	
			}
		}
	}
}
