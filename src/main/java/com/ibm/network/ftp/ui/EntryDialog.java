/*
 * Shows a modal dialog that asks for one line of text, with a label and text field on top and Ok
 * and Cancel buttons below. Private getters build each widget lazily, initialize places them, and
 * initConnections then registers the dialog as its own action, key and window listener. When Ok is
 * clicked, or Enter is pressed on Ok or in the field, the text is passed to the FTPUI given to the
 * four-argument constructor through setDataString. The dialog closes only if that text is
 * non-empty, while Cancel, Enter on Cancel or the close box close it without sending text.
 */
package com.ibm.network.ftp.ui;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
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

class EntryDialog extends Dialog implements ActionListener, WindowListener, KeyListener
{

  private Button cancelButton = null;
  private TextField entryField = null;
  private Label entryLabel = null;
  private Button okButton = null;
  private Panel topPanel = null;
  private FlowLayout topPanelFlowLayout = null;
  private Panel bottomPanel = null;
  private FlowLayout bottomPanelFlowLayout = null;

  /**
   * Receives the entered text; only the four-argument constructor sets it, so with the other
   * constructors the text is not passed anywhere.
   */
  private FTPUI myParent ;

  public EntryDialog(Frame parent)
  {
    super(parent);
    initialize();
  }

  public EntryDialog(Frame parent, String title)
  {
    super(parent, title);
    initialize();
  }

  /**
   * The label is built and retitled before initialize runs, and initialize reuses that same lazily
   * built label, so a newLabel of "Host" shows as "Host:" instead of the default "File Name".
   */
  public EntryDialog(Frame  frm, String title, FTPUI container, String newLabel)
  {
    super(frm, title);
    myParent = container;
    getEntryLabel().setText(newLabel+":");
    initialize();
  }

  /**
   * initialize forces modality to true, so the modal argument is applied again afterwards to take
   * effect.
   */
  public EntryDialog(Frame parent, String title, boolean modal)
  {
    super(parent, title, modal);
    initialize();
    setModal(modal);
  }

  public EntryDialog(Frame parent, boolean modal)
  {
    super(parent, modal);
    initialize();
    setModal(modal);
  }

