package welladex;

public class Hextile {

	// Mask values for each subencoding.
	// The mask is a bitmask defining the format of the HEXTILE data.	
	public static final int
		raw = 0x01, // value 1
		bgSpecified = 0x02, // value 2
		fgSpecified = 0x04, // value 4
		anySubrects = 0x08, // value 8
		subrectsColoured = 0x10; // value 16
}
