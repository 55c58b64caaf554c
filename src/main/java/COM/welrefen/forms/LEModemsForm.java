/*
 * Shows the modem states of several port masters as a grid, with one column per port master,
 * labelled by hostname, and one row per block of m_mpr modems. Each cell is an LEModemCanvas.
 * setContext must come before setPortMasters, because getModemsFor follows m_context inside each
 * port master to find its LEModems. The Available, Last Call and Busy buttons change only the
 * canvases. save then turns canvas states back into the READY, ADMIN and ACT(LC) modem values and
 * calls saveChanges. While the grid exists the form observes each LEModems, and update redraws the
 * one modem named in a change.
 */
package COM.welrefen.forms;

import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEModems;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEBorderPanel;
import COM.welrefen.ui.LECompMatrix;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.ui.LEStatusDialog;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEObservable;
import COM.welrefen.util.LEObserver;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LEModemsForm extends Panel implements LEForm, ActionListener, LEObserver {

    // controls

    LEVector      m_context;
    /**
     * Port masters shown as columns, in the same order as the matrix columns and the m_source
     * entries.
     */
    LEPortMaster [] m_pms;
    /**
     * Built once in the constructor and added again after each rebuild, because removeAll detaches
     * it.
     */
    Panel         m_controls;

    /**
     * Lists the hostnames and picks the column that the buttons act on.
     */
    Choice        m_source;
    /**
     * "All" targets every modem, "Slot" treats m_values as row indexes, and the other entry treats
     * them as modem numbers.
     */
    Choice        m_type;
    TextField     m_values;

    LECompMatrix  m_matrix;

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // matrix layout: number of rows and modems per row

    int m_rows;
    /**
     * Set by getRowTitles from the highest modem number; m_mpr is fixed at construction.
     */
    int m_mpr;

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public LEModemsForm(int mpr)
    {
        super();

        m_mpr = mpr;

        setLayout(new BorderLayout(5,5));

        // controls

        Panel panel;
        Panel graphics;
        Button btn;

        m_controls = new Panel();
        m_controls.setLayout(new BorderLayout(5,5));

        panel = new Panel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));

        panel.add(new Label("Set"));

        m_source = new Choice();
        panel.add(m_source);

        m_type = new Choice();

        m_type.add("All");
        // "Slot" is added later by setContext, only for a one-key context.
        m_type.add("Modems{s}");

        panel.add(m_type);

        m_controls.add("West",panel);

        m_values = new TextField();
        m_controls.add("Center",m_values);

        graphics = new Panel();
        graphics.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));

        // A button with no explicit action command reports its label, which actionPerformed
        // compares against.
        btn = new Button("Available");
        btn.addActionListener(this);

        graphics.add(btn);
        // Each button is followed by a sample glyph and a blank canvas used as a spacer.
        graphics.add(new LEModemGraphicCanvas(LEModemGraphic.AVAILABLE));
        graphics.add(new LEModemGraphicCanvas(LEModemGraphic.BLANK));

        btn = new Button("Last Call");
        btn.addActionListener(this);

        graphics.add(btn);
        graphics.add(new LEModemGraphicCanvas(LEModemGraphic.LAST_CALL));
        graphics.add(new LEModemGraphicCanvas(LEModemGraphic.BLANK));

        btn = new Button("Busy");
        btn.addActionListener(this);

        graphics.add(btn);
        graphics.add(new LEModemGraphicCanvas(LEModemGraphic.BUSY));
        graphics.add(new LEModemGraphicCanvas(LEModemGraphic.BLANK));

        m_controls.add("East",graphics);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public LEModemsForm()
    {
        // Defaults to 10 modems per row.
        this(10);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public void setContext(LEVector c)
    {
        m_context = c;
        if (m_context.size() == 1) {
            m_type.add("Slot");
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public void setPortMasters(LEPortMaster [] pms)
    {
        int i,j;
        boolean rebuild = false;

        // compare pm's

        if ((m_pms == null) || (m_pms.length != pms.length)) {
            rebuild = true;
        }
        if (m_pms != null) {
            for (i=0; (rebuild == false) && (i<m_pms.length); i++) {
                boolean doesExist = false;
                for (j=0; (doesExist == false) && (j<pms.length); j++) {
                    if (m_pms[i] == pms[j]) {
                        doesExist = true;
                    }
                }
                if (!doesExist) {
                    rebuild = true;
                }
            }
        }
        if (rebuild) {
            // Observers are removed from the old modems before m_pms is replaced, because gone()
            // walks m_pms.
            gone();
            m_pms = pms;

            Container form;
            removeAll();

            m_source.removeAll();

            String [] rows;
            String [] cols;
            Component [][] forms;

            // getRowTitles must run before getFormComponents, since it sets m_rows, and
            // getColumnTitles refills m_source.
            rows = getRowTitles();
            cols = getColumnTitles();
            forms = getFormComponents();

            m_matrix = new LECompMatrix(rows,cols,forms,true);

            form = new LEBorderPanel(1);
            form.setLayout(new BorderLayout());
            form.add("Center",new LEScrollPanel(m_matrix));

            add("Center",form);
            add("South",m_controls);

            invalidate();
            validate();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public void save(Frame notused)
    {
        if (m_pms == null) {
            return;
        }

        int i;
        int j;
        boolean hadErrors = false;

        LEStatusDialog   sd = new LEStatusDialog(LEUiUtils.GetBaseFrame());
        LEModems         modems;
        LEModemCanvas    canvas;
        String           key;
        String           state;
        LEVector         errors;
        int              mod;

        for (i=0; i<m_pms.length; i++) {
            modems = getModemsFor(m_pms[i]);
            if (modems != null) {

                // go thru the matrix, and update the modems data

                for (j=0; j<m_rows; j++) {
                    // Column i of the matrix belongs to m_pms[i], and row j holds modems j*m_mpr
                    // up to j*m_mpr + m_mpr - 1.
                    canvas = (LEModemCanvas)m_matrix.getComponent(j,i);

                    int start = j * m_mpr;
                    int end = start + m_mpr;

                    for (mod = start; mod < end; mod++) {

                        key = "M" + mod;
                        state = (String)modems.get(key);

                        if (state != null) {
                            // Canvas to value: AVAILABLE sets READY when the modem is ADMIN or
                            // ACT(LC), BUSY sets ADMIN when it is READY or ACT(LC), and LAST_CALL
                            // sets ACT(LC) only when it is READY. Other values, such as DOWN, and
                            // BLANK canvases are left as they are. Keys with no value are skipped.
                            switch (canvas.getModemState(mod)) {

                                case LEModemGraphic.AVAILABLE:
                                    {
                                        if ((state.equals("ADMIN")) || (state.equals("ACT(LC)"))) {
                                            modems.set(key,"READY");
                                        }
                                    }
                                    break;

                                case LEModemGraphic.BLANK:
                                    {
                                    }
                                    break;

                                case LEModemGraphic.BUSY:
                                    {
                                        if ((state.equals("ACT(LC)")) || (state.equals("READY"))) {
                                            modems.set(key,"ADMIN");
                                        }
                                    }
                                    break;

                                case LEModemGraphic.LAST_CALL:
                                    {
                                        if (state.equals("READY")) {
                                            modems.set(key,"ACT(LC)");
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }

                // now save the changes to modems

                errors = modems.saveChanges();
                if (errors != null) {
                    hadErrors = true;
                    new LECmdErrorDialog(LEUiUtils.getFrame(this),modems.getConfigFacility(),
                            errors);
                }
            }
        }

        // After any failed save, every port master's modems are reloaded.
        if (hadErrors) {
            refresh();
        }
        sd.hideStatus();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public void refresh()
    {
        if (m_pms == null) {
            return;
        }

        int i;
        LEStatusDialog sd = new LEStatusDialog(LEUiUtils.GetBaseFrame());
        LEModems modems;

        for (i=0; i<m_pms.length; i++) {
            modems = getModemsFor(m_pms[i]);
            if (modems != null) {
                // Only the modem data is reloaded; this method itself does not touch the canvases.
                modems.refresh();
            }
        }
        sd.hideStatus();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public void gone()
    {
        if (m_pms != null) {

            LEModems modems;
            int i;

            for (i=0; i<m_pms.length; i++) {
                modems = getModemsFor(m_pms[i]);
                if (modems != null) {
                    modems.deleteObserver(this);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public void actionPerformed(ActionEvent e)
    {
        String type;
        String cmd;
        LEModems modems = null;
        LEModemCanvas canvas;
        int modemState = -1;
        int m;
        int i;
        int max;
        LEVector value;
        int x;
        int col = -1;
        String colName;

        type = m_source.getSelectedItem();
        // If several columns share the selected hostname, the last one wins; with no match, or no
        // modems, the click does nothing.
        for (i=0; i<m_pms.length; i++) {
            colName = m_matrix.getColTitle(i);
            if (type.equals(colName)) {
                col = i;
            }
        }
        if (col > -1) {
            modems = getModemsFor(m_pms[col]);
        }
        if (modems != null) {

            cmd = e.getActionCommand();
            // Anything other than Available or Last Call is treated as Busy.
            if (cmd.equals("Available")) {
                modemState = LEModemGraphic.AVAILABLE;
            }
            else if (cmd.equals("Last Call")) {
                modemState = LEModemGraphic.LAST_CALL;
            }
            else {
                modemState  = LEModemGraphic.BUSY;
            }

            type = m_type.getSelectedItem();
            if (type.equals("All")) {

                for (i=0; i<m_rows; i++) {
                    canvas = (LEModemCanvas)m_matrix.getComponent(i,col);

                    if (canvas != null) {
                        for (x=0; x<m_mpr; x++) {
                            m = (i * m_mpr) + x;
                            // Each change passes through changeModem, so BLANK modems stay blank
                            // and BUSY ones only accept AVAILABLE.
                            canvas.changeModem(m,modemState);
                        }
                    }
                }
            }
            else if (type.equals("Slot")) {

                value = parseValues(m_values.getText());
                max = value.size();
                for (i=0; i<max; i++) {
                    m = ((Integer)value.elementAt(i)).intValue();
                    // Row indexes outside 0..m_rows-1 are skipped.
                    if ((m > -1) && (m < m_rows)) {
                        canvas = (LEModemCanvas)m_matrix.getComponent(m,col);
                        if (canvas != null) {
                            for (x=0; x<m_mpr; x++) {
                                int b = (m * m_mpr) + x;
                                canvas.changeModem(b,modemState);
                            }
                        }
                    }
                }
            }
            else {
                int row;

                value = parseValues(m_values.getText());
                max = value.size();
                for (i=0; i<max; i++) {
                    m = ((Integer)value.elementAt(i)).intValue();
                    // A modem number selects its row; with 10 per row, "M12-M14" gives 12, 13 and
                    // 14, all in row 1.
                    row = (m / m_mpr);
                    canvas = (LEModemCanvas)m_matrix.getComponent(row,col);
                    if (canvas != null) {
                        canvas.changeModem(m,modemState);
                    }
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public void update(LEObservable what,Object arg)
    {
        String host = null;
        String key = null;

        if (what instanceof LEConfig) {
            // The facility description is matched against the column titles, which are hostnames,
            // in updateModem.
            host = ((LEConfig)what).getConfigFacility().getDescription();
        }
        if (arg instanceof String) {
            key = (String)arg;
        }
        if ((host != null) && (key != null)) {
            updateModem(host,key);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    String [] getRowTitles()
    {
        // there will be m_mpr modems listed per each
        // row. we'll find out how many rows there
        // are by looking at the modems data for
        // each port master. then, we'll construct
        // the row title

        LEModems modems;
        int i;
        int j;
        LEVector keys;
        int max;
        int last = -1;
        String key;

        // Keys are assumed to be "M" followed by a number, such as "M23"; the largest number
        // across all port masters sets the row count shared by every column.
        for (i=0; i<m_pms.length; i++) {
            modems = getModemsFor(m_pms[i]);
            if (modems != null) {
                keys = modems.getKeys();
                max = keys.size();
                for (j=0; j<max; j++) {
                    key = (String)keys.elementAt(j);
                    last = Math.max(last,Integer.parseInt(key.substring(1)));
                }
            }
        }

        // add the rows, up to the highest modem's (last / m_mpr); none without modems

        m_rows = (last + m_mpr) / m_mpr;
        if (m_rows < 0) {
            m_rows = 0;
        }
        String [] mrows = new String[m_rows];

        for (i=0; i<m_rows; i++) {
            mrows[i] = "M" + (i * m_mpr) + " - M" + (((i + 1) * m_mpr) - 1);
        }
        return mrows;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    String [] getColumnTitles()
    {
        String [] rv = new String[m_pms.length];
        int i;

        for (i=0; i<m_pms.length; i++) {
            rv[i] = m_pms[i].getHostname();
            // m_source gets the same hostnames in the same order, so a selected name maps back to
            // a column.
            m_source.add(m_pms[i].getHostname());
        }
        return rv;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    Component [][] getFormComponents()
    {
        Component [][] rv = new Component[m_rows][m_pms.length];

        LEModems modems;
        int start;
        int end;
        int i;
        int j;
        int m;
        LEModemCanvas canvas;
        String id;
        String type;

        // create each component, and add them

        for (i=0; i<m_pms.length; i++) {
            modems = getModemsFor(m_pms[i]);
            // Columns whose port master has no modems keep null cells, which the lookups in
            // actionPerformed and updateModem check for.
            if (modems != null) {
                // Registering here is undone by gone() before the next rebuild.
                modems.addObserver(this);
                for (j=0; j<m_rows; j++) {

                    start = j * m_mpr;
                    end = start + m_mpr;

                    canvas = new LEModemCanvas(start,m_mpr);
                    rv[j][i] = canvas;

                    for (m=start; m<end; m++) {

                        id = "M" + m;
                        type = (String)modems.get(id);

                        // No value or DOWN shows as BLANK, ADMIN as BUSY, ACT(LC) as LAST_CALL,
                        // and any other value as AVAILABLE.
                        if ((type == null) || type.equals("DOWN")) {
                            canvas.setModem(m,LEModemGraphic.BLANK);
                        }
                        else if (type.equals("ADMIN")) {
                            canvas.setModem(m,LEModemGraphic.BUSY);
                        }
                        else if (type.equals("ACT(LC)")) {
                            canvas.setModem(m,LEModemGraphic.LAST_CALL);
                        }
                        else {
                            canvas.setModem(m,LEModemGraphic.AVAILABLE);
                        }
                    }
                }
            }
        }
        return rv;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    LEModems getModemsFor(LEConfig topObj)
    {
        int i;
        int max;
        String key;
        Object o;
        LEConfig config = topObj;

        // follow the context path; a step that is not a config keeps the current one

        max = m_context.size();
        // Each context key is looked up in the current config; a value that is not an LEConfig
        // leaves the current config in place. The result counts only if the last config reached is
        // an LEModems.
        for (i=0; (config != null) && (i<max); i++) {
            key = (String)m_context.elementAt(i);
            o = config.get(key);
            if (o instanceof LEConfig) {
                config = (LEConfig)o;
            }
        }
        if (config instanceof LEModems) {
            return (LEModems)config;
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    LEVector parseValues(String vals)
    {
        boolean inRange = false;

        LEVector rv = new LEVector();
        int max = vals.length();
        int i;
        char c;
        int start = -1;
        int number = -1;

        // Builds a list of numbers from text such as "M1,M4-M6", which gives 1, 4, 5, 6. M or m is
        // skipped, '-' turns the number read so far into a range start, ',' ends an item, and any
        // other character, including a space, drops the number in progress.
        for (i=0; i<max; i++) {
            c = vals.charAt(i);

            switch (c) {

                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    {
                        if (number > -1) {
                            number = number * 10;
                            number += Character.digit(c,10);
                        } else {
                            number = Character.digit(c,10);
                        }
                    }
                    break;

                case '-':
                    {
                        inRange = true;
                        start = number;
                        number = -1;
                    }
                    break;

                case ',':
                    {
                        process(rv,number,start,inRange);
                        number = -1;
                        start = -1;
                        inRange = false;
                    }
                    break;

                case 'M':
                case 'm':
                    break;

                default:
                    {
                        number = -1;
                        start = -1;
                        inRange = false;
                    }
                    break;
            }
        }
        process(rv,number,start,inRange);
        return rv;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    void process(LEVector rv,int end,int start,boolean isRangeSet)
    {
        int i;

        // Ranges are inclusive and need a start and an end greater than it, so "6-4" and "5-5" add
        // nothing. A single value is added only when a number was read.
        if (isRangeSet) {
            if ((start > -1) && (end > start)) {
                for (i=start; i<=end; i++) {
                    rv.addElement(new Integer(i));
                }
            }
        }
        else {
            if (end > -1) {
                rv.addElement(new Integer(end));
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    void updateModem(String host,String mod)
    {
        int i;
        int col = -1;
        String title;
        LEModems modems = null;
        int val;
        String type;
        LEModemCanvas canvas;

        i = 0;
        // The first column whose title equals the host is used.
        while ((col == -1) && (i<m_pms.length)) {
            title = m_matrix.getColTitle(i);
            if (host.equals(title)) {
                col = i;
            }
            i++;
        }
        if (col > -1) {
            modems = getModemsFor(m_pms[col]);
        }
        if (modems == null) {
            return;
        }
        type = (String)modems.get(mod);
        // Removes the leading "M", so "M17" becomes "17". With 10 per row, modem 17 lands in row
        // 1.
        mod = mod.substring(1);
        val = LEModemGraphic.BLANK;

        // Only READY, ADMIN and ACT(LC) get a glyph; any other value, and a missing one, shows as
        // BLANK.
        if (type == null) {
            val = LEModemGraphic.BLANK;
        }
        else if (type.equals("READY")) {
            val = LEModemGraphic.AVAILABLE;
        }
        else if (type.equals("ADMIN")) {
            val = LEModemGraphic.BUSY;
        }
        else if (type.equals("ACT(LC)")) {
            val = LEModemGraphic.LAST_CALL;
        }
        i = Integer.parseInt(mod);
        i = (i / m_mpr);
        canvas = (LEModemCanvas)m_matrix.getComponent(i,col);
        if (canvas != null) {
            canvas.setModem(Integer.parseInt(mod),val);
        }
    }
}
