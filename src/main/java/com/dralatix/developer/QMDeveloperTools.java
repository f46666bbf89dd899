/*
 * Static developer helpers: zipping and sharing the app's logback log files, dumping logcat to a
 * text file and sharing it, and recognizing button-press sequences. scanAndLaunchDevConsoleAction
 * is the entry point for the sequences. It runs checkDevConsoleUnlockCombination on the press
 * history and, on a match, opens the developer settings screen or exports recent logs. Both export
 * methods end the same way: they wrap the file in a URI and open a send chooser with it attached
 * as EXTRA_STREAM.
 */
package com.dralatix.developer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class QMDeveloperTools {

	/**
	 * Each label is both a spinner item on the developer screen and the string that
	 * exportLogbackAppLogs compares against, so both always go through getLabel.
	 */
	public enum DEV_LOG_OPTIONS {
		All_Logs("All Logs"),
		Todays_Logs("Today's Logs");

		private String label;

		DEV_LOG_OPTIONS(String label){
			this.label = label;
		}

		public String getLabel(){
			return  this.label;
		}
	}

	public enum DEV_CONSOLE_KEYS	{
		left,
		right
	}

	public enum DEV_CONSOLE_ACTIONS {
		showDevTools,
		exportLogsAuto
	}

	/**
	 * The combinations are matched against the most recent presses, reading backwards from the
	 * last one, so any presses made before the sequence are ignored.
	 */
	public static DEV_CONSOLE_KEYS[] DEV_CONSOLE_UNLOCK_COMBINATION = new DEV_CONSOLE_KEYS[]	{
		DEV_CONSOLE_KEYS.left,
		DEV_CONSOLE_KEYS.right,
		DEV_CONSOLE_KEYS.left,
		DEV_CONSOLE_KEYS.right,
		DEV_CONSOLE_KEYS.left,
		DEV_CONSOLE_KEYS.left,
		DEV_CONSOLE_KEYS.right
	};

	public static DEV_CONSOLE_KEYS[] DEV_AUTO_LOG_EXPORT_UNLOCK_COMBINATION = new DEV_CONSOLE_KEYS[]	{
			DEV_CONSOLE_KEYS.left,
			DEV_CONSOLE_KEYS.left,
			DEV_CONSOLE_KEYS.left,
			DEV_CONSOLE_KEYS.right,
			DEV_CONSOLE_KEYS.right,
			DEV_CONSOLE_KEYS.right
	};

	/**
	 * Exports logs from the logback logs
	 * @param context
	 * @param qmContext
	 * @param selectedOptionLabel
	 * @param appId
	 */
	public static void exportLogbackAppLogs(Context context, QMContext qmContext, String selectedOptionLabel, String appId) {
		
		String appName = context.getString(R.string.AppName);
		String fileToSave = null;
		File logbackLogDirectory = new File(IOUtility.getExternalFilesDir(context).getPath() + "/DralaTix/"+"/logs/");
		
		//the combined logs
		File zipFile = null;
		
		if (DEV_LOG_OPTIONS.All_Logs.getLabel().equals(selectedOptionLabel)){
		
			fileToSave = "All_Logs.zip";
			zipFile = new File(logbackLogDirectory, fileToSave);
			IOUtility.zipAllFilesInDirectory(logbackLogDirectory, zipFile);
			
		} else if (DEV_LOG_OPTIONS.Todays_Logs.getLabel().equals(selectedOptionLabel)){
			
			// Earlier export zips are filtered out, so All_Logs.zip and Todays_Logs.zip are never
			// counted as log files. listFiles gives null when the folder is missing or unreadable,
			// and the empty array below keeps the sort and copy working.
			File[] files = logbackLogDirectory.listFiles(new FileFilter() {
				public boolean accept(File f) {
					return !f.getName().equals("All_Logs.zip") && !f.getName().equals("Todays_Logs.zip");
				} });
			if (files == null) {
				files = new File[0];
			}
			//Sort by most recent date modified
			Arrays.sort(files, new Comparator<File>(){
			    public int compare(File f1, File f2)
			    {
			        // Comparing f2 with f1 sorts newest first: modification times 100, 300, 200
			        // become 300, 200, 100.
			        return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
			    } });

			fileToSave = "Todays_Logs.zip";
			zipFile = new File(logbackLogDirectory, fileToSave);
			 
			// Today's Logs means the two most recently modified files, not a date filter: 5 files
			// give the newest 2, 1 file gives 1, and none gives an empty array.
			File[] recentFiles = Arrays.copyOf(files, Math.min(2, files.length));
			IOUtility.zipFile(recentFiles, zipFile);
		} else {
            QL.with(qmContext, context).e("Illegal Option: " + selectedOptionLabel + " is selected");
		}
		
		/*	Build the intent	*/
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		// content URI on Android N and above, file URI below
		Uri logFileUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			logFileUri = FileProvider.getUriForFile(context, IOUtility.getFileProviderAutority(context), zipFile);
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			logFileUri = Uri.parse("file://"+zipFile.getAbsolutePath());
		}

		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Log file for " + appName +"-"+appId);
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, logFileUri);
		QL.with(qmContext, context).i("Log file Path = " + logFileUri);
		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		ActivityUtility.showShortToastMessage(context, "Logs exported!");
	}
	
	/**
	 * Export the results of 'logcat -d'
	 * @param context
	 * @param qmContext
	 * @param appId
	 */
	public static void exportSystemLogs(Context context, QMContext qmContext, String appId) {
		String appName = context.getString(R.string.AppName);
		
		// Spaces in the whole path become underscores, so app name "My App" with id 12 gives the
		// folder My_App12.
		String targetLocation = (IOUtility.getExternalFilesDir(context).getPath() + "/DralaTix/" + appName+appId).replace(" ", "_");
		File targetLocationDir = new File(targetLocation);
		targetLocationDir.mkdirs();
		//get application directory to write the logcat.txt
		File file = new File(targetLocation,"logcat.txt");
		if(file.exists()){
			file.delete();
		} else {
			try {
				file.createNewFile();
			} catch (Exception e) {
				QL.with(qmContext, context).e("Could not create file at " + file.getAbsolutePath(), e);
				return;
			}
		}
		try {
			// logcat -d dumps the current buffer and exits, so the read loop ends. threadtime adds
			// date, time and thread ids to each line, and *:D keeps Debug level and above for
			// every tag.
			Process process = Runtime.getRuntime().exec("logcat -d -v threadtime *:D");
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
		
		    FileOutputStream fOut = new FileOutputStream(file);
		    OutputStreamWriter osw = new OutputStreamWriter(fOut); 
	
		    String line;
	
		    while ((line = bufferedReader.readLine()) != null) {
		      // readLine strips line endings, so each line is written back with a newline.
		      osw.write(line +"\n");
		    }
		
		    osw.flush();
			osw.close();
		} catch (Exception e) {
			// Any failure while running logcat or writing the file returns here, before the share
			// intent is built.
			QL.with(qmContext, context).e("Could not write logs to file at " + file.getAbsolutePath(), e);
			return;
		}
		
	
		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		// content URI on Android N and above, file URI below
		Uri logFileUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			logFileUri = FileProvider.getUriForFile(context, IOUtility.getFileProviderAutority(context), file);
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			logFileUri = Uri.parse("file://"+file.getAbsolutePath());
		}

		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Log file for " + appName + "-"+appId);
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, logFileUri);
		QL.with(qmContext, context).i("Log file Path = " + logFileUri);
		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		ActivityUtility.showShortToastMessage(context, "Logs exported!");
	}
	
	/**
	 * Check to see if the incoming list of button presses matches the unlock or the auto log export combination
	 */
	private static DEV_CONSOLE_ACTIONS checkDevConsoleUnlockCombination(ArrayList<DEV_CONSOLE_KEYS> listOfButtonPresses) {
		// Both patterns are checked together while walking the press list from its end. Each index
		// counts down from the last key of its pattern, and a mismatch clears that pattern's flag
		// for good.
		boolean patternIsGoodSoFarUnlock = true;
		boolean patternIsGoodSoFarAutoLogExport = true;
		int indexForUnlockCodeCheck = DEV_CONSOLE_UNLOCK_COMBINATION.length-1;
		int indexForAutoLogExportCodeCheck = DEV_AUTO_LOG_EXPORT_UNLOCK_COMBINATION.length-1;
		boolean soFarSoGood = true;

		for (int i = listOfButtonPresses.size()-1; (i > -1); i--)	{
			// The walk stops once the whole seven-key unlock sequence has matched or both patterns
			// have failed.
			if ((indexForUnlockCodeCheck <= -1) || !soFarSoGood) {
				break;
			}

			if(DEV_CONSOLE_UNLOCK_COMBINATION[indexForUnlockCodeCheck].equals(listOfButtonPresses.get(i)))	{
				indexForUnlockCodeCheck--;
			} else {
				patternIsGoodSoFarUnlock = false;
			}

			// Once the six-key auto-export pattern has fully matched, older presses no longer
			// affect it.
			if(indexForAutoLogExportCodeCheck <= -1) {
				// auto log export combination already fully matched
			} else if(DEV_AUTO_LOG_EXPORT_UNLOCK_COMBINATION[indexForAutoLogExportCodeCheck].equals(listOfButtonPresses.get(i)))	{
				indexForAutoLogExportCodeCheck--;
			} else {
				patternIsGoodSoFarAutoLogExport = false;
			}

			soFarSoGood = thisOrThis(patternIsGoodSoFarUnlock, patternIsGoodSoFarAutoLogExport);
		}

		// A pattern counts only if every one of its keys matched. A history shorter than the
		// pattern leaves its index above -1, so an empty list returns null.
		if (patternIsGoodSoFarUnlock) {
			patternIsGoodSoFarUnlock = indexForUnlockCodeCheck == -1;
		}

		DEV_CONSOLE_ACTIONS showDevTools;

		// Unlock takes priority over auto-export. Example: for presses L,L,L,R,R,R, unlock fails
		// at the fifth press (R where L is expected), while all six presses match the auto pattern
		// and its index reaches -1, so exportLogsAuto is returned.
		if(patternIsGoodSoFarUnlock) {
			showDevTools = DEV_CONSOLE_ACTIONS.showDevTools;
		} else {
			if (patternIsGoodSoFarAutoLogExport) {
				patternIsGoodSoFarAutoLogExport = indexForAutoLogExportCodeCheck == -1;
			}

			showDevTools = patternIsGoodSoFarAutoLogExport ? DEV_CONSOLE_ACTIONS.exportLogsAuto : null;
		}

		return showDevTools;
	}

	/**
	 * ORs all the flags together; with no flags it returns false.
	 */
	private static boolean thisOrThis(boolean... flags){
		boolean finalValue = false;
		for(boolean value : flags){
			finalValue |= value;
		}
		return finalValue;
	}

	/**
	 * Takes an arrayList of DEV_CONSOLE_KEYs and tries to launch an action based on this list.
	 * @param context
	 * @param listOfButtonPresses
	 * @param qmQuickEvent
	 * @return true if an action was launched
	 */
	public static boolean scanAndLaunchDevConsoleAction(Context context, ArrayList<DEV_CONSOLE_KEYS> listOfButtonPresses, QMQuickEvent qmQuickEvent) {
		boolean launched = false;

		// A null result means no pattern matched, so nothing is launched and false is returned.
		DEV_CONSOLE_ACTIONS actionToPerform = checkDevConsoleUnlockCombination(listOfButtonPresses);

		if(actionToPerform != null) {
			switch (actionToPerform) {
				case showDevTools:
					Bundle bundle = new Bundle();
					bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
					Intent intent = new Intent(context,QMDeveloperSettingsFragmentActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
					launched = true;
					break;
				case exportLogsAuto:
					// The auto export always uses the Today's Logs option, so it zips at most the
					// two newest log files.
					exportLogbackAppLogs(context, qmQuickEvent.getQMContext(), QMDeveloperTools.DEV_LOG_OPTIONS.Todays_Logs.getLabel(), qmQuickEvent.getAppId());
					launched = true;
					break;
				default:
					break;
			}
		}

		return launched;
	}

}
