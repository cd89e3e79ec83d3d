/*
 * Sets register Rd to Rs's value shifted left by the value held in register Rt.
 */
package talnoBex;

import model.Model;

public class sll extends RTypeInstruction {

	@Override
	public void execute(int Rd, int Rs, int Rt, Model source) {
		source.setRegister(Rd, source.getRegister(Rs) << source.getRegister(Rt));
	}

}
