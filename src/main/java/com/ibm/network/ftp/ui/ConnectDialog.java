package com.ibm.network.ftp.ui;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.WindowEvent;

/**
 *
 * Description ConnectionDialog are dialog containing fields for connection details, i.e. host name , user name, password, and account.
 */

@SuppressWarnings("serial")
class ConnectDialog extends Dialog implements java.awt.event.ActionListener, java.awt.event.WindowListener, java.awt.event.KeyListener
{
	private Button canBut = null;
	private GridLayout connectDialogGridLayout = null;
	private Label labAccount = null;
	private Label labHostName = null;
	private Label labPassword = null;
	private Label labUseName = null;
	private Button okBut = null;
	private Panel panel11 = null;
	private FlowLayout panel11FlowLayout = null;
	private Panel panel21 = null;
	private FlowLayout panel21FlowLayout = null;
	private Panel panel32 = null;
	private FlowLayout panel32FlowLayout = null;
	private Panel panel41 = null;
	private FlowLayout panel41FlowLayout = null;
	private Panel panel5 = null;
	private FlowLayout panel5FlowLayout = null;
	private TextField texAccount = null;
	private TextField texHostName = null;
	private TextField texPassword = null;
	private TextField texUserName = null;
	FTPUI myParent;


	/**
	*
	* default constructor  ConnectDialog initializes the connectDialog with a given parent Frame.
	* @param parent - the frame containing the dialog
	*/
	public ConnectDialog(Frame parent)
	{
		super(parent);
		initialize();
	}


	/**
	*
	* constructor  ConnectDialog initializes a modal connectDialog with a given parent Frame and the FTPUI to notify.
	* @param par - the frame containing the dialog
	* @param caller	- the FTPUI receiving the entered connection details
	*/
	ConnectDialog( Frame par, FTPUI caller)
	{
		super(par, "Connect", true);
		myParent = caller;
		initialize();
	}


	/**
	*
	* constructor ConnectDialog initializes the connectDialog with a given parent Frame and a title.
	* @param parent - the frame containing the dialog
	* @param title	- the title displayed for the dialog
	*/
	public ConnectDialog(Frame parent, String title)
	{
    	super(parent, title);
    	initialize();
    	setTitle(title);
	}

	/**
	*
	* constructor connectDialog  initializes the connectDialog with a given parent Frame, a title, and a modality.
	* @param parent - the frame containing the dialog
	* @param title	- the title displayed for the dialog
	* @param modal - the modality of the dialog, for true the dialog will be modal, or false for non-modal
	*/
	public ConnectDialog(Frame parent, String title, boolean modal)
	{
    	super(parent, title, modal);
    	initialize();
    	setTitle(title);
    	setModal(modal);
	}


	/**
	*
	* constructor connectDialog  initializes the connectDialog with a given parent Frame and a modality.
	* @param parent - the frame containing the dialog
	* @param modal - the modality of the dialog, for true the dialog will be modal, or false for non-modal
	*/
	public ConnectDialog(Frame parent, boolean modal)
	{
    	super(parent, modal);
    	initialize();
    	setModal(modal);
	}


