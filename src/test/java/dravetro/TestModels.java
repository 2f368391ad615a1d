package dravetro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import dravetro.base.LDILogger;
import dravetro.context.LDIContext;
import dravetro.ldraw.LDrawFiles;
import dravetro.ldraw.LDrawPart;
import dravetro.ldraw.LDrawPartOrigin;

/**
 * Loads test models as the program does, on the stubs/ldraw library, and keeps what is logged.
 */
public class TestModels
{
	public static final File LIBRARY = new File("stubs/ldraw");
	
	public final ByteArrayOutputStream log = new ByteArrayOutputStream();
	public final LDILogger logger = new LDILogger(new PrintStream(log, true));
	public final LDIContext ctx;
	
	public TestModels() throws Exception
	{
		ctx = new LDIContext(LIBRARY);
	}
	
	public LDrawPart load(File file) throws Exception
	{
		return LDrawFiles.load(file, file.getName(), LDrawPartOrigin.MODEL, logger);
	}
	
	public LDrawPart load(File dir, String name, String text) throws Exception
	{
		File file = new File(dir, name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return load(file);
	}
	
	public String log()
	{
		return log.toString(StandardCharsets.UTF_8);
	}
}
