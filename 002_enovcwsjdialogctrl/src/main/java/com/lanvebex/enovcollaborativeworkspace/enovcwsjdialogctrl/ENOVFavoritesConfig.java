/*
 * Backs a settings panel that keeps workspace database and vault options in the
 * "WorkspaceDBConfig" section of the option panel's setting. onInit, also reached through
 * onCreate, loads stored values into the widgets, fills the history combo from the message catalog
 * and shows or hides the vault widgets through activateVaultParameters. The remaining handlers
 * write each change back to _settings or run a database or vault check and report the outcome on a
 * status label with an image. The database handlers get a PPRAccess from PPRAccessFactory and test
 * its connection before creating tables or changing admin content. _settings is assigned only in
 * onInit, so every handler that uses it depends on onInit having run first.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATCheckBox;
import com.lanvebex.catjdialog.CATComboBox;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATOptionPanel;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsysetting.CATSettingException;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.FolderCreationUtils;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.VaultAccessFactory;
import com.lanvebex.pprgenericws.UserNamePassword;

import java.io.File;
import java.util.Enumeration;

/**
 * Class for configuring the workspace's DB
 *
 */
public class ENOVFavoritesConfig {

	/**
	 * Shared diagnostic trace; onInit logs its start and prints any failure through it.
	 */
	private static CATTrace _trace = CATTrace.getTrace( "ENOVFavoritesConfig" );
	/**
	 * Null until onInit reads it from _option; onComboHistory, onTestConnection, the cache
	 * handlers and onTestVaultConnection all write through it.
	 */
	private CATSetting _settings;

    public CATLabel _DSName;

    public CATButton _onTestConnect;

    public CATButton _onInitAdapters;

    public CATButton _onRemoveAdapters;

    public CATButton _onTestvaultConnect;

    public CATOptionPanel _option;

    public CATFrame _WorkspaceDBConfig;

    public CATLabel _connectionImg;

    public CATLabel _adaptersImg;

    public CATLabel _noadaptersImg;

    public CATLabel _VaultActLabel;
	public CATLabel _vaultchoice;

    public CATLabel _vaultconnectionImg;

    public CATLabel _DSNameLabel;
	public CATLabel _vaultconnectiontext;

	public CATCheckBox _cbActivateVault;

	public CATComboBox _Combo1;

	public CATLabel _CacheActLabel;

	public CATCheckBox _cbActivateUploadCache;

	public CATLabel _CacheDirLabel;

	public CATTextField _CacheDirValue;

	public CATButton _CacheSetValue;

	public CATComboBox _HistoryNumberValue;

	/**
	 * Creation runs the same setup as initialization.
	 */
	public void onCreate(CATDialog ispDialog, CATNotification ispNotify, Object ispClientData) {

		this.onInit(ispDialog, ispNotify, ispClientData);
	}

	public ENOVFavoritesConfig() {
	}

