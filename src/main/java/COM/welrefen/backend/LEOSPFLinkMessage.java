/*
 * Holds one record of entity 0x340000, built from a MON line and posted to LEMonitorFactory under
 * the host; every getter returns its field as text, including values such as age and sequence.
 */
package COM.welrefen.backend;

/**
 * One entry of the OSPF link-state database (entity 0x340000).
 */
public class LEOSPFLinkMessage extends LERecordMessage {
	public String getAreaID () {
		return text("areaid");
	}

	public String getLinkType () {
		return text("linktype");
	}

	public String getLinkID () {
		return text("linkid");
	}

	public String getAdvertiseRouter () {
		return text("advertiserouter");
	}

	public String getSequence () {
		return text("sequence");
	}

	public String getTOS () {
		return text("tos");
	}

	public String getExternal () {
		return text("external");
	}

	public String getAge () {
		return text("age");
	}

	public String getNetmask () {
		return text("netmask");
	}
}