	/**
	*
	* void actionPerformed invoked  when a dialog button is pressed. The details in the dialog's fields are extracted and
	* passed to the parent; the dialog is disposed when host name, user name and password are filled in.
	* @param e - an action performed event
	*/
	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		if (e.getSource().equals(getokBut()) )
		{
			String hostName = gettexHostName().getText();
			String userName = gettexUserName().getText();
			String password = gettexPassword().getText();
			String account = gettexAccount().getText();

			// null string checks
			if ((hostName.equals("")) || (hostName == null)
					|| (userName.equals("")) || (userName == null) ||
					(password.equals("")) || (password == null))
			{
			}
			else
			{
				// The dialog is disposed before the parent is notified, so it is already closed
				// when the parent handles the details.
				dispose();
			}

			// The parent is notified on every OK press, even when a required field is empty; in
			// that case the dialog stays open so the user can complete it. myParent is set only by
			// the FTPUI constructor, so a dialog built any other way notifies no one.
			if (myParent != null)
				myParent.messageConnectDialog(hostName, userName, password, account);
		}
		else if (e.getSource().equals(getcanBut()))
		{
			dispose();
		}
	}


	/**
	*
	* void closeDialog invoked on a window system close menu event for the dialog

	* @param event - the window system close menu event for the dialog
	*/
	private void closeDialog(WindowEvent event)
	{

		// Any failure in dispose is passed to handleException and swallowed, so closing never
		// throws out of the window event.
		try
		{
			dispose();
		}
		catch (Throwable exception)
		{
			handleException(exception);
		}
	}



	/**
	*
	* Button getcanBut - 'cancel' button for the connectDialog
	*
	* @return A Button to cancel a dialog and close it.
	*/
	private Button getcanBut()
	{
		// The component is created once and cached, so the repeated calls in the panel builders
		// and colour setters all get this same instance.
		if (canBut == null)
		{
			try
			{
				canBut = new java.awt.Button();
				canBut.setName("canBut");
				canBut.setLabel("Cancel");
			}
			catch (Throwable exception)
			{
				handleException(exception);
			}
		}
	return canBut;
	}




	/**
	*
	* GridLayout getConnectDialogGridLayout used to set the grid layout for the connectDialog
	*
	* @return the Grid Layout used for the dialog
	*/
	private GridLayout getConnectDialogGridLayout()
	{
		java.awt.GridLayout evalGridLayoutVariable = null;
		try
		{
				// Five rows and one column, one row for each panel added in initialize, in the
				// order they are added.
				evalGridLayoutVariable = new java.awt.GridLayout(5, 1);
				evalGridLayoutVariable.setHgap(2);
		}
		catch (Throwable exception)
		{
			handleException(exception);
		}
		return evalGridLayoutVariable;
	}




	/**
	*
	* Label getlabAccount creates a prompt label 'Account' for the account details
	* @return the Label used for account details	*/
	private Label getlabAccount()
	{
		if (labAccount == null)
		{
			try
			{
				labAccount = new java.awt.Label();
				labAccount.setName("labAccount");
				labAccount.setAlignment(java.awt.Label.LEFT);
				labAccount.setText("Account:  ");
			}
			catch (Throwable exception)
			{
				handleException(exception);
			}
		}
	return labAccount;
	}



	/**
	*
	* Label getlabHostName creates a prompt label 'Host(:port)' for the host details
	* @return the Label used for host details
	*/
	private Label getlabHostName()
	{
		if (labHostName == null)
		{
			try
			{
				labHostName = new java.awt.Label();
				labHostName.setName("labHostName");
				labHostName.setAlignment(java.awt.Label.LEFT);
				labHostName.setText("Host(:port):");
			}
			catch (Throwable exception)
			{
				handleException(exception);
			}
		}
	return labHostName;
	}



	/**
	*
	* Label getlabPassword creates a prompt label 'Password' for the password details
	* @return the Label used for password details
	*/
	private Label getlabPassword()
	{
		if (labPassword == null)
		{
			try
			{
				labPassword = new java.awt.Label();
				labPassword.setName("labPassword");
				labPassword.setAlignment(java.awt.Label.LEFT);
				labPassword.setText("Password:");
			}
			catch (Throwable exception)
			{
				handleException(exception);
			}
		}
	return labPassword;
	}


	/**
	*
	* Label getlabUseName creates a prompt label 'User Name' for the login details
	* @return the Label used for login details
	*/
	private Label getlabUseName()
	{
		if (labUseName == null)
		{
			try
			{
				labUseName = new java.awt.Label();
				labUseName.setName("labUseName");
				labUseName.setAlignment(java.awt.Label.LEFT);
				labUseName.setText("User Name:");
			}
			catch (Throwable exception)
			{
				handleException(exception);
			}
		}
	return labUseName;
	}



	/**
	*
	* Button getokBut
	* @return the Button used to launch the logging in
	*/
	private Button getokBut()
	{
		if (okBut == null)
		{
			try
			{
				okBut = new java.awt.Button();
				okBut.setName("okBut");
				okBut.setLabel("    Ok    ");
			}
			catch (Throwable exception)
			{
				handleException(exception);
			}
		}
	return okBut;
	}


	/**
	*
	* Panel getPanel11
	* @return the default panel11
	*/
	private Panel getPanel11()
	{
		if (panel11 == null)
		{
			try
			{
				panel11 = new java.awt.Panel();
				panel11.setName("Panel11");
				panel11.setLayout(getPanel11FlowLayout());
				// The component's name doubles as the add constraint. FlowLayout ignores that
				// constraint.
				panel11.add(getlabHostName(), getlabHostName().getName());
				panel11.add(gettexHostName(), gettexHostName().getName());
			}
			catch (Throwable exception)
			{
				handleException(exception);
			}
		}
	return panel11;
	}


	/**
	*
	* FlowLayout getPanel11FlowLayout
	* @return the default flow layout
	*/
	private FlowLayout getPanel11FlowLayout()
	{
		// A new layout is built on every call and nothing is cached, unlike the component getters.
		java.awt.FlowLayout defaultFlow = null;
		try
		{
			defaultFlow = new java.awt.FlowLayout();
			defaultFlow.setVgap(10);
			defaultFlow.setHgap(20);
		}
		catch (Throwable exception)
		{
			handleException(exception);
		}

		return defaultFlow;
	}



	/**
	*
	* Panel getPanel21
	* @return the default Panel21
	*/
	private Panel getPanel21()
	{
		if (panel21 == null)
		{
			try
			{
				panel21 = new java.awt.Panel();
				panel21.setName("Panel21");
				panel21.setLayout(getPanel21FlowLayout());
				panel21.add(getlabUseName(), getlabUseName().getName());
				panel21.add(gettexUserName(), gettexUserName().getName());
			}
			catch (Throwable exception)
			{
				handleException(exception);
			}
		}
	return panel21;
	}


	/**
	*
	* FlowLayout getPanel21FlowLayout
	* @return the default flow layout
	*/
	private FlowLayout getPanel21FlowLayout()
	{
	java.awt.FlowLayout defaultFlow = null;
	try
	{
			defaultFlow = new java.awt.FlowLayout();
			defaultFlow.setVgap(10);
			defaultFlow.setHgap(20);

	}
	catch (Throwable exception)
	{
		handleException(exception);
	}

	return defaultFlow;
	}



	/**
	*
	* Panel getPanel32
	* @return the default Panel32
	*/
	private Panel getPanel32()
	{
		if (panel32 == null)
		{
			try
			{
				panel32 = new java.awt.Panel();
				panel32.setName("Panel32");
				panel32.setLayout(getPanel32FlowLayout());
				panel32.add(getlabPassword(), getlabPassword().getName());
				panel32.add(gettexPassword(), gettexPassword().getName());
			}
			catch (Throwable exception)
			{
				handleException(exception);
			}
		}
	return panel32;
	}


	/**
	*
	* FlowLayout getPanel32FlowLayout
	* @return the default flow layout
	*/
	private FlowLayout getPanel32FlowLayout()
	{
		java.awt.FlowLayout defaultFlow = null;
		try
		{
			defaultFlow = new java.awt.FlowLayout();
			defaultFlow.setVgap(10);
			// The horizontal gap differs between the rows: 20 for host and user, 27 for password
			// and 28 for account.
			defaultFlow.setHgap(27);
		}
		catch (Throwable exception)
		{
			handleException(exception);
		}

		return defaultFlow;
	}



	/**
	*
	* Panel getPanel41
	* @return the Panel41 default
	*/
	private Panel getPanel41()
	{
		if (panel41 == null)
		{
			try
			{
				panel41 = new java.awt.Panel();
				panel41.setName("Panel41");
				panel41.setLayout(getPanel41FlowLayout());
				panel41.add(getlabAccount(), getlabAccount().getName());
				panel41.add(gettexAccount(), gettexAccount().getName());
			}
			catch (Throwable exception)
			{
				handleException(exception);
			}
		}
	return panel41;
	}


	/**
	*
	* FlowLayout getPanel41FlowLayout
	* @return the default flow layout
	*/
	private FlowLayout getPanel41FlowLayout()
	{
		java.awt.FlowLayout defaultFlow = null;
		try
		{
			defaultFlow = new java.awt.FlowLayout();
			defaultFlow.setVgap(10);
			defaultFlow.setHgap(28);
		}
		catch (Throwable exception)
		{
			handleException(exception);
		}

		return defaultFlow;
	}



	/**
	*
	* Panel getPanel5
	* @return the default Panel
	*/
	private Panel getPanel5()
	{
		if (panel5 == null)
		{
			try
			{
				panel5 = new java.awt.Panel();
				panel5.setName("Panel5");
				panel5.setLayout(getPanel5FlowLayout());
				panel5.add(getokBut(), getokBut().getName());
				panel5.add(getcanBut(), getcanBut().getName());
			}
			catch (Throwable exception)
			{
				handleException(exception);
			}
		}
	return panel5;
	}



	/**
	*
	* FlowLayout getPanel5FlowLayout
	* @return the default flow layout
	*/
	private FlowLayout getPanel5FlowLayout()
	{
		java.awt.FlowLayout defaultFlow = null;
		try
		{
			defaultFlow = new java.awt.FlowLayout();
			defaultFlow.setVgap(15);
			defaultFlow.setHgap(20);
		}
		catch (Throwable exception)
		{
			handleException(exception);
		}

		return defaultFlow;
	}



	/**
		*
		* Method getPreferredSize. Width of the button panel, fixed height of 100.
		* @return A Dimension.
		*/
		public Dimension getPreferredSize()
		{

			// Width follows the button panel's preferred width and the height is fixed. For
			// example, a 180-pixel button panel gives 180 x 100. The size set in initialize is
			// separate from this.
			return (new Dimension(getPanel5().getPreferredSize().width, 100));
		}




	/**
	*
	* TextField gettexAccount
	* @return a TextField
	*/
	private TextField gettexAccount()
	{
		if (texAccount == null)
		{
			try
			{
				texAccount = new java.awt.TextField();
				texAccount.setName("texAccount");
				// The account text is masked with '*' just like the password.
				texAccount.setEchoChar('*');
				texAccount.setBackground(Color.white);
				texAccount.setColumns(20);
			}
			catch (Throwable exception)
			{
				handleException(exception);
			}
		}
	return texAccount;
	}



	/**
	*
	* TextField gettexHostName
	* @return a TextField
	*/
	private TextField gettexHostName()
	{
		if (texHostName == null)
		{
			try
			{
				texHostName = new java.awt.TextField();
				texHostName.setName("texHostName");
				texHostName.setBackground(Color.white);
				texHostName.setColumns(20);
			}
			catch (Throwable exception)
			{
				handleException(exception);

			}
		}
	return texHostName;
	}



	/**
	*
	* TextField gettexPassword
	* @return a TextField
	*/
	private TextField gettexPassword()
	{
		if (texPassword == null)
		{
			try
			{
				texPassword = new java.awt.TextField();
				texPassword.setName("texPassword");
				texPassword. setEchoChar('*');
				texPassword. setBackground(Color.white);
				texPassword.setColumns(20);
			}
			catch (Throwable exception)
			{
				handleException(exception);
			}
		}
	return texPassword;
	}



	/**
	*
	* TextField gettexUserName
	* @return a TextField
	*/
	private TextField gettexUserName()
	{
		if (texUserName == null)
		{
			try
			{
				texUserName = new java.awt.TextField();
				texUserName.setName("texUserName");
				texUserName.setBackground(Color.white);
				texUserName.setColumns(20);
			}
			catch (Throwable exception)
			{
				handleException(exception);
			}
		}

	return texUserName;
	}


	/**
	*
	* void handleException ignores all the exceptions passed to it
	* @param exception is a access to Throwable exception.
	*/
	private void handleException(Throwable exception){}

	/**
	*
	* void initConnections
	*/
	private void initConnections()
	{
		// The buttons get key listeners as well as action listeners, so Enter on a focused button
		// is handled in keyPressed.
		okBut.addActionListener(this);
		canBut.addActionListener(this);
		okBut.addKeyListener(this);
		canBut.addKeyListener(this);
		gettexHostName().addKeyListener(this);
		gettexUserName().addKeyListener(this);
		gettexPassword().addKeyListener(this);
		gettexAccount().addKeyListener(this);
		this.addWindowListener(this);
	}

	/**
	*
	* void initialize
	*/
	private void initialize()
	{
			setName("ConnectDialog");
			setTitle("Connection Details");
			setLayout(getConnectDialogGridLayout());
			// The fixed size together with setResizable(false) keeps the five grid rows at a
			// constant height.
			setSize(320, 241);
			// This second title replaces the one set just above; constructors given a title set
			// it again afterwards.
			setTitle("Connect Dialog");
			// Modal by default; constructors given a modality set it again afterwards.
			setModal(true);
			setResizable(false);
			add(getPanel11(), getPanel11().getName());
			add(getPanel21(), getPanel21().getName());
			add(getPanel32(), getPanel32().getName());
			add(getPanel41(), getPanel41().getName());
			add(getPanel5(), getPanel5().getName());
			// Must run after the panels are added: it uses the okBut and canBut fields directly,
			// and only getPanel5 creates those buttons, so calling it earlier throws a
			// NullPointerException.
			initConnections();
	}


	/**
	*
	* void keyPressed invoked when a key is pressed on a button or field in the dialog. The data in the dialog's fields is checked and the
	* appropriate action performed.
	* @param key - a key performed event
	*/
	public void keyPressed(java.awt.event.KeyEvent key) {

		// Enter on OK or on any text field acts like pressing OK; Enter on Cancel closes the
		// dialog. Other keys are ignored.
		if (key.getKeyCode() == key.VK_ENTER)
		{



			if ((key.getSource().equals(getokBut())) || (key.getSource().equals(gettexHostName())) || (key.getSource().equals(gettexPassword())) || key.getSource().equals(gettexAccount()) || key.getSource().equals(gettexUserName()))
			{
				String hostName = gettexHostName().getText();
				String userName = gettexUserName().getText();
				String password = gettexPassword().getText();
				String account = gettexAccount().getText();

				// null string checks
				if ((hostName.equals("")) || (hostName == null)
						|| (userName.equals("")) || (userName == null) ||
						(password.equals("")) || (password == null))
				{
				}
				else
				{
					dispose();
				}

				// As with the OK button, the parent is notified even when the dialog stays open
				// because a field is empty.
				if (myParent != null)
					myParent.messageConnectDialog(hostName, userName, password, account);
			}
			else if (key.getSource().equals(getcanBut()))
			{
				dispose();
			}
		}

	}

	public void keyReleased(java.awt.event.KeyEvent key) {}

	public void keyTyped(java.awt.event.KeyEvent key) {}


	/**
	*
	* void setButtonsBackground
	* set the Button background to a given colour
	* @param newColor is the new colour to use as the Button background
	*/
	public void setButtonsBackground(Color newColor)
	{
		// A null colour is ignored and the current colours are kept. The other colour setters
		// follow the same rule.
		if (newColor != null)
		{
			getokBut().setBackground(newColor);
			getcanBut().setBackground(newColor);
		}
	}


	/**
	*
	* void setButtonsForeground
	* set the Button text foreground to a given colour
	* @param newColor is a new colour to use as the Button foreground
	*/
	public void setButtonsForeground(Color newColor)
	{
		if (newColor != null)
		{
			getokBut().setForeground(newColor);
			getcanBut().setForeground(newColor);
		}
	}


	/**
	*
	* void setDialogBackground
	* set the connectDialog background to a given colour
	* @param newColor is the new colour to use as the Dialog background
	*/
	public void setDialogBackground(Color newColor)
	{
		if (newColor != null)
		{
			// Only the dialog, panels and labels are recoloured here; text fields and buttons have
			// their own setters.
			setBackground(newColor);
			getPanel11().setBackground(newColor);
			getPanel21().setBackground(newColor);
			getPanel32().setBackground(newColor);
			getPanel41().setBackground(newColor);
			getPanel5().setBackground(newColor);
			getlabHostName().setBackground(newColor);
			getlabUseName().setBackground(newColor);
			getlabPassword().setBackground(newColor);
			getlabAccount().setBackground(newColor);
		}
	}


	/**
	*
	* void setLabelsForeground
	* set the Label text foreground to a given colour
	* @param newColor is a new colour to use as the Label foreground
	*/
	public void setLabelsForeground(Color newColor)
	{
		if (newColor != null)
		{
			getlabHostName().setForeground(newColor);
			getlabUseName().setForeground(newColor);
			getlabPassword().setForeground(newColor);
			getlabAccount().setForeground(newColor);
		}
	}


	/**
	*
	* void setTextBackground
	* set the TextFields background to a given colour
	* @param newColor is the new colour to use as the TextField background
	*/
	public void setTextBackground(Color newColor)
	{
		if (newColor != null)
		{
			gettexHostName().setBackground(newColor);
			gettexUserName().setBackground(newColor);
			gettexPassword().setBackground(newColor);
			gettexAccount().setBackground(newColor);
		}
	}



	/**
	*
	* void windowActivated whenever the connectDialog is activated, i.e. opened, the top most field is given focus
	* @param e is a window activated event
	*/
	public void windowActivated(java.awt.event.WindowEvent e)
	{
		// Focus goes back to the host field every time the dialog is activated, including when it
		// returns from another window, not only on first opening.
		gettexHostName().requestFocus();
	}

	public void windowClosed(java.awt.event.WindowEvent e) {}

	/**
	*
	* void windowClosing invokes the closing sequence routine
	* @param e is a window closing event
	*/
	public void windowClosing(java.awt.event.WindowEvent e)
	{
		// Only closing events from this dialog itself are handled, even though the listener could
		// be registered elsewhere.
		if (e.getSource() == this) closeDialog(e);
	}

	public void windowDeactivated(java.awt.event.WindowEvent e) {}

	public void windowDeiconified(java.awt.event.WindowEvent e) {}

	public void windowIconified(java.awt.event.WindowEvent e) {}

	public void windowOpened(java.awt.event.WindowEvent e) {}
}
