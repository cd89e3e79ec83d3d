/*
 * Carries a program counter, a register number and an instruction string from its source, all set
 * once by the constructor and read back through getters.
 */
package gui.events;

import java.util.EventObject;

public class ProgramChangeEvent extends EventObject {
	
	private int myRegister;
	private String myInstruction;
	private int myPC;
	
	public ProgramChangeEvent(Object source, int pc, int register, String instruction){
		super(source);
		myPC = pc;
		myRegister = register;
		myInstruction = instruction;
	}
	
	public int getPC(){
		return myPC;
	}
	
	public int getRegister(){
		return myRegister;
	}
	
	public String getInstruction(){
		return myInstruction;
	}

}
