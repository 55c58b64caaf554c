/*
 * Writes every user from four user tables as entries in a RADIUS users file, one entry per user in
 * each table's key order. writeUsers walks the tables and hands each entry to the writeUser
 * overload for its type. Each overload prints a header of name, password and client id, then the
 * attributes for that kind of user. The hostname and the password flag given at construction are
 * shared by all entries.
 */
package COM.welrefen.model;

import COM.welrefen.util.LEVector;

import java.io.PrintWriter;

//
// Converts a user data file into a radius users file
//
public class LERadiusConverter {

    /**
     * When false, each Password attribute is written as an empty quoted string instead of the
     * stored password.
     */
    boolean m_password;
    String m_hostname;

    /**
     * Defaults to an empty Client-Id and no passwords in the output.
     */
    public LERadiusConverter() {
	this("", false);
    }

    public LERadiusConverter(String hostname, boolean password) {
	m_hostname = hostname;
	m_password = password;
    }

    /**
     * Tables are written in a fixed order: login users, login dialback users, network users, then
     * network dialback users, so the output file keeps that grouping.
     */
    public void writeUsers(LEUsers users, PrintWriter pw)
    {
	LELoginUsers loginusers = (LELoginUsers) users.get("user");
	LEVector keys = loginusers.getKeys();
	int len = keys.size();
	for (int i = 0; i < len; i++) {
	    LELoginUser loginuser = (LELoginUser) loginusers.get((String)
	      keys.elementAt(i));
	    writeUser(loginuser, pw);
	}

	LEDBLoginUsers dbloginusers = (LEDBLoginUsers) users.get("logindialback");
	keys = dbloginusers.getKeys();
	len = keys.size();
	for (int i = 0; i < len; i++) {
	    LEDBLoginUser dbloginuser = (LEDBLoginUser) dbloginusers.get((String) keys.elementAt(i));
	    writeUser(dbloginuser, pw);
	}

	LENetUsers netusers = (LENetUsers) users.get("netuser");
	keys = netusers.getKeys();
	len = keys.size();
	for (int i = 0; i < len; i++) {
	    LENetUser netuser = (LENetUser) netusers.get((String) keys.elementAt(i));
	    writeUser(netuser, pw);
	}

	LEDBNetUsers dbnetusers = (LEDBNetUsers) users.get("netdialback");
	keys = dbnetusers.getKeys();
	len = keys.size();
	for (int i = 0; i < len; i++) {
	    LEDBNetUser dbnetuser = (LEDBNetUser) dbnetusers.get((String) keys.elementAt(i));
	    writeUser(dbnetuser, pw);
	}
    }

    public void writeUser(LENetUser user, PrintWriter pw) {
	pw.println('#');
	pw.print(user.getName());
	pw.print("\tPassword = \"");
	if (m_password) {
	    pw.print((String)user.get("password"));
	}
	pw.print("\", ");
	pw.print("Client-Id = ");
	pw.print(m_hostname);
	pw.println("");
	pw.println("\tUser-Service-Type = Framed-User,");
	pw.print("\tFramed-Protocol = ");
	String protocol = (String) user.get("289");
	// Only the exact value ppp maps to PPP; every other value falls to SLIP.
	if (protocol.equals("ppp")) {
	    pw.println("PPP,");
	} else {
	    pw.println("SLIP,");
	}
	pw.print("\tFramed-Address = ");
	pw.print((String)user.get("IPAddress"));
	pw.println(",");
	pw.print("\tFramed-Netmask = ");
	pw.print((String)user.get("15"));
	pw.println(",");
	pw.print("\tFramed-Routing = ");
	String rip_broad = (String)user.get("187");
	String rip_listen = (String)user.get("188");
	// The two on or off flags pick one of four routing modes; for example, broadcast on with
	// listen off gives Broadcast. Any other pair, including values other than on and off, gives
	// None.
	if (rip_broad.equals("on") && rip_listen.equals("on")) {
	    pw.println("Broadcast-Listen,");
	} else if (rip_broad.equals("on") && rip_listen.equals("off")) {
	    pw.println("Broadcast,");
	} else if (rip_broad.equals("off") && rip_listen.equals("on")) {
	    pw.println("Listen,");
	} else {
	    pw.println("None,");
	}
	pw.print("\tFramed-Compression = ");
	String compression = (String)user.get("290");
	// Any value other than off turns on header compression.
	if (!compression.equals("off")) {
	    pw.print("Van-Jacobsen-TCP-IP");
	} else {
	    pw.print("None");
	}
	pw.println(",");
	String ifilter = (String)user.get("193");
	String ofilter = (String)user.get("194");
	// A filter id is written only when both filters are set. Matching ones give a single line,
	// while differing ones are written as commented-out lines after a warning, so the entry has no
	// active filter.
	if (ifilter != null && ofilter != null) {
	    if (ifilter.equals(ofilter)) {
		pw.print("\tFramed-Filter-Id = \"");
		pw.print(ifilter);
		pw.println("\",");
	    } else {
		pw.println("# WARNING input and output both filters specified and do not match");
		pw.print("#\tFramed-Filter-Id = \"");
		pw.print(ifilter);
		pw.println("\",");
		pw.print("#\tFramed-Filter-Id = \"");
		pw.print(ofilter);
		pw.println("\",");
	    }
	}
	// The MTU line is the last attribute of the entry, so it has no trailing comma.
	pw.print("\tFramed-MTU = ");
	pw.print((String)user.get("295"));
	pw.println("");
    }

