package COM.welrefen.model;

/**
 * The names of the attributes an LEDataSpec node may carry. A dependency attribute is named
 * "#" and the tag it depends on (e.g. "#246").
 *
 * @see LEDataSpec
 */
public class LEAttributes {
	/** Present when the field is not shown in the configuration forms. */
	public static final String INVISIBLE = "invisible";
	/** The field's type: string, integer, hex, mac, ip, choice, onoff, label or password. */
	public static final String TYPE = "type";
	/** A choice's values, as "a,b,c". */
	public static final String VALUES = "values";
	/** The keyword word(s) of the command that sets the field, e.g. "idle" or "accounting 2". */
	public static final String CLI = "cli";
	/** The fields the command's value words fill in turn, as "t1,t2". */
	public static final String ARGS = "args";
}
