package talnoBex;

/**
 * Common type of every instruction class, as the simulator instantiates them by mnemonic
 */
public interface Instruction {

}
