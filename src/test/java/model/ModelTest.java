/*
 * Tests Model and InstructionParser end to end: each test writes assembly source to a temporary
 * file, loads it, then compiles, runs or steps it, and checks registers, the stack pointer, the
 * binary output file or the output events. A listener registered before every test collects those
 * events in order, so the newest event is the last one in the list.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gui.events.OutputEvent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelTest {

	/**
	 * The README's example: a data word, a pseudo-op branching to a label, a loop and a jump
	 */
	public static final String[] PROGRAM = {
		"# Counts $r1 down from the data word to 0, adding 3 to $r2 each time",
		"        la   $r1,count        # $r1 = address of count",
		"        lw   $r1,0($r1)       # $r1 = 5",
		"loop:   ble  $r1,$zero,done",
		"        addi $r2,$r2,3",
		"        addi $r1,$r1,-1",
		"        j    loop",
		"done:   addi $r3,$zero,1",
		"        sll  $r4,$r2,$r3      # $r4 = $r2 << 1",
		"count:  .word 5"};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A fresh model and event list are created for each test, so register values and events never
	 * carry over between tests.
	 */
	private Model model = new Model();
	private List<OutputEvent> output = new ArrayList<OutputEvent>();

	@Before
	public void listen(){
		model.addOutputListener(output::add);
	}

	/**
	 * Joins the lines with line separators into a new temporary file and returns its path for
	 * Model.load.
	 */
	private String write(String... lines) throws IOException{
		File f = folder.newFile();
		Files.write(f.toPath(), Arrays.asList(lines));
		return f.getPath();
	}

	/**
	 * Throws IndexOutOfBoundsException if nothing has been reported yet.
	 */
	private OutputEvent last(){
		return output.get(output.size() - 1);
	}

	@Test
	public void compileWritesOneBinaryLineForEachInstructionAndDataWord() throws IOException{
		File out = folder.newFile();
		assertTrue(model.load(write(PROGRAM)));
		model.compile(out);
		// Ten lines: la and the lines without pseudo-ops give one instruction each, ble gives two,
		// so the nine instructions take positions 0 to 8 and the data word sits at 9. The labels
		// land at loop = 2 and done = 7.
		assertEquals(Arrays.asList(
				"00001000010000000000000000001001", // addi $r1,$r0,9: count's address
				"00010000010000100000000000000000",
				"00100000000000100000000000000100", // bgt $r0,$r1: done - 2 - 1
				"00011000000000100000000000000011", // beq $r0,$r1: done - 3 - 1
				"00001000100001000000000000000011",
				"00001000010000111111111111111111",
				"00111000000000000000000000000010", // j: absolute position of loop
				"00001000110000000000000000000001",
				"00101001000001000011000000000000",
				"00000000000000000000000000000101"), Files.readAllLines(out.toPath()));
		assertEquals("Compiled to " + out.getAbsolutePath(), last().getMessage());
	}

	@Test
	public void runLeavesTheLoopsResultInTheRegisters() throws IOException{
		assertTrue(model.load(write(PROGRAM)));
		model.run();
		// The loop runs five times, so $r2 = 5 × 3 = 15 and $r4 = 15 << 1 = 30.
		assertEquals(0, model.getRegister(1));
		assertEquals(15, model.getRegister(2));
		assertEquals(30, model.getRegister(4));
		assertEquals("Program finished", last().getMessage());
		// A line of -1 means the event highlights no source line.
		assertEquals(-1, last().getLine());
	}

	@Test
	public void stepExecutesOneInstructionAndHighlightsTheNextLine() throws IOException{
		assertTrue(model.load(write(PROGRAM)));
		model.step();
		assertEquals(1, model.getSP());
		assertEquals(9, model.getRegister(1));
		// Line numbers here count from 0, including the comment line, so 2 is the lw line that
		// follows la.
		assertEquals(2, last().getLine());
	}

	@Test
	public void pseudoOpsExpandWithNumbersAndLabels() throws Exception{
		InstructionParser parser = new InstructionParser();
		assertEquals(2, parser.numInstruction("ble $r1,$r2,5"));
		// For a numeric target, the second instruction's offset is one less because it sits one
		// position further on.
		assertEquals(Arrays.asList("bgt $r2,$r1,5", "beq $r2,$r1,4"), parser.convertedInstructions("ble $r1,$r2,5", model));
		assertTrue(model.load(write(PROGRAM)));
		// At SP 0 the label done (7) is the offset 6 for bgt, and one less for the beq after it.
		assertEquals(Arrays.asList("bgt $r1,$r2,done", "beq $r1,$r2,5"), parser.convertedInstructions("bge $r1,$r2,done", model));
	}

	@Test
	public void bgeAndBleBranchToTheirLabelOnEitherInstruction() throws IOException{
		// With $r1 = 2, the bge takes its bgt branch. The ble compares equal registers, so it
		// takes its beq branch. Either way $r5 stays 0.
		assertTrue(model.load(write(
				"    addi $r1,$zero,2",
				"    bge  $r1,$zero,a   # greater: bgt branches",
				"    addi $r5,$zero,1",
				"a:  ble  $r1,$r1,b     # equal: beq branches",
				"    addi $r5,$zero,1",
				"b:  addi $r6,$zero,1")));
		model.run();
		assertEquals(0, model.getRegister(5));
		assertEquals(1, model.getRegister(6));
	}

	@Test
	public void errorsAreReportedWithTheirLine() throws IOException{
		// Each pair holds the faulty source line and the start of its expected message. For the
		// bge case with too few operands, that text is the source line itself.
		String[][] cases = {
			{"addi $r1,$r40,1", "Improper formated $rs: $r40"},
			{"foo $r1,$r2,3", "no class in package isaInstruction with name foo"},
			{"beq $r1,$r2,nowhere", "No Label with name: nowhere"},
			{"addi $r1,$r2", "Line not formated correctlly"},
			{"bge $r1,$r2", "bge $r1,$r2"},
			{"lw $r1,9($r0)", "No data word at address 9"}};
		for (String[] c : cases){
			output.clear();
			// The faulty line goes second after a valid one. If load fails, the error is already
			// reported and compile and run are skipped.
			if (model.load(write("addi $r1,$zero,1", c[0]))){
				model.compile(folder.newFile());
				model.run();
			}
			OutputEvent error = output.stream().filter(e -> e.getMessage() != null && e.getLine() != -1).findFirst().get();
			// The message counts lines from 1, while getLine counts from 0.
			assertTrue(c[0] + " gave " + error.getMessage(), error.getMessage().startsWith("Error on line 2: " + c[1]));
			assertEquals(1, error.getLine());
		}
	}

}
