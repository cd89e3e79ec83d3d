package gui;

import gui.events.CloseEvent;
import gui.listeners.CloseListener;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tab header showing the tab's title and a button that asks for the tab to be closed
 */
public class ButtonTabComponent extends JPanel implements ActionListener {

	private JTabbedPane myPane;
	private CloseListener myListener;

	/**
	 * @param pane the tabbed pane holding the tab
	 * @param listener told which tab to close
	 */
	public ButtonTabComponent(JTabbedPane pane, CloseListener listener){
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		myPane = pane;
		myListener = listener;
		setOpaque(false);
		add(new JLabel(){
			// Reads the title each time, so it follows setTitleAt.
			@Override
			public String getText(){
				int index = myPane.indexOfTabComponent(ButtonTabComponent.this);
				return index == -1 ? "" : myPane.getTitleAt(index);
			}

			private static final long serialVersionUID = 1L;
		});
		JButton close = new JButton("x");
		close.setMargin(new Insets(0, 2, 0, 2));
		close.setFocusable(false);
		close.addActionListener(this);
		add(close);
	}

	/**
	 * Measures the title anew each time, so the tab's width follows setTitleAt too
	 */
	@Override
	public Dimension getPreferredSize(){
		return getLayout().preferredLayoutSize(this);
	}

	/**
	 * Asks for this tab to be closed
	 */
	@Override
	public void actionPerformed(ActionEvent e){
		myListener.closePane(new CloseEvent(this, myPane.indexOfTabComponent(this)));
	}

	private static final long serialVersionUID = 1L;
}
