// Stand-in for the lof drawing library, which no registry serves: the alignment of a text box.
package lof;

public enum ParagraphAlign
{
	LEFT("start"),
	CENTER("center"),
	RIGHT("end");
	
	final String odf;
	
	ParagraphAlign(String iodf)
	{
		odf = iodf;
	}
}
