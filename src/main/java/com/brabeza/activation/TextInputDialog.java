/*
 * Shows a modal dialog asking for one line of text, with buttons to paste from the system
 * clipboard, open two files named by localized strings, confirm or cancel. show creates one shared
 * instance on first use and reuses it, so the panel, field and warning label are static and the
 * layout is built only once. Because the dialog is modal, setVisible(true) in show blocks until
 * OK, Cancel or closing hides it; callers then read result and getEnteredText. show and
 * actionPerformed also read and raise the shared counters LicenseFile.state and
 * SessionState.counter.
 */
package com.brabeza.activation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextInputDialog extends JDialog implements ActionListener
{
	private static TextInputDialog instance = null;
	/**
	 * Neither show nor closing the window changes this, so it keeps the last button's outcome: 1
	 * after OK, CANCEL_OPTION after Cancel.
	 */
	public static int result = JOptionPane.CANCEL_OPTION;
	private static final String cancelLabel, okLabel, pasteLabel;
	private static final String manualLabel, guideLabel;
	private static final String[] strings;
	private static JPanel fieldPanel = null;
	private static JTextField textField = null;
	private static JLabel warningLabel = null;
	/**
	 * Only OK writes this, so after a Cancel it still holds the text from an earlier OK.
	 */
	private static String enteredText = "";
	private static boolean warningVisible = false;
	private static boolean quiet = false;
	public static String getEnteredText() { return enteredText;	}
	
	private TextInputDialog(Frame owner)
	{
		super(owner);
		buildLayout();
		pack();
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}
	
	public static void show(Component parentComp, boolean showWarning, boolean quietMode)
	{
		int state = LicenseFile.state;
		Frame owner = JOptionPane.getFrameForComponent(parentComp);
		warningVisible = showWarning;
		quiet = quietMode;
		// warningVisible is set just above so that the first build, done here, knows whether to
		// add the warning label.
		if (null == instance)
			instance = new TextInputDialog(owner);
		// Once the label is removed it is never rebuilt, so later calls with showWarning true no
		// longer show it.
		if(null != warningLabel && !showWarning)
		{
			fieldPanel.remove(warningLabel);
			warningLabel = null;
			instance.pack();
		}
		instance.setLocationRelativeTo(owner);
		instance.setVisible(true);
		// state was read before the modal dialog blocked, so this tests its value from before the
		// user acted.
		if (state != 0)
		{
			int counter = SessionState.counter;
			counter++;
			SessionState.counter = counter;
		}
	}
	
	private void buildLayout()
	{
		setModal(true);
		setResizable(false);
		JButton butCancel = createButton(cancelLabel);
		JButton butOK = createButton(okLabel);
		JButton paste = createButton(pasteLabel);
		JButton guide = createButton(guideLabel);
		JButton manual = createButton(manualLabel);

		textField = new JTextField();
		JLabel label = new JLabel(StringDecoder.getLocalized(strings[4]));
		fieldPanel = new JPanel();
		fieldPanel.setLayout(new BoxLayout(fieldPanel, BoxLayout.Y_AXIS));
		fieldPanel.setAlignmentX(LEFT_ALIGNMENT);
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		if (warningVisible)
		{
			warningLabel = new JLabel(StringDecoder.getLocalized(strings[3]));
			fieldPanel.add(warningLabel);
		}
		fieldPanel.add(label);
		fieldPanel.add(textField);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(paste);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(guide);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(manual);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(butOK);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(butCancel);

		Container contentPane = getContentPane();
		// a box layout takes the blank constraint names used below, which a border layout refuses
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
		// Adding fieldPanel again below moves it, because a component already in a container is
		// removed first, so it ends up under the buttons.
		contentPane.add(fieldPanel, strings[2]);
		contentPane.add(buttonPanel, strings[1]);
		
		getRootPane().setDefaultButton(butOK);
		getContentPane().add(fieldPanel, strings[2]);
		setTitle(StringDecoder.getLocalized(strings[0]));
	}
	
	private JButton createButton(String label)
	{
		JButton button = new JButton(label);
		// The action command is the localized label, which actionPerformed matches against the
		// label fields.
		button.setActionCommand(label);
		button.addActionListener(this);
		return button;
	}
	
	public void actionPerformed(ActionEvent event)
	{
		int state = LicenseFile.state;
		String command = event.getActionCommand();
		// When LicenseFile.state is 0, a matching branch leaves the block at once; otherwise the
		// remaining comparisons still run.
		handled:
		{
			if (command.equals(cancelLabel))
			{
				if (!quiet)
					ErrorLog.showStatus(20, strings[10]);
				result = JOptionPane.CANCEL_OPTION;
				setVisible(false);
				if (state == 0)
					break handled;
			}
			if (command.equals(okLabel))
			{
				enteredText = textField.getText().trim();
				result = 1;
				setVisible(false);
				if (state == 0)
					break handled;
			}
			if(command.equals(guideLabel))
			{
				StringUtils.openFile(StringDecoder.getLocalized(strings[9]));
				if (state == 0)
					break handled;
			}
			if(command.equals(manualLabel))
			{
				StringUtils.openFile(StringDecoder.getLocalized(strings[11]));
				if (state == 0)
					break handled;
			}
			if(command.equals(pasteLabel))
			{
				pasteFromClipboard();
			}
		}
		// Whenever SessionState.counter is nonzero, the state read on entry plus one is written
		// back to LicenseFile.state, whichever button was pressed.
		if (SessionState.counter != 0)
		{
			state++;
			LicenseFile.state = state;
		}
	}
	
	/**
	 * Runs before any instance exists, so the labels are ready when buildLayout creates the
	 * buttons; each entry passes through decodeChars and then decodeString, and the labels also
	 * pass through StringDecoder.getLocalized.
	 */
	static
	{
		String enc[] = new String[] {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		""
		};
		strings = new String[enc.length];
		for (int i = 0; i < enc.length; i++) {
			strings[i] = decodeString(decodeChars(enc[i]));
		}
		cancelLabel = StringDecoder.getLocalized(decodeString(decodeChars("")));
		okLabel = StringDecoder.getLocalized(decodeString(decodeChars("")));
		pasteLabel = StringDecoder.getLocalized(decodeString(decodeChars("")));
		manualLabel = StringDecoder.getLocalized(decodeString(decodeChars("")));
		guideLabel = StringDecoder.getLocalized(decodeString(decodeChars("")));
	}
	
	private void pasteFromClipboard()
	{
		try
		{
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Clipboard clipboard = toolkit.getSystemClipboard();
			// A null from getContents throws and lands in the last handler; the field gets the
			// trimmed text while the log gets it untrimmed.
			String result = (String)clipboard.getContents(this).getTransferData(DataFlavor.stringFlavor);
			if(null != result)
			{
				textField.setText(result.trim());
				ErrorLog.log(strings[8] + result);
			}
		} catch (UnsupportedFlavorException e)
		{
			ErrorLog.showStatus(20, strings[5]);
		} catch (IOException e)
		{
			ErrorLog.error(strings[7]+e.getMessage());
		} catch (Exception e)
		{
			ErrorLog.error(strings[6] + e.getMessage());
		}
	}
	// strings are stored XOR-encoded with a five-character key
	private static String decodeString(char [] x)
	{
		// XORs the array in place with the key character at i % 5 and interns the result, so equal
		// inputs yield the same String instance.
		for (int i = 0, n = x.length; i < n; i ++)
			x[i] = (char) (x[i] ^ "\u0073\u0012\u0021\u002C\u002E".charAt(i % 5));
		return new String(x).intern();
	}
	// single-character strings carry an extra XOR on their only character
	private static char [] decodeChars(String s)
	{
		char[] c = s.toCharArray();
		if (c.length == 1)
			c[0] ^= 46;
		return c;
	}
}
