/*
 * Swing window for trying searches by hand and for load-testing SearchManager. The search button
 * runs page 1 with up to 200 hits and shows them in the result table. The stress-test button
 * starts as many threads as the spinner shows, each running the same query. The widgets are built
 * in $$$setupUI$$$, which the constructor calls before wiring any listeners.
 */
package com.sylerex.se.ui;

import com.sylerex.se.search.PageSearchVO;
import com.sylerex.se.search.SearchManager;
import com.sylerex.se.search.WikiDOC;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * <p>测试窗口类</p>
 */
public class SylerexWindow {
	
	
	private JPanel panel1;
	private JButton go_btn;
	private JTextField key_in;
    private JLabel keyLabel;
    private JTable res_table;
    private JPanel conditionPanel;
    private JCheckBox seall;
    private JButton testButton;
    private JSpinner thread_num;

    
    public SylerexWindow() 
    {
    	// Must run first, because every widget field is null until it has built them.
    	$$$setupUI$$$();
    	
    	// The column order matches the Object[] rows added below and
    	// DocTableModel.addRow(WikiDOC).
    	final DocTableModel model = new DocTableModel(new String[]{"知识ID","知识名称","知识概要","文档类型","是否附件"}); 
    	
    	res_table.setModel(model);
    	
    	// The stress test starts with 50 threads; test() reads the value back as an Integer.
    	thread_num.setValue(new Integer(50));
    	
    	go_btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// actionPerformed already runs on the event thread, so this only queues the search
				// for later on that same thread, and the window does not respond while it runs.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						String keyWord = key_in.getText();
						if(keyWord!=null) {
							// Always asks for page 1 with a page size of 200, so at most 200 hits
							// are shown.
							PageSearchVO pageVO = new PageSearchVO(keyWord,seall.isSelected(),1,200);
							pageVO = SearchManager.search(pageVO);
							// The old rows are cleared only after the new search has returned.
							model.clear();
							for (int i = 0; i < pageVO.getResults().size(); i++) {
								WikiDOC wiki = (WikiDOC)pageVO.getResults().get(i);
								model.addRow(new Object[]{wiki.getIdentity(),wiki.getName(),wiki.getSummary(),wiki.getDocType(),wiki.getBizType()});
							}
						}
					}
				});
			}
		});
    	
    	// Pressing Enter in the keyword field triggers the same search as the button.
    	key_in.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				go_btn.doClick();
			}
		});
    	
    	testButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				test();
			}
		});
    }
    
    private void test(){
    	
    	String keyWord = key_in.getText();
		if(keyWord!=null) {
			// All threads share this one request object, so each search appends its page of up to
			// 20 hits to the same results list.
			final PageSearchVO pageSearchVO = new PageSearchVO(keyWord,seall.isSelected(),1,20);
			
			Integer threadNum = (Integer)(thread_num.getValue());
			// Each thread is started straight away, without waiting for the others, so up to the
			// spinner value of searches run at the same time.
			for (int i = 0; i < threadNum.intValue(); i++) {
				final int j = i;
				new Thread(new Runnable(){
					public void run() {
						long start = System.currentTimeMillis();
						SearchManager.search(pageSearchVO);
						// Prints the thread number and the time that thread's search took, in
						// milliseconds.
						System.out.println("第"+j+"线程完成，消耗时间(毫秒)："+(System.currentTimeMillis()-start));
					}
				}).start();
			}
			
		}
    		
    }
 
    public static void main(String[] args) 
    {
        JFrame frame = new JFrame("Koders搜索引擎");
        // Only the root panel of a new window instance is used as the frame's content.
        frame.setContentPane(new SylerexWindow().panel1);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

	/**
	 * Top area: keyword field in the centre, label on the left, attachment checkbox on the right,
	 * and buttons with the thread spinner below. The result table fills the centre in a scroll
	 * pane.
	 */
	private void $$$setupUI$$$() {
		panel1 = new JPanel();
		panel1.setLayout(new BorderLayout(0, 0));
		panel1.setPreferredSize(new Dimension(600, 526));
		conditionPanel = new JPanel();
		conditionPanel.setLayout(new BorderLayout(5, 0));
		panel1.add(conditionPanel, BorderLayout.NORTH);
		conditionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "搜索条件"));
		key_in = new JTextField();
		conditionPanel.add(key_in, BorderLayout.CENTER);
		keyLabel = new JLabel();
		keyLabel.setText("     关键字：");
		conditionPanel.add(keyLabel, BorderLayout.WEST);
		final JPanel panel2 = new JPanel();
		panel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		conditionPanel.add(panel2, BorderLayout.SOUTH);
		go_btn = new JButton();
		go_btn.setText("搜索->>");
		panel2.add(go_btn);
		final JLabel label1 = new JLabel();
		label1.setText("                 ");
		panel2.add(label1);
		testButton = new JButton();
		testButton.setText("压力测试->>");
		panel2.add(testButton);
		final JLabel label2 = new JLabel();
		label2.setText(" 并发数：");
		panel2.add(label2);
		thread_num = new JSpinner();
		panel2.add(thread_num);
		seall = new JCheckBox();
		// Attachments are included by default, matching the three-argument PageSearchVO
		// constructor.
		seall.setSelected(true);
		seall.setText("是否搜索附件？");
		conditionPanel.add(seall, BorderLayout.EAST);
		final JPanel panel3 = new JPanel();
		panel3.setLayout(new BorderLayout(0, 0));
		panel1.add(panel3, BorderLayout.CENTER);
		panel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "搜索结果"));
		final JScrollPane scrollPane1 = new JScrollPane();
		panel3.add(scrollPane1, BorderLayout.CENTER);
		res_table = new JTable();
		scrollPane1.setViewportView(res_table);
	}

	/**
	 * @noinspection ALL
	 */
	public JComponent $$$getRootComponent$$$() {
		// Returns the same root panel that main puts into the frame.
		return panel1;
	}
}