	/**
	 * Every widget field is used here without a null check, so all of them must be assigned before
	 * this runs. All steps share one try, so a failure at any step skips the rest of the setup and
	 * is only traced.
	 */
	public void onInit(CATDialog ispDialog, CATNotification ispNotifier, Object ispClientData) {
		try
		{

			_trace.println  ( "In OnInit" );
			
						
			_settings = _option.getSetting();
			_connectionImg.setVisibility(false);
			_adaptersImg.setVisibility(false);
			_noadaptersImg.setVisibility(false);
			_vaultconnectionImg.setVisibility(false);
			_vaultconnectiontext.setVisibility(false);
			// With no stored value, the field shows the default datasource name.
			_DSName.setTitle(_settings.getString("WorkspaceDBConfig", "DSName","jdbc/JSystem"));

			//Init for the History
			int lHistoryNB=3;
			// Adds the catalog texts HistoryNB0, HistoryNB1 and HistoryNB2, then selects the
			// stored HistoryNumber by its text form, so the default 10 is selected as "10".
			for (int i=0; i<lHistoryNB; i++)
			{
				String Message = "HistoryNB"+i;
				String value = ispDialog.getSession().getMessageCatalog().get("FavoritesConfig", Message);
				_HistoryNumberValue.addItem(value);
			}
			_HistoryNumberValue.setSelection(""+_settings.getInt("WorkspaceDBConfig","HistoryNumber",10));
			// From here on, each activation of the combo saves the chosen value through
			// onComboHistory.
			_HistoryNumberValue.addCallback(_HistoryNumberValue.getComboActivatedNotification(), this, "onComboHistory", null);

			//Init for the Vault Connection
			_DSNameLabel.setTitle(_WorkspaceDBConfig.getNLS("DatasourceName","Datasource Name : "));
			_VaultActLabel.setTitle(_WorkspaceDBConfig.getNLS("vaultactivationlabel","Activate Vault functionalities : "));
			_vaultchoice.setTitle(_WorkspaceDBConfig.getNLS("vaultchoice","Choose your vault for favorites document persistency : "));
			_cbActivateVault.setEnable(true);
			// The checkbox starts from the stored VaultActivation flag (false if absent), and the
			// vault widgets are then shown or hidden to match it.
			_cbActivateVault.setState(_settings.getBoolean("WorkspaceDBConfig","VaultActivation",false));
			activateVaultParameters(ispDialog.getSession(),_cbActivateVault.getState());

		}
		catch (Exception e)
		{
			_trace.printStackTrace(e);
		}
	}

	/**
	 * Parses the selected text as an int, so a non-numeric catalog entry makes Integer.parseInt
	 * throw out of the handler and nothing is saved.
	 */
	public void onComboHistory(CATDialog sipDialog, CATNotification ispNotify, Object ispClientData) throws Exception
	{
		String sValue=_HistoryNumberValue.getSelection();
		_settings.setInt("WorkspaceDBConfig", "HistoryNumber",Integer.parseInt(sValue), 0);
	}
	/**
	 * Only updates which vault widgets are visible; the VaultActivation flag is written to
	 * settings in onTestVaultConnection, not here.
	 */
	public void onActivateVault(CATDialog sipDialog, CATNotification ispNotify, Object ispClientData) throws Exception
	{
		boolean isActivate=_cbActivateVault.getState();
		activateVaultParameters(sipDialog.getSession(),isActivate);
	}
	
