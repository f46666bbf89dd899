/*
 * Keeps the last 200 log lines in a fixed-size ring buffer shared through a static instance.
 * println writes to the Android verbose log and to that buffer; w writes only to the Android
 * warning log.
 */
package com.drabevan.reactor.core;

import android.util.Log;

public class Console {
	public static final int DEFAULT_CONSOLE_HISTORY_LENGTH = 200;
	
	/**
	 * Shared instance written to by the static println methods.
	 */
	public static Console currentConsole = new Console( DEFAULT_CONSOLE_HISTORY_LENGTH ); 
	
 

 
	 
	     
	    public static void println(String s) {
	    	Log.v("Console",s);
	        currentConsole.printLine(s);
	         
	    }
	    /**
	     * Records a single line with the exception and its message; the stack trace goes only to
	     * standard error.
	     */
	    public static void println(String msg, Throwable e) {

	    	Console.println(msg + " " + e + ": " + e.getMessage() );
	    	e.printStackTrace();
	    }
	    /**
	     * Not kept in history.
	     */
	    public static void w(String str) {
	    	Log.w("Console",str);
	    }
	         
	
	 
	/**
	 * Next slot to write; once the buffer has wrapped, this is also the oldest line.
	 */
	private int writeIndex;
	private String[] history;
	 
	public Console(int historyLength) {
	    history = new String[historyLength];
	 
	    clearHistory();
	}
 
	/**
	 * Once full, it overwrites the oldest line, wrapping writeIndex back to 0.
	 */
	public synchronized void printLine(String s){
	    // put into history array
	    history[writeIndex++] = s;
	 
	    if (writeIndex>=history.length)
	        writeIndex=0;  
	}
	 
	 
	public String[] getHistory() {
	    // Returns the backing array itself; the oldest line is at getCurrentPos once the buffer
	    // has wrapped.
	    return history;
	}
	    
	public int getCurrentPos() {
	    return writeIndex;
	}
	   
	public void clearHistory() {
	    for (int i = 0; i < history.length; i++) {
	        history[i] = null;
	    }
	    writeIndex = 0;   
	}
	/**
	 * Reads from writeIndex onwards so lines come oldest first; with length 3 and lines a, b, c, d
	 * the array is [d, b, c], writeIndex is 1, and the text is "b\nc\nd\n".
	 */
	public String getAllText() {
		
		StringBuffer sb = new StringBuffer();
		int index=writeIndex;
		for (int i = 0; i < history.length; i++) {
	
			if (index>=history.length)
				index=0;
					
			String str = history[index++];
			// Null slots are skipped, so a buffer that is not yet full yields only the lines
			// written.
			if (str != null) {
				sb.append( str );
				sb.append('\n');
			}
		}
		
		return sb.toString();
		
	}
	
	
}
