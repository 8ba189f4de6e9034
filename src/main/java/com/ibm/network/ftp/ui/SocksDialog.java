package com.ibm.network.ftp.ui;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * This is dialog for socks port server and host input.
 */
class SocksDialog
    extends Dialog
    implements ActionListener, WindowListener, KeyListener {
    private Button canBut = null;

    private Label labSocksHost = null;

    private Label labSocksPort = null;

    private Button okBut = null;

    private Panel panel1 = null;

    private FlowLayout panel1FlowLayout = null;

    private Panel panel2 = null;

    private FlowLayout panel2FlowLayout = null;

    private Panel panel3 = null;

    private FlowLayout panel3FlowLayout = null;

    private GridLayout socksDialogGridLayout = null;

    private TextField texPort = null;

    private TextField texSocksHost = null;

    FTPUI myParent;

    public SocksDialog(Frame parent) {
        super(parent);
        initialize();
    }

    /**
     * Only this constructor sets myParent, which OK and Enter use to hand the entered host and
     * port back.
     */
    public SocksDialog(Frame frm, FTPUI container) {
        super(frm);
        myParent = container;
        initialize();
    }

    /**
     * @param parent
     *            java.awt.Frame
     * @param title
     *            java.lang.String
     */
    public SocksDialog(Frame parent, String title) {
        super(parent, title);
        initialize();
        setTitle(title);
    }

    /**
     * @param parent
     *            java.awt.Frame
     * @param title
     *            java.lang.String
     * @param modal
     *            boolean
     */
    public SocksDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        initialize();
        setTitle(title);
        setModal(modal);

    }

    /**
     * @param parent
     *            java.awt.Frame
     * @param modal
     *            boolean
     */
    public SocksDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initialize();
        setModal(modal);
    }

    /**
     * Invoked when an action occurs.
     * 
     * @param e
     *            java.awt.event.ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // Enter on the OK button or the port field takes the same path in keyPressed, so both ways
        // of submitting must stay in step.
        if (e.getSource().equals(okBut)) {
            // The values reach the parent before they are checked, so empty entries are passed on
            // too. Only the port is trimmed: a host of only spaces counts as filled in.
            if (myParent != null)
                myParent.setSocksInfo(texSocksHost.getText(), texPort.getText()
                    .trim());
            String socksHost = texSocksHost.getText();
            String socksPort = texPort.getText().trim();
            // The dialog closes only when both fields hold text. Otherwise it stays open and takes
            // focus so the user can complete the entry.
            if (!socksHost.equals("") && !socksPort.equals("")) {
                dispose();
            }
            else {
                requestFocus();
            }
        }
        else {
            dispose();
        }
    }

    /**
     * Closes the dialog.
     * 
     * @param e
     *            java.awt.event.WindowEvent
     */
    private void closeDialog(WindowEvent e) {
        // Any Throwable from dispose goes to handleException, which ignores it, so closing never
        // throws to the caller.
        try {
            dispose();
        }
        catch (Throwable exc) {
            handleException(exc);
        }
    }

    /**
     * Return the canBut property value.
     * 
     * @return java.awt.Button
     */
    private Button getcanBut() {
        if (canBut == null) {
            try {
                canBut = new Button();
                canBut.setName("canBut");
                canBut.setLabel("Cancel");
            }
            catch (Throwable exc) {
                handleException(exc);
            }
        }
        return canBut;
    }

    /**
     * Return the labSocksHost property value.
     * 
     * @return java.awt.Label
     */
    private Label getlabSocksHost() {
        if (labSocksHost == null) {
            try {
                labSocksHost = new Label();
                labSocksHost.setName("labSocksHost");
                // 1 is Label.CENTER.
                labSocksHost.setAlignment(1);
                labSocksHost.setText("Socks Host:");
            }
            catch (Throwable exc) {
                handleException(exc);
            }
        }
        return labSocksHost;
    }

    /**
     * Return the labSocksPort property value.
     * 
     * @return java.awt.Label
     */
    private Label getlabSocksPort() {
        if (labSocksPort == null) {
            try {
                labSocksPort = new Label();
                labSocksPort.setName("labSocksPort");
                labSocksPort.setAlignment(1);
                labSocksPort.setText("Socks Port: ");
            }
            catch (Throwable exc) {
                handleException(exc);
            }
        }
        return labSocksPort;
    }

    /**
     * Return the okBut property value.
     * 
     * @return java.awt.Button
     */
    private Button getokBut() {
        if (okBut == null) {
            try {
                okBut = new Button();
                okBut.setName("okBut");
                // The padding spaces widen the OK button.
                okBut.setLabel("    Ok    ");
            }
            catch (Throwable exc) {
                handleException(exc);
            }
        }
        return okBut;
    }

    /**
     * Return the Panel1 property value.
     * 
     * @return java.awt.Panel
     */
    private Panel getPanel1() {
        // Each component getter builds its object on first call and returns the cached one after
        // that. Any Throwable goes to handleException, which ignores it, so the getter then
        // returns whatever the field holds.
        if (panel1 == null) {
            try {
                panel1 = new Panel();
                panel1.setName("Panel1");
                panel1.setLayout(getPanel1FlowLayout());
                // Each component's name doubles as its layout constraint. FlowLayout places
                // components in the order they are added.
                panel1.add(getlabSocksHost(), getlabSocksHost().getName());
                panel1.add(gettexSocksHost(), gettexSocksHost().getName());
            }
            catch (Throwable exc) {
                handleException(exc);
            }
        }
        return panel1;
    }

    /**
     * Return the Panel1FlowLayout property value.
     * 
     * @return java.awt.FlowLayout
     */
    private FlowLayout getPanel1FlowLayout() {
        // The local variable hides the field of the same name, so a new layout is built on each
        // call. Each panel's getter calls this once when it first builds its panel.
        FlowLayout panel1FlowLayout = null;
        try {
            panel1FlowLayout = new FlowLayout();
            panel1FlowLayout.setVgap(10);
            panel1FlowLayout.setHgap(20);

        }
        catch (Throwable exc) {
            handleException(exc);
        }
        return panel1FlowLayout;
    }

    /**
     * Return the Panel2 property value.
     * 
     * @return java.awt.Panel
     */
    private Panel getPanel2() {
        if (panel2 == null) {
            try {
                panel2 = new Panel();
                panel2.setName("Panel2");
                panel2.setLayout(getPanel2FlowLayout());
                panel2.add(getlabSocksPort(), getlabSocksPort().getName());
                panel2.add(gettexPort(), gettexPort().getName());
            }
            catch (Throwable exc) {
                handleException(exc);
            }
        }
        return panel2;
    }

    /**
     * Return the Panel2FlowLayout property value.
     * 
     * @return java.awt.FlowLayout
     */
    private FlowLayout getPanel2FlowLayout() {
        FlowLayout panel2FlowLayout = null;
        try {
            panel2FlowLayout = new FlowLayout();
            panel2FlowLayout.setVgap(10);
            panel2FlowLayout.setHgap(20);
        }
        catch (Throwable exc) {
            handleException(exc);
        }
        return panel2FlowLayout;
    }

    /**
     * Return the Panel3 property value.
     * 
     * @return java.awt.Panel
     */
    private Panel getPanel3() {
        if (panel3 == null) {
            try {
                panel3 = new Panel();
                panel3.setName("Panel3");
                panel3.setLayout(getPanel3FlowLayout());
                panel3.add(getokBut(), getokBut().getName());
                panel3.add(getcanBut(), getcanBut().getName());
            }
            catch (Throwable exc) {
                handleException(exc);
            }
        }
        return panel3;
    }

    /**
     * Return the Panel3FlowLayout property value.
     * 
     * @return java.awt.FlowLayout
     */
    private FlowLayout getPanel3FlowLayout() {
        FlowLayout panel3FlowLayout = null;
        try {
            panel3FlowLayout = new FlowLayout();
            panel3FlowLayout.setVgap(10);
            panel3FlowLayout.setHgap(20);
        }
        catch (Throwable exc) {
            handleException(exc);
        }
        return panel3FlowLayout;
    }

    /**
     * Return the SocksDialogGridLayout property value.
     * 
     * @return java.awt.GridLayout
     */
    private GridLayout getSocksDialogGridLayout() {
        GridLayout socksDialogGridLayout = null;
        try {
            // Three rows in one column, one row for each panel added in initialize.
            socksDialogGridLayout = new GridLayout(3, 1);
            socksDialogGridLayout.setHgap(5);
        }
        catch (Throwable exc) {
            handleException(exc);
        }
        return socksDialogGridLayout;
    }

    /**
     * Return the texPort property value.
     * 
     * @return java.awt.TextField
     */
    private TextField gettexPort() {
        if (texPort == null) {
            try {
                texPort = new TextField();
                texPort.setName("texPort");
                texPort.setBackground(Color.white);
                // 15 columns sets the preferred width, which pack uses to size the dialog.
                texPort.setColumns(15);
            }
            catch (Throwable exc) {
                handleException(exc);
            }
        }
        return texPort;
    }

    /**
     * Return the texSocksHost property value.
     * 
     * @return java.awt.TextField
     */
    private TextField gettexSocksHost() {
        if (texSocksHost == null) {
            try {
                texSocksHost = new TextField();
                texSocksHost.setName("texSocksHost");
                texSocksHost.setBackground(Color.white);
                texSocksHost.setColumns(15);
            }
            catch (Throwable exc) {
                handleException(exc);
            }
        }
        return texSocksHost;
    }

    /**
     * Ignores the given exception.
     * 
     * @param exception
     *            java.lang.Throwable
     */
    private void handleException(Throwable exception) {
    }

    /**
     * Registers this dialog as listener on the buttons, the port field and
     * the window.
     */
    private void initConnections() {
        // okBut and canBut are read as fields here, not through their getters. They are set only
        // once getPanel3 has run in initialize, so this call must come after the panels are added.
        okBut.addActionListener(this);
        canBut.addActionListener(this);
        okBut.addKeyListener(this);
        canBut.addKeyListener(this);
        gettexPort().addKeyListener(this);
        addWindowListener(this);
    }

    /**
     * Builds the dialog's layout and components.
     */
    private void initialize() {
        setName("SocksDialog");
        setName("SocksDialog");
        setTitle("Socks Server Details");
        setLayout(getSocksDialogGridLayout());
        // The labels are built lazily by their getters, so the font can be set before the panels
        // that hold them exist.
        setLabelsFont(new java.awt.Font("Helvetica", java.awt.Font.PLAIN, 20));
        // This second title replaces the one set above; constructors given a title set it again
        // afterwards.
        setTitle("Socks Dialog");
        // Modal by default; constructors given a modality set it again afterwards.
        setModal(true);
        setResizable(false);
        // The GridLayout fills its rows in the order of adding: host row, port row, then the
        // buttons.
        add(getPanel1(), getPanel1().getName());
        add(getPanel2(), getPanel2().getName());
        add(getPanel3(), getPanel3().getName());
        initConnections();
        // pack runs last so the size covers the final fonts and all three panels.
        pack();
    }

    /**
     * Invoked when a key has been pressed.
     * 
     * @param key
     *            java.awt.event.KeyEvent
     */
    public void keyPressed(KeyEvent key) {
        // Enter is the only key handled. Listeners sit on the two buttons and the port field, so
        // Enter in the host field does nothing here.
        if (key.getKeyCode() == KeyEvent.VK_ENTER) {
            if (key.getSource().equals(okBut)
                || key.getSource().equals(gettexPort())) {
                if (myParent != null)
                    myParent.setSocksInfo(texSocksHost.getText(), texPort.getText()
                        .trim());
                String socksHost = texSocksHost.getText();
                String socksPort = texPort.getText().trim();
                if (!socksHost.equals("") && !socksPort.equals("")) {
                    dispose();
                }
                else {
                    requestFocus();
                }
            }
            else {
                dispose();
            }
        }
    }

    /**
     * Invoked when a key has been released.
     * 
     * @param key
     *            java.awt.event.KeyEvent
     */
    public void keyReleased(KeyEvent key) {
    }

    /**
     * Invoked when a key has been typed.
     * 
     * @param key
     *            java.awt.event.KeyEvent
     */
    public void keyTyped(KeyEvent key) {
    }

    /**
     * Sets the background colour of both buttons.
     * 
     * @param newColor
     *            java.awt.Color
     */
    public void setButtonsBackground(Color newColor) {
        // A null colour is ignored and the buttons keep their current background.
        if (newColor != null) {
            getokBut().setBackground(newColor);
            getcanBut().setBackground(newColor);
        }
    }

    /**
     * Sets the font of both buttons.
     * 
     * @param newFont
     *            java.awt.Font
     */
    public void setButtonsFont(Font newFont) {
        if (newFont != null) {
            getokBut().setFont(newFont);
            getcanBut().setFont(newFont);
        }
    }

    /**
     * Sets the foreground colour of both buttons.
     * 
     * @param newColor
     *            java.awt.Color
     */
    public void setButtonsForeground(Color newColor) {
        if (newColor != null) {
            getokBut().setForeground(newColor);
            getcanBut().setForeground(newColor);
        }
    }

    /**
     * Sets the background colour of the dialog, its panels and labels.
     * 
     * @param newColor
     *            java.awt.Color
     */
    public void setDialogBackground(Color newColor) {
        // The labels and panels are painted too, so no area shows a different colour from the
        // dialog.
        if (newColor != null) {
            setBackground(newColor);
            getPanel1().setBackground(newColor);
            getPanel2().setBackground(newColor);
            getPanel3().setBackground(newColor);
            getlabSocksHost().setBackground(newColor);
            getlabSocksPort().setBackground(newColor);
        }
    }

    /**
     * Sets the font of both labels.
     * 
     * @param newFont
     *            java.awt.Font
     */
    public void setLabelsFont(Font newFont) {
        if (newFont != null) {
            getlabSocksHost().setFont(newFont);
            getlabSocksPort().setFont(newFont);
        }
    }

    /**
     * Sets the foreground colour of both labels.
     * 
     * @param newColor
     *            java.awt.Color
     */
    public void setLabelsForeground(Color newColor) {
        if (newColor != null) {
            getlabSocksHost().setForeground(newColor);
            getlabSocksPort().setForeground(newColor);
        }
    }

    /**
     * Sets the background colour of both text fields.
     * 
     * @param newColor
     *            java.awt.Color
     */
    public void setTextBackground(Color newColor) {
        if (newColor != null) {
            gettexSocksHost().setBackground(newColor);
            gettexPort().setBackground(newColor);
        }
    }

    /**
     * Invoked when the window is activated.
     * 
     * @param e
     *            java.awt.event.WindowEvent
     */
    public void windowActivated(WindowEvent e) {
        // Each time the dialog becomes active, focus moves to the host field, the first one to
        // fill in.
        gettexSocksHost().requestFocus();
    }

    /**
     * Invoked when a window has been closed.
     * 
     * @param e
     *            java.awt.event.WindowEvent
     */
    public void windowClosed(WindowEvent e) {
    }

    /**
     * Invoked when the user attempts to close the window from the window's
     * system menu.
     * 
     * @param e
     *            java.awt.event.WindowEvent
     */
    public void windowClosing(WindowEvent e) {
        // Only a close request for this dialog disposes it.
        if (e.getSource() == this)
            closeDialog(e);
    }

    /**
     * Invoked when a Window is no longer the active Window.
     * 
     * @param e
     *            java.awt.event.WindowEvent
     */
    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * Invoked when a window is changed from a minimized to a normal state.
     * 
     * @param e
     *            java.awt.event.WindowEvent
     */
    public void windowDeiconified(WindowEvent e) {
    }

    /**
     * Invoked when a window is changed from a normal to a minimized state.
     * 
     * @param e
     *            java.awt.event.WindowEvent
     */
    public void windowIconified(WindowEvent e) {
    }

    /**
     * Invoked when a Window has been opened.
     * 
     * @param e
     *            java.awt.event.WindowEvent
     */
    public void windowOpened(WindowEvent e) {
    }
}