	/**
	 * Looks for VaultClient.properties under CATInstallPath/docs/java even when deactivating.
	 * Activated with the file found: shows the vault widgets and reloads them from settings.
	 * Activated without it: shows an error. Deactivated: hides the widgets. Any exception is
	 * printed and swallowed.
	 */
	private void activateVaultParameters(CATSession cs,boolean isActivate)
	{
		try
		{
			CATEnvironment _env = new CATEnvironment(cs.getEnv().getName());
			String mainDirectory = _env.getValue("CATInstallPath", null);
			
			File propertiesFile[] = CATUtilities.searchFiles(mainDirectory, "docs/java", "VaultClient.properties");
			if(isActivate)
			{
				
				if(propertiesFile.length > 0)
				{
					//Display all vaultParameters
					_Combo1.setVisibility(true);
					_vaultchoice.setVisibility(true);

					_CacheActLabel.setVisibility(true);
					_cbActivateUploadCache.setVisibility(true);
					_CacheDirLabel.setVisibility(true);
					_CacheDirValue.setVisibility(true);
					_CacheSetValue.setVisibility(true);
					_onTestvaultConnect.setVisibility(true);

					//Initialize Combo list
					for(int i=_Combo1.getItemCount()-1; i>=0; i--)
						_Combo1.removeItem(i);
					Enumeration AliasList = VaultAccessFactory.getAccess().getVaultAliasNames();
					while(AliasList.hasMoreElements())
					{
						_Combo1.addItem((String)AliasList.nextElement());
					}
					// Restores the previously saved vault alias; the default is an empty string.
					_Combo1.setSelection(_settings.getString("WorkspaceDBConfig", "CurrentVaultUsed", ""));
					
					//Initialize cache activation
					_cbActivateUploadCache.setTitle("");
					_cbActivateUploadCache.setEnable(true);
					_cbActivateUploadCache.setState(_settings.getBoolean("WorkspaceDBConfig", "UploadCacheTmp",false));
					//initialize cache directory and "set" button
					_CacheDirValue.setText(_settings.getString("WorkspaceDBConfig", "UploadCacheDir",_WorkspaceDBConfig.getNLS("CacheDirValue","no directory")));
					_CacheDirValue.setEnable(false);
					_CacheSetValue.setTitle(_WorkspaceDBConfig.getNLS("EditCacheDirValue","Edit"));
				}
				else
				{
					// The missing-file error is shown on _connectionImg, the same label that
					// onTestConnection uses, so a later database test replaces this message.
					_connectionImg.setTitle(_WorkspaceDBConfig.getNLS("VaultClientko","VaultClient.properties not found"));
					_connectionImg.setImage("IncompleteDB.gif");
					_connectionImg.setVisibility(true);

				}
			}
			else
			{
				// Only the vault widgets are hidden here; _vaultconnectionImg and
				// _vaultconnectiontext keep their current visibility.
				_Combo1.setVisibility(false);
				_vaultchoice.setVisibility(false);

				_CacheActLabel.setVisibility(false);
				_cbActivateUploadCache.setVisibility(false);
				_CacheDirLabel.setVisibility(false);
				_CacheDirValue.setVisibility(false);
				_onTestvaultConnect.setVisibility(false);
				_CacheSetValue.setVisibility(false); 
			}
		}
		catch(Exception e){ e.printStackTrace();}
	}


	/**
	 * Runs in this order: drop the session property, save the datasource name, fetch access, test.
	 * A failure to save the name is printed and the test still runs.
	 */
	public void onTestConnection(CATDialog sipDialog, CATNotification ispNotify, Object ispClientData) throws Exception {
		PPRAccess access;

		// Need to reinit the singleton
		sipDialog.getSession().removeProperty("PPRAccess_Session_Instance");

		// Save the name of the datasource
		try
		{
			_settings.setString("WorkspaceDBConfig", "DSName",  _DSName.getTitle(), 0);
			_trace.println  ( "DSName=" + _DSName.getTitle());
		}
		catch (CATSettingException asce)
		{
			asce.printStackTrace();
		}
		access = PPRAccessFactory.getAccess(sipDialog.getSession());
		if ( access != null ) {
			if ( access.testConnection() ) {
				// time to create the table if not exit
				access = PPRAccessFactory.getAccess(sipDialog.getSession());
				access.createTableandViews();

				_connectionImg.setTitle(_WorkspaceDBConfig.getNLS("Complete", "Db connection OK"));
				_connectionImg.setImage("Complete.gif");
			}
			else {
				_connectionImg.setTitle(_WorkspaceDBConfig.getNLS("Incomplete", "Db connection failed"));
				_connectionImg.setImage("IncompleteDB.gif");
			}
		}
		else {
			_connectionImg.setTitle(_WorkspaceDBConfig.getNLS("Incomplete", "Db connection failed"));
			_connectionImg.setImage("IncompleteDB.gif");
		}

		// The label is made visible in every branch, whether the test passed or failed.
		_connectionImg.setVisibility(true);
	}


