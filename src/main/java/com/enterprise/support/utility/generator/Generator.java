/*
 * Starts the code-generation Swing tool: a frame holding a tab panel, plus a Settings menu whose
 * JDBC Settings item opens a dialog with a JdbcConfigPanel.
 */
package com.enterprise.support.utility.generator;

import com.enterprise.support.utility.generator.panel.JdbcConfigPanel;
import com.enterprise.support.utility.generator.panel.TabPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * 代码生成工具启动入口
 */
public class Generator {

	public static JFrame createFrame() {
		final JFrame frame = new JFrame("Enterprise Tools");
		JMenuItem jdbc = new JMenuItem("JDBC Settings");
		// The component name lets code look this item up by name.
		jdbc.setName("jdbcsettings");
		jdbc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// A new modeless dialog is built on every click, so several can be open at once.
				JDialog dialog = new JDialog(frame, "JDBC Settings");
				dialog.add(new JdbcConfigPanel());
				dialog.pack();
				dialog.setLocationRelativeTo(frame);
				dialog.setVisible(true);
			}
		});
		JMenu menu = new JMenu("Settings");
		menu.add(jdbc);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(menu);
		frame.setJMenuBar(menuBar);
		frame.add(new TabPanel());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(800, 600);
		return frame;
	}

	public static void main(String[] args) {
		// Builds and shows the frame on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createFrame().setVisible(true);
			}
		});
	}
}
