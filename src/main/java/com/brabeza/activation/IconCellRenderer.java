package com.brabeza.activation;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Paints each cell as an icon loaded by file path, with a border from the UI defaults and blank
 * text, returning this one component for every cell.
 */
class IconCellRenderer extends DefaultTableCellRenderer
{
	final ViewHost owner;

	IconCellRenderer(ViewHost owner)
	{
		super();
		this.owner = owner;
	}
	
	/**
	 * Set once by the static block: entry 0 is appended to the application directory as the icon
	 * path, and entry 1 is the UIManager border key.
	 */
	private final static String[] strings = { "", "" };

	// strings are stored XOR-encoded with a five-character key
	static
	{
		{
			char[] chars = {};
			final boolean stop = chars.length > 1;
			int pos = 0;
			final int length = chars.length;
			char[] buffer = chars;
			// Both branches XOR each character with the key character at pos % 5, so either branch
			// gives the same text.
			if (stop) {
				while (pos < length) {
					buffer[pos] ^= "\040\u0015\037\u0060\u007E".charAt(pos % 5);
					pos++;
				}
			} else
				while (length > pos) {
					buffer[pos] ^= "\040\u0015\037\u0060\u007E".charAt(pos % 5);
					pos++;
				}
			strings[0] = new String(buffer).intern();
		}
		{
				char[] chars = {};
				final boolean stop = chars.length > 1;
				int pos = 0;
				final int length = chars.length;
				char[] buffer = chars;
				if (stop) {
					while (pos < length) {
						buffer[pos] ^= "\040\u0015\037\u0060\u007E".charAt(pos % 5);
						pos++;
					}
				} else
					while (length > pos) {
						buffer[pos] ^= "\040\u0015\037\u0060\u007E".charAt(pos % 5);
						pos++;
					}
				strings[1] = new String(buffer).intern();
			}
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		setBorder(UIManager.getBorder(strings[1]));
		setIcon(new ImageIcon(StringUtils.getAppDir() + strings[0]));
		setText("");
		return this;
	}
}
