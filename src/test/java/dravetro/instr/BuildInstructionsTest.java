/*
 * Builds instruction documents end to end. A model is loaded, MetaWorker collects its metas, and
 * BuildInstructions writes a flat drawing file plus images, whose pages are then read back.
 * Assertions check the order of texts on each page, the count of rect elements (one per PLI or
 * sub-model box), the number of image frames, and the log.
 */
package dravetro.instr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static dravetro.TestModels.frames;
import static dravetro.TestModels.pages;
import static dravetro.TestModels.texts;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dravetro.TestModels;
import dravetro.ldraw.LDrawPart;

class BuildInstructionsTest
{
	@TempDir
	File dir;
	
	private TestModels t;
	
	@BeforeEach
	void setUp() throws Exception
	{
		t = new TestModels();
	}
	
	/**
	 * Builds a model of src/test/resources/build and returns the document's pages.
	 */
	private List<String> build(String name) throws Exception
	{
		// The resource is found on the classpath and turned into a File through its URI, since
		// load takes a File.
		return build(t.load(new File(getClass().getResource("/build/" + name).toURI())));
	}
	
	private List<String> build(LDrawPart model) throws Exception
	{
		MetaWorker metas = new MetaWorker(t.logger);
		// Metas must be rebuilt before build, which takes the MetaWorker as an argument.
		metas.rebuildMetas(model);
		File out = new File(dir, "out.fodg");
		new BuildInstructions(t.ctx, t.logger).build(model, metas, out);
		return pages(out);
	}
	
	private static int count(String page, String what)
	{
		// A limit of -1 keeps trailing empty strings, so an occurrence at the very end still
		// counts. For example, "a<b<" split on "<" gives "a", "b" and "", which is 3 pieces and so
		// 2 occurrences.
		return page.split(Pattern.quote(what), -1).length - 1;
	}
	
	@Test
	void stepsWithImageAndSortedPli() throws Exception
	{
		List<String> pages = build("steps.ldr");
		
		assertEquals(1, pages.size());
		String page = pages.get(0);
		// step number, then per PLI entry its count and annotation, sorted by colour, then description
		assertEquals(List.of("1", "1x", "3005", "1x", "3004", "2x", "3001", "2", "1x", "3022"), texts(page));
		assertEquals(2, count(page, "<draw:rect"), "a PLI per step");
		assertEquals(2 + 4, frames(page, null).size(), "a model image per step and an image per PLI entry");
		// Step images go into a folder named after the output file with "_images" added, one PNG
		// per step number.
		assertTrue(new File(dir, "out_images/1.png").isFile());
		assertEquals("", t.log());
	}
	
	@Test
	void commandsAndPliDirective() throws Exception
	{
		List<String> pages = build("commands.mpd");
		
		assertEquals(2, pages.size());
		assertEquals(List.of("Intro", "1", "1x", "2x"), texts(pages.get(0)), "text before the step, sub-model box, break after");
		assertEquals(List.of(
			"3x", "3 3005 3005.dat Blue 1", "Brick 1 x 1",
			"3x", "3 3001 3001.dat Red 4", "Brick 2 x 4",
			"7x", "White plate",
			"2", "5x", "hello", "6x"), texts(pages.get(1)), "bom with sub-models used twice, dirbom, then pli directives instead of the counted part");
		assertEquals(2 + 1 + 1 + 1 + 2, frames(pages.get(1), null).size(), "bom, image and dirbom pictures, the step's model and PLI");
		// A part missing from an image command is only logged, and the build still writes both
		// pages.
		assertTrue(t.log().contains("image: part not found: nothere.dat"));
	}
	
	@Test
	void stepSettingsChangeLayout() throws Exception
	{
		List<String> pages = build("layout.ldr");
		
		assertEquals(2, pages.size(), "newPage");
		// The frames whose text is "1" or "2" are the step-number boxes. Equal y with a larger x
		// for step 2 means the two steps share a row.
		double[] one = frames(pages.get(0), "1").get(0);
		double[] two = frames(pages.get(0), "2").get(0);
		assertEquals(one[1], two[1], "maxColumns 2 puts steps side by side");
		assertTrue(two[0] > one[0]);
		assertEquals(List.of("3"), texts(pages.get(1)), "noPli");
		assertEquals(0, count(pages.get(1), "<draw:rect"));
	}
	
	@Test
	void rotStepReplaceAndSubModelBox() throws Exception
	{
		List<String> pages = build("views.mpd");
		
		String page = pages.get(0);
		assertEquals(List.of("1", "1x", "3001", "2", "1x", "3005", "1x"), texts(page));
		// ROTSTEP 0 0 0 ABS shows the brick from the front: wide and flat
		double[] front = frames(page, null).get(0);
		assertTrue(front[2] > 3 * front[3]);
		// The third image frame on the page must not be as flat as the front view above it.
		double[] turned = frames(page, null).get(2);
		assertTrue(turned[2] < 3 * turned[3]);
		assertEquals(2 + 1, count(page, "<draw:rect"), "two PLIs and the sub-model's box");
	}
	
	@Test
	void subModelsInTwoColours() throws Exception
	{
		// The model is written as text so that both wall.ldr references carry different colours (4
		// and 1), while wall.ldr's own plates use colour 16.
		List<String> pages = build(t.load(dir, "check.mpd", String.join("\n",
			"0 FILE check.ldr", "1 4 0 0 0 1 0 0 0 1 0 0 0 1 3001.dat", "0 STEP",
			"0 !DRAVETRO INSTRCMD [cmd=bom] [description] [text=%ax %n %c %C]",
			"1 4 40 -24 0 1 0 0 0 1 0 0 0 1 wall.ldr", "1 1 -40 -24 0 1 0 0 0 1 0 0 0 1 wall.ldr", "0 STEP", "0 NOFILE",
			"0 FILE wall.ldr", "1 16 0 0 0 1 0 0 0 1 0 0 0 1 3022.dat", "1 16 0 -8 0 1 0 0 0 1 0 0 0 1 3022.dat", "0 NOFILE", "")));
		
		String page = pages.get(0);
		// The bom text "%ax %n %c %C" becomes, for the blue wall's plates, "2x 3022 Blue 1": the
		// amount 2, the literal x, the name 3022, the colour name Blue and the colour id 1.
		assertEquals(List.of("1", "1x", "2", "1x", "1x", "2x", "2x 3022 Blue 1", "1x", "1x 3001 Red 4", "2x", "2x 3022 Red 4"), texts(page), "colour 16 of a sub-model takes its reference's colour");
		assertEquals(1 + 2, count(page, "<draw:rect"), "step 1's PLI and step 2's two sub-model boxes, no empty PLI");
	}
}
