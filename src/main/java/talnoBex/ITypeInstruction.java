package talnoBex;

import exceptions.AssembulatorException;
import model.Model;

/**
 * Instruction with two registers and a number, e.g. beq $rd,$rs,N
 */
public abstract class ITypeInstruction implements Instruction {

	/**
	 * Executes the instruction on the model
	 * 
	 * @param Rd number of the first register
	 * @param Rs number of the second register
	 * @param N the immediate value or branch offset
	 * @param source model to execute on
	 * @throws AssembulatorException if the instruction cannot be executed
	 */
	public abstract void execute(int Rd, int Rs, int N, Model source) throws AssembulatorException;

}
