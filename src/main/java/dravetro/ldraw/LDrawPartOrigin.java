package dravetro.ldraw;

/**
 * Where a part came from: the model file itself (its main part or an MPD section) or the parts
 * library.
 */
public enum LDrawPartOrigin
{
	MODEL,
	LIBRARY
}
