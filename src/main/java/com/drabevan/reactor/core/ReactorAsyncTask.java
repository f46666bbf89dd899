/*
 * AsyncTask base that stores a caller-supplied Looper in a public final field for subclasses.
 */
package com.drabevan.reactor.core;

import android.os.AsyncTask;
import android.os.Looper;

public abstract class ReactorAsyncTask<Params,Progress,Result> extends AsyncTask<Params,Progress,Result> {
	public final Looper mainLooper;
	
	public ReactorAsyncTask(Looper looper) {
		mainLooper = looper;
	}
	
}
