/*
 * Sets up an integer form line for 12-digit hexadecimal MAC addresses, padded to 12 digits, with
 * its valid range.
 */
package COM.welrefen.forms;

public class LEMACAddressFormLine extends LEIntegerFormLine {

    public static final String VALID = "000000000000 - FFFFFFFFFFFF";

    public LEMACAddressFormLine() {
        super();

        setColumns(12);
        setHex(true);
        m_pad = 12;
    }

    public String getValidValues() {
        return VALID;
    }

}
