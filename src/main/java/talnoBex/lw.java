package talnoBex;

import exceptions.AssembulatorException;
import model.Model;

public class lw extends ITypeInstruction {
	
	@Override
	public void execute(int Rd, int Rs, int N, Model source) throws AssembulatorException {
		// Loads the data word at the address held in Rs plus the offset N.
		source.setRegister(Rd, source.getData(source.getRegister(Rs) + N));
	}

}
