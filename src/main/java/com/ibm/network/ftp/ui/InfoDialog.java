/*
 * Shows a modal message dialog that either asks a question with Yes and No buttons or acknowledges
 * a message with a single Ok button, chosen by the okCanPanel argument. initialize lays out the
 * message above both button panels, hides the panel not wanted and then registers the dialog as
 * listener for its buttons and window. Yes or Ok, by click or Enter, sends "true" to the FTPUI's
 * setInfoResponse, No sends "false", and each of these buttons closes the dialog. Without an
 * FTPUI, the case for every constructor except the five-argument one, the buttons only close it.
 */
package com.ibm.network.ftp.ui;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class InfoDialog extends Dialog implements ActionListener, WindowListener, KeyListener
{

  private Button cancelButton = null;
  private Label messageLabel = null;
  private Button okButton = null;
  private Button okOnlyButton = null;
  private Panel okCancelPanel = null;
  private FlowLayout okCancelPanelFlowLayout = null;
  private Panel okPanel = null;

  private FTPUI myParent;
  /**
   * True selects the Yes/No panel and false the lone Ok panel; initialize and windowActivated read
   * it, and only the five-argument constructor changes it.
   */
  private boolean butParameter = true;

  public InfoDialog(Frame parent)
  {
    super(parent);
    initialize();
  }

  public InfoDialog(Frame parent, String title)
  {
    super(parent, title);
    initialize();
  }

  public InfoDialog(Frame  frm, String title, FTPUI container, String Info, boolean okCanPanel)
  {
    super(frm, title);
    myParent = container;
    getMessageLabel().setText(Info);
    // Must be set before initialize, which reads this flag to decide which panel to hide.
    butParameter = okCanPanel;
    initialize();
  }
  
  public InfoDialog(Frame parent, String title, boolean modal)
  {
    super(parent, title, modal);
    initialize();
    setModal(modal);
  }

  public InfoDialog(Frame parent, boolean modal)
  {
    super(parent, modal);
    initialize();
    setModal(modal);
  }

  /**
   * Yes and Ok send "true" and No sends "false", and the dialog is disposed afterwards in each
   * case; with no parent nothing is sent.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (myParent == null)
    {
      dispose();
      return;
    }
    if (e.getSource().equals(getOkButton()) || e.getSource().equals(getOkOnlyButton()))
    {
      myParent.setInfoResponse("true");   
    }
    else
    {
      if ( e.getSource().equals(getCancelButton()) )				
      {
        myParent.setInfoResponse("false");
      }
    }
    dispose();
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

  /**
   * Despite the field name this is the No button, and its answer is "false".
   */
  private java.awt.Button getCancelButton()
  {
    if (cancelButton == null)
    {
      try
      {
        cancelButton = new java.awt.Button();
        cancelButton.setName("canBut");
        cancelButton.setLabel("   No  ");
      }
      catch (Throwable exc)
      {
        handleException(exc);
      }
    }
    return cancelButton;
  }

  private java.awt.Label getMessageLabel()
  {
    if (messageLabel == null)
    {
      try
      {
        messageLabel = new java.awt.Label();
        messageLabel.setName("labMessage");
        messageLabel.setAlignment(1);
        messageLabel.setText("Message");
      }
      catch (Throwable exc)
      {
        handleException(exc);
      }
    }
    return messageLabel;
  }

  private java.awt.Button getOkButton()
  {
    if (okButton == null)
    {
      try
      {
        okButton = new java.awt.Button();
        okButton.setName("okBut");
        okButton.setLabel("  Yes  ");
      }
      catch (Throwable exc)
      {
        handleException(exc);
      }
    }
    return okButton;
  }

  /**
   * The button for single-button mode; it answers "true" just as Yes does.
   */
  private java.awt.Button getOkOnlyButton()
  {
    if (okOnlyButton == null)
    {
      try
      {
        okOnlyButton = new java.awt.Button();
        okOnlyButton.setName("okBut2");
        okOnlyButton.setLabel("     Ok     ");
      }
      catch (Throwable exc)
      {
        handleException(exc);
      }
    }
    return okOnlyButton;
  }

  private java.awt.Panel getOkCancelPanel()
  {
    if (okCancelPanel == null)
    {
      try
      {
        okCancelPanel = new java.awt.Panel();
        okCancelPanel.setName("okcanPanel");
        okCancelPanel.setLayout(getOkCancelPanelFlowLayout());
        okCancelPanel.add(getOkButton(), getOkButton().getName());
        okCancelPanel.add(getCancelButton(), getCancelButton().getName());
      }
      catch (Throwable exc)
      {
        handleException(exc);
      }
    }
    return okCancelPanel;
  }

  private FlowLayout getOkCancelPanelFlowLayout()
  {
    FlowLayout layout = null;
    try
    {
      layout = new FlowLayout();
      layout.setVgap(10);
      layout.setHgap(10);
    }
    catch (Throwable exc)
    {
      handleException(exc);
    }
    return layout;
  }

  private java.awt.Panel getOkPanel()
  {
    if (okPanel == null)
    {
      try
      {
        okPanel = new java.awt.Panel();
        okPanel.setName("okPanel");
        okPanel.setLayout(new FlowLayout());
        okPanel.add(getOkOnlyButton(), getOkOnlyButton().getName());
      }
      catch (Throwable exc)
      {
        handleException(exc);
      }
    }
    return okPanel;
  }

  /**
   * Empty, so exceptions caught while building widgets are dropped and a getter may then return
   * null.
   */
  private void handleException(Throwable exception)
  {
  }

  private void initConnections()
  {
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    okOnlyButton.addActionListener(this);
    okButton.addKeyListener(this);
    cancelButton.addKeyListener(this);
    okOnlyButton.addKeyListener(this);
    addWindowListener(this);
  }
  
  /**
   * The message spans rows 0 to 2 across five columns and takes all spare space through weights of
   * 1. The Yes/No panel sits in row 3 and the Ok panel in row 4, each with weighty 0 so they keep
   * their preferred height. Both panels are always added, and visibility decides which one shows.
   */
  private void initialize()
  {
    GridBagConstraints messageConstraints = new GridBagConstraints();
    GridBagConstraints okPanelConstraints = new GridBagConstraints();
    GridBagConstraints okCancelPanelConstraints = new GridBagConstraints();
    setName("InfoDialog");
    setName("InfoDialog");
    setLayout(new GridBagLayout());
    setSize(236, 89);    
    messageConstraints.gridx = 0; messageConstraints.gridy = 0;
    messageConstraints.gridwidth = 5; messageConstraints.gridheight = 3;
    messageConstraints.fill = GridBagConstraints.BOTH;
    messageConstraints.anchor = GridBagConstraints.CENTER;
    messageConstraints.weightx = 1.0D; messageConstraints.weighty = 1.0D;
    ((GridBagLayout)getLayout()).setConstraints(getMessageLabel(), messageConstraints);
    add(getMessageLabel());
    okPanelConstraints.gridx = 0; okPanelConstraints.gridy = 4;
    okPanelConstraints.gridwidth = 5; okPanelConstraints.gridheight = 1;
    okPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    okPanelConstraints.anchor = GridBagConstraints.CENTER;
    okPanelConstraints.weightx = 1.0D; okPanelConstraints.weighty = 0.0D;
    ((GridBagLayout)getLayout()).setConstraints(getOkPanel(), okPanelConstraints);
    add(getOkPanel());
    okCancelPanelConstraints.gridx = 0; okCancelPanelConstraints.gridy = 3;
    okCancelPanelConstraints.gridwidth = 5; okCancelPanelConstraints.gridheight = 1;
    okCancelPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    okCancelPanelConstraints.anchor = GridBagConstraints.CENTER;
    okCancelPanelConstraints.weightx = 1.0D; okCancelPanelConstraints.weighty = 0.0D;
    ((GridBagLayout)getLayout()).setConstraints(getOkCancelPanel(), okCancelPanelConstraints);
    add(getOkCancelPanel());
    setModal(true);
    setResizable(false);
    // Show either the Yes/No panel or the single Ok panel
    if (butParameter)
    {  
      getOkCancelPanel().setVisible(true);
      getOkPanel().setVisible(false);     
    }
    else                             
    {       
      getOkCancelPanel().setVisible(false);
      getOkPanel().setVisible(true);     
    }    
    // Visibility changed after the components were added, so the label is marked invalid and the
    // dialog is validated again to redo the layout with only the shown panel.
    getMessageLabel().invalidate();
    validate();
    // Must follow the getters above, because initConnections uses the okButton, cancelButton and
    // okOnlyButton fields directly and would fail on null.
    initConnections();
  }

  /**
   * Enter on a button acts like clicking it: Yes or Ok sends "true", No sends "false", then the
   * dialog closes. For example, in Yes/No mode pressing Enter as soon as the dialog appears hits
   * No, which windowActivated focused, so the parent gets "false".
   */
  public void keyPressed(KeyEvent key)
  {
    if (key.getKeyCode() == KeyEvent.VK_ENTER)
    { 
      if (myParent == null)
      {
        dispose();
        return;
      }
      if(key.getSource().equals(getOkButton())||key.getSource().equals(getOkOnlyButton()))
      {
        myParent.setInfoResponse("true");   
      }
      else
      {
        if(key.getSource().equals(getCancelButton()))
        {
          myParent.setInfoResponse("false");   
        }
      }
      dispose();
    }
  }

  public void keyReleased(KeyEvent key)
  {}

  public void keyTyped(KeyEvent key)
  {}

  /**
   * Colors all three buttons, including those in the hidden panel, so whichever panel is shown
   * gets the color.
   */
  public void setButtonsBackground(Color newColor)
  {
    if(newColor != null)
    {
      getOkButton().setBackground(newColor);
      getOkOnlyButton().setBackground(newColor);
      getCancelButton().setBackground(newColor);
    }
  }

  public void setButtonsForeground(Color newColor)
  {
    if(newColor != null)
    {
      getOkButton().setForeground(newColor);
      getOkOnlyButton().setForeground(newColor);
      getCancelButton().setForeground(newColor);
    }
  }

  /**
   * Colors the dialog, both panels and the label, and ignores null like the other setters here.
   */
  public void setDialogBackground(Color newColor)
  {
    if(newColor != null)
    {
      setBackground(newColor);
      getOkPanel().setBackground(newColor);
      getOkCancelPanel().setBackground(newColor);
      getMessageLabel().setBackground(newColor);
    }
  }

  public void setLabelsForeground(Color newColor)
  {
    if(newColor != null)
    {
      getMessageLabel().setForeground(newColor);
    }
  }

  /**
   * Focus goes to No in Yes/No mode and to Ok otherwise, so a plain Enter answers "false" or
   * "true" respectively.
   */
  public void windowActivated(WindowEvent e)
  {
    if(butParameter)
      getCancelButton().requestFocus();
    else
      getOkOnlyButton().requestFocus();
  }

  public void windowClosed(WindowEvent e)
  {}

  /**
   * Closing through the window only disposes the dialog, so the parent gets no setInfoResponse
   * call at all.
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