	/**
	 * Deletes the contents of the workspace ID returned for "Network" and "Administrator", then
	 * fetches access again and rebuilds the admin content. Unlike onTestConnection, it does not
	 * remove PPRAccess_Session_Instance first.
	 */
	public void onInitAdapters(CATDialog sipDialog, CATNotification ispNotify, Object ispClientData) throws Exception {
		PPRAccess access = PPRAccessFactory.getAccess(sipDialog.getSession());
		if ( access != null ) {
			if ( access.testConnection() ) {
				access.deleteContainWS(access.getWIDFromTypeWorkspace("Network", "Administrator"));
				access = PPRAccessFactory.getAccess(sipDialog.getSession());
				access.CreateContentAdmin();
				_adaptersImg.setTitle(_WorkspaceDBConfig.getNLS("DSComplete", "Data sources update OK"));
				_adaptersImg.setImage("Complete.gif");
			}
			else {
				_adaptersImg.setTitle(_WorkspaceDBConfig.getNLS("DSIncomplete", "Data sources update KO (check DB connection)"));
				_adaptersImg.setImage("IncompleteDB.gif");
			}
		}
		else {
			_adaptersImg.setTitle(_WorkspaceDBConfig.getNLS("DSIncomplete", "Data sources update KO (check DB connection)"));
			_adaptersImg.setImage("IncompleteDB.gif");
		}
		_adaptersImg.setVisibility(true);
	}

	/**
	 * The access object is used only to test the connection; the removal itself is done by
	 * FolderCreationUtils with the session.
	 */
	public void onRemoveAdapters(CATDialog sipDialog, CATNotification ispNotify, Object ispClientData) throws Exception
	{
		PPRAccess access = PPRAccessFactory.getAccess(sipDialog.getSession());
		if ( access != null ) {
			if ( access.testConnection() ) {
				FolderCreationUtils folderCreation = new FolderCreationUtils();
				folderCreation.cleanAdminContent(sipDialog.getSession());
				_noadaptersImg.setTitle(_WorkspaceDBConfig.getNLS("NoDSComplete", "Data sources remove OK"));
				_noadaptersImg.setImage("Complete.gif");
			}
			else {
				_noadaptersImg.setTitle(_WorkspaceDBConfig.getNLS("NoDSIncomplete", "Data sources remove KO (check DB connection)"));
				_noadaptersImg.setImage("IncompleteDB.gif");
			}
		}
		else {
			_noadaptersImg.setTitle(_WorkspaceDBConfig.getNLS("NoDSIncomplete", "Data sources remove KO (check DB connection)"));
			_noadaptersImg.setImage("IncompleteDB.gif");
		}
		_noadaptersImg.setVisibility(true);
	}
	
	/**
	 * Saves the upload cache checkbox state on each notification, without waiting for any other
	 * action.
	 */
	public void onCacheNotification(CATDialog sipDialog, CATNotification ispNotify, Object ispClientData) throws Exception
	{
		_settings.setBoolean("WorkspaceDBConfig", "UploadCacheTmp", _cbActivateUploadCache.getState(), 0);
	}
	/**
	 * Two-click toggle keyed on whether the field is enabled. The first click unlocks the field
	 * and shows "Set". The second locks it, saves its text as UploadCacheDir and shows "Edit"
	 * again.
	 */
	public void onCacheSetValue(CATDialog sipDialog, CATNotification ispNotify, Object ispClientData) throws Exception
	{
		if(! _CacheDirValue.getEnable())
		{
			_CacheDirValue.setEnable(true);
			_CacheSetValue.setTitle(_WorkspaceDBConfig.getNLS("SetCacheDirValue","Set"));
		}
		else
		{
			_CacheDirValue.setEnable(false);
			_settings.setString("WorkspaceDBConfig", "UploadCacheDir", _CacheDirValue.getText(), 0);
			_CacheSetValue.setTitle(_WorkspaceDBConfig.getNLS("EditCacheDirValue","Edit"));			
		}
	}

