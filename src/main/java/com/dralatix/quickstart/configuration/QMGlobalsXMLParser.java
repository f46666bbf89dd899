/*
 * Finds application.xml files under per-app storage roots and parses them into event objects,
 * which it then registers with QMMultiEventManager. The container path chooses a storage context
 * first: the container app id from the manager, or the fallback "Default" context when that id is
 * empty. It copies the bundled asset there if no file exists, parses it, and initialises and
 * registers the result. When the fallback was used, it then moves the file into the directory of
 * the parsed app id. The conference path builds a context from the given identifier and parses
 * with a home-screen container parser. Both paths first create the root for this parser's own
 * context. The file manager is injected in the constructor, so every method relies on construction
 * having completed.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.QMContainerConferenceComponentInitializer;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

public class QMGlobalsXMLParser {

	public static final String APPLICATION_XML_CONTAINER = "application.xml";
	/**
	 * The same name is used both for the per-app file in the AppRoot folder and for the bundled
	 * asset opened in copySnapXmlFromAsset.
	 */
	public static final String APPLICATION_XML = "application.xml";
	private static final String TAG = QMGlobalsXMLParser.class.getName();
	
	//************* DEPENDENCIES **************//
	private Context mContext;
	/**
	 * Decides which root getQuickEventXMLPath returns and which directory
	 * initQuickEventDirectoryLocation creates; the parse methods locate their files through other
	 * contexts.
	 */
	private QMContext qmContext;
	private QMApplicationComponent component;
	/**
	 * Assigned by inject() through the application component, so it stays null until the
	 * constructor has finished.
	 */
	@Inject
	QMFileManager qmFileManager;
	@Inject
	QMMultiEventManager meManager;

	public QMGlobalsXMLParser(Context context, QMContext qmContext){
		mContext = context;
		this.qmContext = qmContext;
		// Must run after mContext is set, because inject() reads the application context from it.
		inject();
	}
	
	private void inject(){
		// Casts the application context to QMApplication; any other Application type raises
		// ClassCastException here.
		component = ((QMApplication)mContext.getApplicationContext()).getAppComponent();
		component.injectGlobalsXML(this);
	}
	
	/**
	 * Returns the app root directory for the current QMContext; the directory may not exist.
	 */
	public File getQuickEventXMLPath(){
		File gXMLLocation = qmFileManager.getFile(qmContext,  QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
		return gXMLLocation;
	}

	// Fallback context used while the container app id is not yet known
	private QMContext qmContextContainerPreParse = new QMContext("Default");
	/**
	 * Returns this context's AppRoot only when its app id is non-empty and the directory exists;
	 * otherwise returns the "Default" root, e.g. an empty app id always yields the fallback
	 * directory.
	 */
	public File getQuickEventXMLPathOrDefault(){
		File gXMLLocation = getQuickEventXMLPath();
		if (TextUtils.isEmpty(qmContext.getAppId()) || !gXMLLocation.exists()) {
			gXMLLocation = qmFileManager.getFile(qmContextContainerPreParse,  QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
		}
		return gXMLLocation;
	} 
	
	
	/**
	 * Resolves fileName inside the AppRoot of the given context rather than this.qmContext;
	 * passing null yields the root directory itself, as getQuickEventXMLPath does.
	 */
	public File getXMLFile(QMContext qmContext, String fileName) {
		File gXMLLocation = qmFileManager.getFile(qmContext,  QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, fileName);
		return gXMLLocation; 
	}
	
	/**
	 * Parse quickevent Object for given context and context identifier
	 *
	 * @param context of parsing location
	 * @param multiEventManager
	 * @param contextIdentifier context identifier for downloaded app
	 * @return QMQuickEvent Object constructed from parsing application.xml
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public QMQuickEvent parseConferenceQuickEvent(Context context, QMMultiEventManager multiEventManager, String contextIdentifier) throws IOException, IllegalArgumentException {
		// Creates the root for this.qmContext, which is not necessarily the directory that the
		// contextIdentifier-based file below lives in.
		initQuickEventDirectoryLocation();
		QMContext quickEventQMContext = new QMContext(contextIdentifier);
		File snapEventXMLFile = getXMLFile(quickEventQMContext, APPLICATION_XML);
		QMHomeScreenContainerParser containerParser = new QMHomeScreenContainerParser(context);
		QMQuickEventXMLParser<QMQuickEventCoreImpl> snapEventXMLParser = new QMQuickEventCoreXMLParser(context, containerParser);
		QMQuickEvent quickEvent = snapEventXMLParser.parse(snapEventXMLFile.getAbsolutePath());
		// Only a non-null result is registered; setQuickEvent runs before onPostSetup, and a null
		// parse result is returned to the caller as is.
		if (quickEvent != null) {
			multiEventManager.setQuickEvent(quickEvent);
			quickEvent.onPostSetup();
			QL.with(quickEvent.getQMContext(), this).key(QL.LOG_KEY.XML).i("app XML parsed for event " + quickEvent.getAppShortName() + ":" + quickEvent.getAppId());

		}
		return quickEvent;
	}
	
	/**
	 *
	 * @param context
	 * @param meManager
	 * @param containerConferenceComponentInitializer
	 * @return QMQuickEvent Container
	 * @throws Exception
	 */
	public QMContainerQuickEvent parseContainerQuickEvent(Context context, QMMultiEventManager meManager, QMContainerConferenceComponentInitializer containerConferenceComponentInitializer) throws Exception {
		initQuickEventDirectoryLocation();
		String containerAppId = meManager.getContainerAppId();
		// Used when the manager does not yet know a container app id; the file then lives under
		// the "Default" root.
		QMContext qmContextToUseForParsing = qmContextContainerPreParse;

		if (!TextUtils.isEmpty(containerAppId)) {
			qmContextToUseForParsing = new QMContext(containerAppId);
		}

		// Copies only when no file exists for this context, so a file already stored there is
		// parsed instead of the bundled asset.
		copySnapXmlFromAsset(context, qmContextToUseForParsing);
		File containerAppXMLFile = getXMLFile(qmContextToUseForParsing, APPLICATION_XML);

		
		QMContainerCoreXMLParser snapAppXMLParser = new QMContainerCoreXMLParser(context, meManager.getContainerQuickEvent());
		QMContainerQuickEvent containerQMQuickEvent = snapAppXMLParser.parse(containerAppXMLFile.getAbsolutePath());
		if(containerQMQuickEvent != null){
			// Components are initialised before the manager stores the event, and the same object
			// becomes both the container event and the current quick event.
			containerConferenceComponentInitializer.initializeComponents(context, containerQMQuickEvent);
			meManager.setContainerQuickEvent(containerQMQuickEvent);
			meManager.setQuickEvent(containerQMQuickEvent);
			containerQMQuickEvent.onPostSetup();
			// Only when parsing used the fallback context, the file is moved under the parsed app
			// id so a later lookup by that id finds it there.
			if (qmContextToUseForParsing.equals(qmContextContainerPreParse)) {
				QMContext qmContextContainer = new QMContext(containerQMQuickEvent.getAppId());
				moveContainerAppXMLFromDefaultContextToTargetContext(qmContextToUseForParsing, qmContextContainer);
			}
		QL.with(containerQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.XML).i("app XML parsed for container: " + containerQMQuickEvent.getAppId());

		}
		return containerQMQuickEvent;
	}


	/**
	 * Copies assets/application.xml into the given context's AppRoot when the file is missing;
	 * opening the asset throws IOException if the APK lacks it.
	 */
	protected final void copySnapXmlFromAsset(Context context, QMContext qmContextGoogleDefault) throws Exception {
		File containerAppXMLFile = qmFileManager.getFile(qmContextGoogleDefault, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, APPLICATION_XML);
		if (!containerAppXMLFile.exists()) {
			File containerAppXMLDirectory = qmFileManager.getFile(qmContextGoogleDefault, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
			InputStream input = context.getAssets().open(APPLICATION_XML);
			if (!containerAppXMLDirectory.exists()) {
				// The target folder must exist before createFileWithContent writes the file into
				// it.
				containerAppXMLDirectory.mkdirs();
			}
			qmFileManager.createFileWithContent(qmContextGoogleDefault, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, APPLICATION_XML, input);
			input.close();
		}
	}

	/**
	 * Moves the file with File.renameTo after creating the target's parent directories.
	 */
	private void moveContainerAppXMLFromDefaultContextToTargetContext(QMContext qmContextGoogleDefault, QMContext qmContextContainer) {
		File fromContainerAppXMLFile = qmFileManager.getFile(qmContextGoogleDefault,  QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
		File targetContainerAppXMLFile = qmFileManager.getFile(qmContextContainer, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot,"application.xml");
		targetContainerAppXMLFile.getParentFile().mkdirs();
		fromContainerAppXMLFile.renameTo(targetContainerAppXMLFile);
	}


	/**
	 * Acts only on this.qmContext; with an empty app id nothing is created.
	 */
	private void initQuickEventDirectoryLocation(){
		//If we have a non empty appId, make sure the quickevent directory exists
		if(!TextUtils.isEmpty(qmContext.getAppId())){
			File gXMLLocation = qmFileManager.getFile(qmContext,  QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
			if(!gXMLLocation.exists()){
				gXMLLocation.mkdirs();
			}
		}
	}

}