  /**
   * A click on Ok hands the current text to the parent even when it is empty, then closes the
   * dialog only for non-empty text; with an empty field the dialog stays open and requests focus.
   * Any other source, such as Cancel, closes it without sending text.
   */
  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource().equals(getOkButton()))
    {
      if (myParent != null)
        myParent.setDataString(entryField.getText());
      if (! entryField.getText().equals(""))
      {
        dispose(); 
      }
      else
      {
        requestFocus();
      }
    }
    else
    {
      dispose();
    }
  }

  private void closeDialog(WindowEvent event)
  {
    try
    {
      dispose();
    }
    catch (Throwable exc)
    {
      handleException(exc);
    }
  }

  private java.awt.Button getCancelButton()
  {
    if (cancelButton == null)
    {
      try
      {
        cancelButton = new java.awt.Button();
        cancelButton.setName("canBut");
        cancelButton.setBounds(156, 81, 59, 29);
        cancelButton.setLabel("Cancel");
      }
      catch (Throwable exc)
      {
        handleException(exc);
      }
    }
    return cancelButton;
  }

  private java.awt.TextField getEntryField()
  {
    if (entryField == null)
    {
      try
      {
        entryField = new java.awt.TextField();
        entryField.setName("entryField");
        entryField.setBackground(Color.white);
        entryField.setColumns(20);
      }
      catch (Throwable exc)
      {
        handleException(exc);
      }
    }
    return entryField;
  }

  private java.awt.Label getEntryLabel()
  {
    if (entryLabel == null)
    {
      try
      {
        entryLabel = new java.awt.Label();
        entryLabel.setName("entryLabel");
        entryLabel.setAlignment(1);
        entryLabel.setText("File Name");
      }
      catch (Throwable exc)
      {
        handleException(exc);
      }
    }
    return entryLabel;
  }

  private java.awt.Button getOkButton()
  {
    if (okButton == null)
    {
      try
      {
        okButton = new java.awt.Button();
        okButton.setName("okBut");
        okButton.setBounds(80, 81, 59, 29);
        okButton.setLabel("   Ok    ");
      }
      catch (Throwable exc)
      {
        handleException(exc);
      }
    }
    return okButton;
  }

  private java.awt.Panel getTopPanel()
  {
    if (topPanel == null)
    {
      try
      {
        topPanel = new java.awt.Panel();
        topPanel.setName("Panel1");
        topPanel.setLayout(getTopPanelFlowLayout());
        topPanel.setBounds(4, 5, 281, 49);
        topPanel.add(getEntryLabel(), getEntryLabel().getName());
        topPanel.add(getEntryField(), getEntryField().getName());
      }
      catch (Throwable exc)
      {
        handleException(exc);
      }
    }
    return topPanel;
  }

  /**
   * A new layout is built on each call rather than cached; alignment 1 is FlowLayout.CENTER, with
   * 20 pixel horizontal gaps between the label and the field.
   */
  private FlowLayout getTopPanelFlowLayout()
  {
    FlowLayout layout = null;
    try
    {
      layout = new FlowLayout();
      layout.setAlignment(1);
      layout.setVgap(10);
      layout.setHgap(20);
    }
    catch (Throwable exc)
    {
      handleException(exc);
    }
    return layout;
  }

  private java.awt.Panel getBottomPanel()
  {
    if (bottomPanel == null)
    {
      try
      {
        bottomPanel = new java.awt.Panel();
        bottomPanel.setName("Panel2");
        bottomPanel.setLayout(getBottomPanelFlowLayout());
        bottomPanel.setBounds(4, 58, 280, 39);
        bottomPanel.add(getOkButton(), getOkButton().getName());
        bottomPanel.add(getCancelButton(), getCancelButton().getName());
      }
      catch (Throwable exc)
      {
        handleException(exc);
      }
    }
    return bottomPanel;
  }

  private FlowLayout getBottomPanelFlowLayout()
  {
    FlowLayout layout = null;
    try
    {
      layout = new FlowLayout();
      layout.setVgap(10);
      layout.setHgap(20);
    }
    catch (Throwable exc)
    {
      handleException(exc);
    }
    return layout;
  }

  /**
   * Has no body, so a Throwable caught by the getters is dropped and the getter returns whatever
   * its field holds, possibly null.
   */
  private void handleException(Throwable exception)
  {
  }

  /**
   * Uses the okButton and cancelButton fields directly, so it must run after getBottomPanel has
   * created them, which the order in initialize ensures.
   */
  private void initConnections()
  {
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    okButton.addKeyListener(this);
    cancelButton.addKeyListener(this);
    getEntryField().addKeyListener(this);
    addWindowListener(this);
  }

  private void initialize()
  {
    setName("EntryDialog");
    setName("EntryDialog");
    // Two rows of one column split the 340 by 108 window into equal halves, top panel above bottom
    // panel; setModal(true) below makes each constructor modal unless it resets modality
    // afterwards.
    setLayout(new GridLayout(2,1));
    setSize(340, 108);
    setModal(true);
    setResizable(false);
    add(getTopPanel(), getTopPanel().getName());
    add(getBottomPanel(), getBottomPanel().getName());
    initConnections();
  }

  /**
   * Enter on Ok or in the text field behaves like an Ok click, sending the text and closing only
   * if it is non-empty, and Enter on Cancel closes. Other keys are ignored, and keyReleased and
   * keyTyped do nothing.
   */
  public void keyPressed(KeyEvent key){
    if (key.getKeyCode() == KeyEvent.VK_ENTER)
    { 
      if(key.getSource().equals(getOkButton())||key.getSource().equals(getEntryField()))
      {
        if (myParent != null)
          myParent.setDataString(entryField.getText());
        if (! entryField.getText().equals("") )
        {
          dispose(); 
        }
        else
        {
          requestFocus();
        }
      }
      else
      {
        dispose();
      }
    }
  }

  public void keyReleased(KeyEvent key)
  {}

  public void keyTyped(KeyEvent key)
  {}

  public void setButtonsBackground(Color newColor)
  {
    if(newColor != null)
    {
      getOkButton().setBackground(newColor);
      getCancelButton().setBackground(newColor);
    }
  }

  public void setButtonsForeground(Color newColor)
  {
    if(newColor != null)
    {
      getOkButton().setForeground(newColor);
      getCancelButton().setForeground(newColor);
    }
  }

  /**
   * Colors the dialog, both panels and the label, while the text field and buttons keep their
   * colors until setTextBackground or setButtonsBackground is called. A null color changes
   * nothing, as in the other setters.
   */
  public void setDialogBackground(Color newColor)
  {
    if(newColor != null)
    {
      setBackground(newColor);
      getTopPanel().setBackground(newColor);
      getBottomPanel().setBackground(newColor);
      getEntryLabel().setBackground(newColor);
    }
  }

  public void setLabelsForeground(Color newColor)
  {
    if(newColor != null)
    {
      getEntryLabel().setForeground(newColor);
    }
  }

  public void setTextBackground(Color newColor)
  {
    if(newColor != null)
    {
      getEntryField().setBackground(newColor);
    }
  }

  /**
   * Moves focus into the text field each time the dialog becomes active, so typing goes straight
   * into it.
   */
  public void windowActivated(WindowEvent e)
  {
    getEntryField().requestFocus();
  }

  public void windowClosed(WindowEvent e)
  {}

  /**
   * Only a closing event for this dialog itself closes it.
   */
  public void windowClosing(WindowEvent e)
  {
    if (e.getSource() == this)
      closeDialog(e);
  }

  public void windowDeactivated(WindowEvent e)
  {
  }

  public void windowDeiconified(WindowEvent e)
  {}

  public void windowIconified(WindowEvent e)
  {}

  public void windowOpened(WindowEvent e)
  {}
}
