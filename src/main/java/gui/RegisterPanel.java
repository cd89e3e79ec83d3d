/*
 * Shows the current instruction, program counter and 32 register values as a two-column grid of
 * text areas, label on the left and value on the right. Raw integers are kept in regValues and pc
 * so that setNumberFormat can redraw every value in the new base.
 */
package gui;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Panel showing the current instruction, program counter and register values
 */
public class RegisterPanel extends JPanel {

	/**
	 * Initializes the instruction, program counter and register fields
	 */
	public RegisterPanel(){
		GridLayout layout = new GridLayout(0,2);
		this.setLayout(layout);
				
		add(new JTextArea("Instruction:"));
		instructionTextArea = new JTextArea("");
		instructionTextArea.setFont(new Font (Font.MONOSPACED,Font.PLAIN,instructionTextArea.getFont().getSize()));
		add(instructionTextArea);
		
		add(new JTextArea("Program Counter:"));
		pcTextArea =  new JTextArea("");
		pcTextArea.setFont(new Font (Font.MONOSPACED,Font.PLAIN,pcTextArea.getFont().getSize()));
		add(pcTextArea);

		add(new JTextArea("Register"));
		add(new JTextArea("Value"));

		
		regValues = new int [32];
		JTextArea regContents;
		for(int i=0;i<32;i++)
		{
			add(new JTextArea("$r"+i));
			regContents = new JTextArea("");
			regContents.setFont(new Font (Font.MONOSPACED,Font.PLAIN,regContents.getFont().getSize()));
			add(regContents);
			// regValues must already be allocated here, since the int overload stores into it
			// before formatting.
			setRegisterValue(i,0);
		}
		
		setRegisterValue(0,0);
		
		
	}

	/**
	 * Stores the raw value before formatting so a later format change can redraw it; reg must be 0
	 * to 31 or the array access throws.
	 */
	public void setRegisterValue(int reg, int value){
		
		regValues[reg] = value;
		

		setRegisterValue(reg,formatNumber(value));
	}
	/**
	 * Finds the value field by position: the first six children are the instruction, counter and
	 * header cells, then each register adds its label then its value, so register 3's value is
	 * child 13; changing the constructor's add order breaks this.
	 */
	public void setRegisterValue(int reg, String value){
		//the jtextarea for value
		((JTextArea)getComponent(7+reg*2)).setText(value);
	}
	
	public void setInstruction(String inst){
		
		instructionTextArea.setText(inst);
	}
	
	public void setNumberFormat(String format){
		numberFormat = format;
		for(int i=31;i>=0;i--){
			setRegisterValue(i,regValues[i]);
		}
		setPC(pc);
	
	}
	public void setPC(int pc){
		this.pc = pc;
		pcTextArea.setText(formatNumber(pc));
		
	
	}
	
	/**
	 * Binary is zero-padded to 32 digits and Hex to 8, so 255 becomes "000000ff"; any other format
	 * string gives plain decimal.
	 */
	private String formatNumber(int value){
		
		if(numberFormat.equals("Binary"))
		{
			String origBinary = Integer.toBinaryString(value);
			StringBuilder binary = new StringBuilder(origBinary);
			for(int i=0;i<32-origBinary.length();i++)
				binary.insert(0, "0");
			return binary.toString();
		}
		if(numberFormat.equals("Hex"))
		{
			String origHex = Integer.toHexString(value);
			StringBuilder hex = new StringBuilder(origHex);
			for(int i=0;i<8-origHex.length();i++)
				hex.insert(0, "0");
			return hex.toString();
		}
		return Integer.toString(value);

		
	}
	
	private String numberFormat ="Decimal"; 
	private int regValues[];
	private int pc;
	private JTextArea instructionTextArea;
	private JTextArea pcTextArea;
	private static final long serialVersionUID = 1L;	
}