    public void writeUser(LELoginUser user, PrintWriter pw) {
	pw.println('#');
	pw.print(user.getName());
	pw.print("\tPassword = \"");
	if (m_password) {
	    pw.print((String)user.get(LELoginUser.PASSWORD));
	}
	pw.print("\", ");
	pw.print("Client-Id = ");
	pw.print(m_hostname);
	pw.println("");
	pw.println("\tUser-Service-Type = Login-User,");
	pw.print("\tLogin-Host = ");
	// The address of a specified host; 0.0.0.0 (the NAS picks) for the default one, and
	// 255.255.255.255 (the user picks) for a prompt.
	String host = (String)user.get(LELoginUser.HOST);
	pw.print(LELoginUser.SPECIFIED.equals(host) ? (String)user.get(LELoginUser.HOST_ADDRESS)
	    : LELoginUser.PROMPT.equals(host) ? "255.255.255.255" : "0.0.0.0");
	pw.println(",");
	// An input filter only when the user has one.
	if (user.get(LELoginUser.INPUT_FILTER) != null) {
	    pw.print("\tFramed-Filter-Id = \"");
	    pw.print((String)user.get(LELoginUser.INPUT_FILTER));
	    pw.println("\",");
	}
	pw.print("\tLogin-Service = ");
	String service = (String)user.get(LELoginUser.LOGIN_SERVICE);
	// Services other than the three named ones are written as TCP-Clear.
	if (service.equals(LELoginUser.PORTMASTER)) {
	    pw.println("PortMaster");
	} else if (service.equals(LELoginUser.TELNET)) {
	    pw.println("Telnet");
	} else if (service.equals(LELoginUser.RLOGIN)) {
	    pw.println("Rlogin");
        } else {
	    pw.println("TCP-Clear");
	}
    }

    public void writeUser(LEDBLoginUser user, PrintWriter pw)
    {
	pw.println('#');
	pw.print(user.getName());
	// Dialback login entries always get an empty password, whatever the password flag says, and a
	// fixed Login-Host and Login-Service.
	pw.print("\tPassword = \"\", ");
	pw.print("Client-Id = ");
	pw.print(m_hostname);
	pw.println("");
	pw.println("\tUser-Service-Type = Dialback-Login-User,");
	pw.println("\tLogin-Host = 0.0.0.0,");
	pw.print("\tDialback-No = \"");
	pw.print((String)user.get("301"));
	pw.println("\",");
	pw.println("\tLogin-Service = PortMaster");
   }

    public void writeUser(LEDBNetUser user, PrintWriter pw) {
	pw.println('#');
	pw.print(user.getName());
	pw.print("\tPassword = \"");
	if (m_password) {
	    pw.print((String)user.get("password"));
	}
	pw.print("\", ");
	pw.print("Client-Id = ");
	pw.print(m_hostname);
	pw.println("");
	pw.println("\tUser-Service-Type = Dialback-Framed-User,");

	// The dialback name is the entry's closing line, so it has no trailing comma.
	pw.print("\tDialback-Name = \"");
	pw.print((String)user.get("368"));
	pw.println("\"");
     }

}
