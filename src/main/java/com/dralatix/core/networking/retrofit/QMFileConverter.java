/*
 * Retrofit converter that saves a response body to a file and serializes request objects to JSON
 * with Gson. fromBody skips JSON, unknown and empty bodies and returns null for them. Otherwise it
 * picks a file extension, adds it to the target path and checks that path. It then streams the
 * body into a temporary file beside the target, sends percentage progress to the callback and logs
 * a short summary. Only when the copy succeeds does the temporary file replace the target, and the
 * resulting File is returned. toBody goes the other way, wrapping Gson output in a TypedOutput
 * that carries a charset-tagged JSON mime type.
 */
package com.dralatix.core.networking.retrofit;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkCallLogBuilder;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.IOUtilityImpl;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import org.apache.commons.io.FilenameUtils;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class QMFileConverter implements Converter {
	private final Gson gson;
	private String encoding;
	private Context mContext;
	private static final int DEFAULT_BUFFER_SIZE = 4 * 1024;
	private NetworkProgressCallback callback;
	/**
	 * fromBody rewrites this field when it adds an extension, so after a conversion it holds the
	 * final saved path.
	 */
	private String filePath;
	private String url;
    QMContext mQMContext;
	
	/**
	 * Create a new instance saving JSON data as UTF-8.
	 */
	public QMFileConverter(Context context,  QMContext qmContext, Gson gson, String filePath, String url, NetworkProgressCallback callback) {
		this(context, qmContext, gson, "UTF-8", filePath, url,  callback);
	}

	/**
	 * Create a new instance saving JSON data using the specified encoding.
	 */
	public QMFileConverter(Context context,  QMContext qmContext, Gson gson, String encoding, String filePath, String url, NetworkProgressCallback callback) {
		this.mContext = context;
        this.mQMContext = qmContext;
		this.callback = callback;
		this.gson = gson;
		this.encoding = encoding;
		this.filePath = filePath;
		this.url = url;
	}

	@Override
	public Object fromBody(TypedInput body, Type type) throws ConversionException {
		String mimeType = body.mimeType();
		// These bodies are not saved: the callback is still finished and null is returned, so the
		// caller gets no file.
		if(TextUtils.isEmpty(mimeType) || mimeType.equalsIgnoreCase("application/json") || mimeType.equalsIgnoreCase("application/unknown")){
			callback.finishedProcessing();
			return null;
		}
		IOUtilityImpl ioutil = new IOUtilityImpl();
		// The extension comes from the mime type first. The URL's extension is used only when
		// Android knows a mime type for it, so ".../report.pdf" still yields "pdf" when the
		// response mime type has no mapping.
		String fileType = ioutil.getFileExtensionFromMimeType(mimeType);
		if(TextUtility.isEmpty(fileType)){
			String extension = FilenameUtils.getExtension(url);
			if(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) != null ){
				fileType = extension;
			}
		}
			
		// For example, "/data/x/report" with fileType "pdf" becomes "/data/x/report.pdf", while a
		// fileType of ".pdf" is appended without an extra dot. A path that already ends in the
		// type is left unchanged.
		if(!TextUtility.isEmpty(fileType) && !filePath.endsWith(fileType)){
			if(!fileType.contains(".")){
				filePath = filePath + ".";
			}
			filePath = filePath + fileType;
		}
		
		// An invalid path returns null before any file or directory is touched, and
		// finishedProcessing is not called on this path.
		if(!IOUtility.isPathValid(mContext, filePath)){
			return null;
		}
		
		boolean success = true;
		long total = body.length();
		InputStream input = null;
        OutputStream output = null;
        File newFile = null;
        // For "report.pdf" the temporary file is "_report.pdf_dlTemp" in the same directory, so an
        // existing target stays in place until the download has finished.
        String tempFileName = "_" + new File(filePath).getName() + "_dlTemp";
        String tempFilePath = new File(filePath).getParent() + "/" + tempFileName;
        File tempFile =  new File(tempFilePath);
        String bytesAsString = "";
        try {
			File targetFile = new File(filePath);
			File directory = targetFile.getParentFile();
			if (!directory.exists()) {
				directory.mkdirs();
			}

			input = body.in();
			output = new FileOutputStream(tempFile.getCanonicalPath());
        	byte[] buffer = new byte[2048];
            int length;
            int downloadsize = 0;
            while ((length = input.read(buffer)) > 0) {
            	// The length check runs before each append, so the text kept for the log can pass
            	// 5000 characters by one decoded buffer.
            	if (bytesAsString.length() < 5000) {
					bytesAsString +=  new String(buffer, Charset.defaultCharset());
				}
                output.write(buffer, 0, length);
                downloadsize += length;
                // Progress is computed in float and truncated, so 3072 bytes of a 4096-byte body
                // reports 75.
                int percentage = (int) (((float) downloadsize * 100 / (float) total));
                callback.processing((percentage));

            }
    	} catch (Exception e) {
    		// A failure in reading, writing or closing marks the download as unsuccessful, and the
    		// target file is then not replaced.
    		success = false;
		} finally {
			try {
				if (input != null)
					input.close();
				if (output != null) {
					output.flush();
					output.close();
				}
			} catch (Exception e) {
				success = false;
			}
		}
		// This message is logged when nothing was read, so the log entry never has an empty body.
		if(TextUtils.isEmpty(bytesAsString)){
			bytesAsString = "Warning, no response returned from request. Error may have occured.";
		}
        NetworkCallLogBuilder builder = new NetworkCallLogBuilder(mQMContext, filePath, false);
        builder.logValueSameLine("FilePath", filePath);
        builder.logValueSameLine("MimeType", body.mimeType());
        builder.logValueSameLine("Success", String.valueOf(success));
        builder.logValueSeparateLine("Body", bytesAsString);
        builder.log();
        // On failure newFile stays null, so the caller receives null and the target is left as it
        // was.
        if(success){
            if(tempFile.exists()) {
                // Any existing target is deleted only after a successful download, just before the
                // temp file takes its place.
                File targetFile = new File(filePath);
                if (targetFile.exists()) {
                    QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkRequest).d(String.format("Download File will delete previous file at %s before writing again.", targetFile.getAbsoluteFile()));
                    targetFile.delete();
                }
                tempFile.renameTo(new File(filePath));
                newFile = new File(filePath);
            }
        }
		callback.finishedProcessing();
		return newFile;
	}

	@Override
	public TypedOutput toBody(Object object) {
		try {
			// Gson output is encoded with the configured encoding, and the mime type carries that
			// charset, for example "application/json; charset=UTF-8".
			return new JsonTypedOutput(gson.toJson(object).getBytes(encoding), encoding);
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e); // Does not occur with UTF-8 present.
		}
	}

	/**
	 * The bytes are fixed when it is built, so length() is known before writeTo and can be sent as
	 * the content length.
	 */
	private static class JsonTypedOutput implements TypedOutput {
		private final byte[] jsonBytes;
		private final String mimeType;

		JsonTypedOutput(byte[] jsonBytes, String encode) {
			this.jsonBytes = jsonBytes;
			this.mimeType = "application/json; charset=" + encode;
		}

		@Override
		public String fileName() {
			return null;
		}

		@Override
		public String mimeType() {
			return mimeType;
		}

		@Override
		public long length() {
			return jsonBytes.length;
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			out.write(jsonBytes);
		}
	}

}
