/*
 * Supplies a device id: the config's own id when one is set, otherwise a random UUID kept in a
 * "DeviceId" file under the app's files directory. That file is created on first use and its
 * content is cached in a static field for the rest of the process. The method is synchronized, so
 * concurrent first calls cannot both create the file.
 */
package com.drabevan.reactor.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceId {
	private static String cachedDeviceId = null;
	
	public static synchronized String getDeviceId(Context context, CoreModuleConfig core_module_config) {
		if(core_module_config.getDeviceId() != null)
			return core_module_config.getDeviceId().toString();
		
		if(cachedDeviceId == null) {
			try {
				File deviceIdFile = new File(context.getFilesDir(), "DeviceId");
				
				// Once the file exists, its content is reused across launches; a new UUID appears
				// only if the file is gone.
				if(! deviceIdFile.exists()) {
					writeDeviceIdFile(deviceIdFile, UUID.randomUUID().toString());
				}
		
				cachedDeviceId = readDeviceIdFile(deviceIdFile);
			} catch (Exception e) {
				// I/O errors escape as an unchecked RuntimeException, and the cache stays null, so
				// the next call tries again.
				throw new RuntimeException(e);
			}
		}
		
		return cachedDeviceId;
	}
	
	private static String readDeviceIdFile(File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		// Reads the whole file in one go, sized by its length.
		byte[] data = new byte[(int)f.length()];
		f.readFully(data);
		f.close();
		
		// Decoding and encoding both use the platform default charset; a UUID string is plain
		// ASCII, so it reads back unchanged.
		return new String(data);
	}
	
	private static void writeDeviceIdFile(File file, String id) throws IOException {
		FileOutputStream f = new FileOutputStream(file);
		byte[] data = id.getBytes();
		f.write(data);
		f.close();
	}
}
