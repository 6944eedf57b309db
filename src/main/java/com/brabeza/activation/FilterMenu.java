package com.brabeza.activation;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** The filter toolbar's context menu: clears every filter. */
class FilterMenu extends JPopupMenu {

    FilterMenu(final FilterToolBar bar) {
        final JMenuItem clear = new JMenuItem("Clear filter");
        clear.addActionListener(e -> bar.reset());
        add(clear);
        bar.setComponentPopupMenu(this);
    }
}
