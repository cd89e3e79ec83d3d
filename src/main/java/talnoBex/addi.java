package talnoBex;

import model.Model;

public class addi extends ITypeInstruction {
	
	@Override
	public void execute(int Rd, int Rs, int N, Model source) {
		// Rd gets the value of Rs plus the immediate N.
		source.setRegister(Rd, source.getRegister(Rs) + N);
	}

}
