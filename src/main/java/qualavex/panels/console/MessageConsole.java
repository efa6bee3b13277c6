package qualavex.panels.console;

import java.awt.Color;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.JTextComponent;

/**
 * Shows what System.out prints in a text component, in the colour given to redirectOut, and
 * keeps at most a set number of lines.
 */
public class MessageConsole {

	private Document document;
	/**
	 * true puts new text at the end, false at the start.
	 */
	private boolean isAppend;
	/**
	 * 0 keeps every line.
	 */
	private int messageLines = 0;

	public MessageConsole(JTextComponent textComponent, int fontSize, boolean isAppend) {
		this.document = textComponent.getDocument();
		this.isAppend = isAppend;
		textComponent.setFont(textComponent.getFont().deriveFont((float) fontSize));
		textComponent.setEditable(false);
	}

	public void setMessageLines(int lines) {
		this.messageLines = lines;
	}

	/**
	 * From now on System.out prints into the component in textColor, and also to printStream when
	 * it is not null.
	 */
	public void redirectOut(Color textColor, PrintStream printStream) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		StyleConstants.setForeground(attributes, textColor);
		System.setOut(new PrintStream(new ConsoleOutputStream(attributes, printStream), true));
	}

	private void show(String text, AttributeSet attributes) {
		try {
			document.insertString(isAppend ? document.getLength() : 0, text, attributes);
			Element root = document.getDefaultRootElement();
			while (messageLines > 0 && root.getElementCount() > messageLines) {
				if (isAppend) {
					document.remove(0, root.getElement(0).getEndOffset());
				} else {
					int start = root.getElement(root.getElementCount() - 1).getStartOffset();
					document.remove(start - 1, document.getLength() - start + 1);
				}
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every write is shown at once, so text printed without a line break is not held back.
	 */
	class ConsoleOutputStream extends OutputStream {
		private AttributeSet attributes;
		private PrintStream printStream;

		ConsoleOutputStream(AttributeSet attributes, PrintStream printStream) {
			this.attributes = attributes;
			this.printStream = printStream;
		}

		@Override
		public void write(int b) {
			write(new byte[] { (byte) b }, 0, 1);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			String text = new String(b, off, len);
			show(text, attributes);
			if (printStream != null) {
				printStream.print(text);
			}
		}
	}
}