	/**
	 * Clears the alias combo and hides the vault result widgets, then branches on the checkbox and
	 * the properties file. Both failure paths untick the checkbox, and the final line saves the
	 * checkbox state, so a failed test stores VaultActivation as false.
	 */
	public void onTestVaultConnection(CATDialog sipDialog, CATNotification ispNotify, Object ispClientData) throws Exception
	{
		//Initialize the combo list vault
		for(int i=_Combo1.getItemCount()-1; i>=0; i--)
		{
			_Combo1.removeItem(i);
		}
		_onTestvaultConnect.setVisibility(true);
		_vaultconnectionImg.setVisibility(false);            
		_vaultconnectiontext.setVisibility(false);
		_Combo1.setVisibility(false);
		_vaultchoice.setVisibility(false);
		//if Vault check box not checked
		if(!_cbActivateVault.getState())
		{
			_vaultconnectionImg.setTitle(_WorkspaceDBConfig.getNLS("Vaultnotactivate","Vault not activated, click on the ckeck box to activate it"));
			_vaultconnectionImg.setImage("IncompleteDB.gif");
			_vaultconnectiontext.setTitle("");
		}
		else
		{
			CATEnvironment _env = sipDialog.getSession().getEnv();
			// With a null environment no title or image is set, so the labels shown at the end
			// keep whatever they held before.
			if(_env != null)
			{
				File propertiesFile[] = CATUtilities.searchFiles(_env.getValue("CATInstallPath", null), "docs/java", "VaultClient.properties");
				if(propertiesFile.length > 0)
				{
					//Display the combo list for multiple vault
					_Combo1.setVisibility(true);
					_vaultchoice.setVisibility(true);

					// When several properties files match, the first one found is reported.
					String pathVault = propertiesFile[0].getAbsolutePath();

					//Init for the combo list
					Enumeration AliasList = VaultAccessFactory.getAccess().getVaultAliasNames();
					while(AliasList.hasMoreElements())
					{
						_Combo1.addItem((String)AliasList.nextElement());
					}
					// Stores the combo's selection right after it is refilled, before the user can
					// choose another alias.
					_settings.setString("WorkspaceDBConfig", "CurrentVaultUsed",_Combo1.getSelection(),0);
					
					//Creating token from the user ID
					UserNamePassword l_credentials = new UserNamePassword(sipDialog.getSession().getUserID(), sipDialog.getSession().getUserID());
					SessionToken token = new SessionToken(l_credentials.getUserName());
					// The status is compared case-insensitively with "ok"; any other status counts
					// as not certified.
					if(VaultAccessFactory.getAccess().TestVaultConnection(sipDialog.getSession(),token).getStatus().equalsIgnoreCase("ok"))
					{
						_vaultconnectionImg.setTitle(_WorkspaceDBConfig.getNLS("Vaultok1","Vault connection certified on : ") + _Combo1.getSelection()+ _WorkspaceDBConfig.getNLS("Vaultok2"," and VaultClient.properties found on : "));
						_vaultconnectionImg.setImage("Complete.gif");
						_vaultconnectiontext.setTitle(pathVault);
					}
					else
					{
						_vaultconnectionImg.setTitle(_WorkspaceDBConfig.getNLS("Vaultoknotcertif","Vault not certified, but VaultClient.properties found on : "));
						_vaultconnectionImg.setImage("IncompleteDB.gif");
						_cbActivateVault.setState(false);
						_vaultconnectiontext.setTitle(pathVault);
					}
				}
				else
				{
					_vaultconnectionImg.setTitle(_WorkspaceDBConfig.getNLS("Vaultko","Vault connection KO, VaultClient.properties not found"));
					_vaultconnectionImg.setImage("IncompleteDB.gif");
					_cbActivateVault.setState(false);
					_vaultconnectiontext.setTitle("");
				}
			}
		}
		// Both result labels are shown on every path, including the one with a null environment.
		_vaultconnectionImg.setVisibility(true);   
		_vaultconnectiontext.setVisibility(true);
		_settings.setBoolean("WorkspaceDBConfig","VaultActivation",_cbActivateVault.getState(),0);
	}

}
