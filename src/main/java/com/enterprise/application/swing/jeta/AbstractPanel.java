/*
 * Base for Swing panels built from a JETA form file. The constructor loads the form into the
 * centre, then calls the subclass's initComponents and addListeners. getInput reads the named
 * components back into an Enterprise map.
 */
package com.enterprise.application.swing.jeta;

import com.enterprise.support.utility.Enterprise;
import com.jeta.forms.components.panel.FormPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

/**
 * Abeille 表单面板基类：加载表单，初始化组件并添加事件侦听
 */
@SuppressWarnings(value = { "serial", "rawtypes", "unchecked" })
public abstract class AbstractPanel extends JPanel {

	protected FormPanel mainPanel;

	public AbstractPanel(String formPath) {
		super(new BorderLayout());
		// Backslashes become forward slashes, so a Windows-style path still names the form.
		this.mainPanel = new FormPanel(formPath.replace('\\', '/'));
		add(this.mainPanel, BorderLayout.CENTER);
		// Both hooks run inside this constructor, before the subclass's own field initializers, so
		// they must not rely on those fields.
		initComponents();
		addListeners();
	}

	public abstract void initComponents();

	public abstract void addListeners();

	/**
	 * 表单输入：按组件名称取文本框的文字、下拉框的选中项、表格的行
	 */
	public Enterprise getInput() {
		Enterprise input = new Enterprise();
		Iterator beans = this.mainPanel.beanIterator(true);
		while (beans.hasNext()) {
			Component component = (Component) beans.next();
			if (component instanceof JScrollPane) {
				// A table or text area inside a scroll pane is read through its view.
				component = ((JScrollPane) component).getViewport().getView();
			}
			// Unnamed components have no key and are skipped.
			if (component == null || component.getName() == null) {
				continue;
			}
			if (component instanceof JTextComponent) {
				input.put(component.getName(), ((JTextComponent) component).getText());
			} else if (component instanceof JComboBox) {
				input.put(component.getName(), ((JComboBox) component).getSelectedItem());
			} else if (component instanceof JTable && ((JTable) component).getModel() instanceof DefaultTableModel) {
				// Stores the model's vector of row vectors, and only when the model is a
				// DefaultTableModel.
				input.put(component.getName(), ((DefaultTableModel) ((JTable) component).getModel()).getDataVector());
			}
		}
		return input;
	}
}
