package talnoBex;

import model.Model;

/**
 * Instruction with three registers, e.g. sll $rd,$rs,$rt
 */
public abstract class RTypeInstruction implements Instruction {

	/**
	 * Executes the instruction on the model
	 * 
	 * @param Rd number of the destination register
	 * @param Rs number of the first source register
	 * @param Rt number of the second source register, or a shift amount
	 * @param source model to execute on
	 */
	public abstract void execute(int Rd, int Rs, int Rt, Model source);

}
