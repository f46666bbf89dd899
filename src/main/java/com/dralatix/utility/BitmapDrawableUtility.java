/*
 * Gathers static helpers that tint views and drawables, derive pressed and translucent variants of
 * colours, and load, scale, rotate, save and encode bitmaps. The styling methods get a pressed
 * colour from getPressedColor, which asks isColorDark whether to lighten or darken. That colour
 * then feeds either a ColorStateList tint or a StateListDrawable built from tinted nine-patch
 * bitmaps. The bitmap loaders that take a QMContext log failures through QL and return null, while
 * the savers return a boolean. The two blurred-background methods save their result as a file and
 * reuse that file on later calls, and no other state outlives a call.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatButton;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDrawableUtility {

    /**
     * The fully qualified class name, used as the log tag for every QL call here.
     */
    final private static String TAG = BitmapDrawableUtility.class.getName();

    public static FileInputStream getImageFileInputStream(Context context, Uri imageUri) throws FileNotFoundException {
        FileInputStream imageInputStream;
        // The cast throws ClassCastException if the provider hands back an InputStream that is not
        // a FileInputStream. The resolver throws FileNotFoundException when the uri cannot be
        // opened.
        imageInputStream = (FileInputStream) context.getContentResolver().openInputStream(imageUri);
        return imageInputStream;
    }

    public static void styleDrawable(Drawable drawable, int styleColor) {
        if( drawable != null ){
            // A LightingColorFilter with add 0 multiplies each channel by styleColor's channel
            // divided by 255, so white pixels take exactly styleColor and black stays black; e.g.
            // a red of 200 under a styleColor red of 128 becomes about 100. A null drawable is
            // ignored.
            LightingColorFilter filter = new LightingColorFilter(styleColor, 0);
            drawable.setColorFilter(filter);
        }
    }
    
    public static void styleImageView(ImageView imageView, int styleColor) {
        if( imageView != null ){
            // Same multiply-only filter as styleDrawable, applied to the view's content rather
            // than its background; a null view is ignored.
            LightingColorFilter filter = new LightingColorFilter(styleColor, 0);
            imageView.setColorFilter( filter);
        }
    }

    /**
     * Tints the view's existing background with two states, the derived pressed colour while
     * pressed and styleColor otherwise; the view must already have a background or
     * getBackground().mutate() throws.
     */
    public static void styleImageViewBackground(ImageView imageView, int styleColor)
    {
        // Masking with 0xFFFFFF and formatting as #RRGGBB drops any alpha, so both colours parse
        // as fully opaque; e.g. 0x80FF0000 becomes "#FF0000" and then 0xFFFF0000.
        String colorString = String.format("#%06X", 0xFFFFFF & styleColor);
        String pressedColorString =  String.format("#%06X", 0xFFFFFF & getPressedColor(styleColor));

        // ColorStateList takes the first state set that matches, so the pressed entry has to come
        // before the not-pressed one, and the colors array must follow the same order.
        int[][] states = new int[][]
        {
            new int[] { android.R.attr.state_pressed }, // pressed
            new int[] { -android.R.attr.state_pressed } // not pressed
        };

        int[] colors = new int[]
        {
                Color.parseColor(pressedColorString),
                Color.parseColor(colorString)
        };

        ColorStateList csl = new ColorStateList( states, colors );

        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // views that share the same background resource.
        Drawable backgroundDrawable = imageView.getBackground().mutate();
        Drawable wrappedDrawable = DrawableCompat.wrap(backgroundDrawable);
        DrawableCompat.setTintList( wrappedDrawable, csl );
        imageView.setBackground( wrappedDrawable );
    }

    public static void styleNinepatchButton(Context context, int drawableResourceId, final Button button, final int normal){
        // Uses the default pressed colour, 60 steps per channel away from normal.
        styleNinepatchButton(context, drawableResourceId, button, normal, getPressedColor(normal));
    }
    
    public static void styleNinepatchButton(Context context, int drawableResourceId, final Button button, final int normal, final int pressed){
        if( button != null ){
            // A null button is ignored; otherwise the button's background is replaced by a new
            // state list holding the tinted nine-patch images.
            StateListDrawable states = new StateListDrawable();
            styleStates(context, drawableResourceId, states, normal, pressed);           
            button.setBackgroundDrawable(states);
        }
    }

    public static void styleNinepatchEditText(Context context, int drawableResourceId, final EditText et, final int normal){
        // Uses the default pressed colour, 60 steps per channel away from normal.
        styleNinepatchEditText(context, drawableResourceId, et, normal, getPressedColor(normal));
    }

    public static void styleNinepatchEditText(Context context, int drawableResourceId, final EditText et, final int normal, final int pressed){
        if( et != null ){
            // Same as the button variant, but the state list becomes the edit text's background; a
            // null view is ignored.
            StateListDrawable states = new StateListDrawable();
            styleStates(context, drawableResourceId, states, normal, pressed);           
            et.setBackgroundDrawable(states);
        }
    }

    @SuppressWarnings({ "deprecation" })
    private static void styleStates(Context context, int drawableResourceId, StateListDrawable states, int normal, int pressed){
         // The resource is loaded twice, once as a Drawable and once as a raw Bitmap; the raw
         // bitmap supplies both the pixels to tint and the nine-patch chunk reused by each
         // NinePatchDrawable.
         Drawable dNormal = context.getResources().getDrawable(drawableResourceId);
         Paint p = new Paint();
         Bitmap bOrig = BitmapFactory.decodeResource(context.getResources(), drawableResourceId);
         // Both copies match the source size in ARGB_8888, so the nine-patch chunk taken from
         // bOrig still lines up with their pixels.
         Bitmap bNormal = Bitmap.createBitmap(bOrig.getWidth(), bOrig.getHeight(), Bitmap.Config.ARGB_8888);
         Bitmap bPress = Bitmap.createBitmap(bOrig.getWidth(), bOrig.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas cNormal = new Canvas(bNormal);
         p.setColorFilter(new LightingColorFilter(normal, 0));
         cNormal.drawBitmap(bOrig, 0, 0, p);
    
         Canvas cPressed = new Canvas(bPress);
         // The one Paint is reused, so its colour filter must be swapped before the second draw,
         // or the pressed copy would get the normal tint.
         p.setColorFilter(new LightingColorFilter(pressed, 0));
         cPressed.drawBitmap(bOrig, 0, 0, p);
    
            states.addState(new int[] { android.R.attr.state_pressed },
                   new NinePatchDrawable(context.getResources(),
                        bPress, bOrig.getNinePatchChunk(), new Rect(), null));
    
            // Selected uses the same pressed bitmap, so a selected view looks the same as a
            // pressed one.
            states.addState(new int[] { android.R.attr.state_selected },
                   new NinePatchDrawable(context.getResources(),
                        bPress, bOrig.getNinePatchChunk(), new Rect(), null));
    
            // An empty state set matches every state, so this normal entry has to follow the
            // pressed and selected entries or it would hide them.
            states.addState(new int[] { },
                   new NinePatchDrawable(context.getResources(),
                        bNormal, bOrig.getNinePatchChunk(), new Rect(), null));
    
            states.addState(new int[] { android.R.attr.state_last }, dNormal);
    }
    
//    Just returns the pressed color, based on whether a given color is dark or light.
    public static int getPressedColor(final int normal){
        // 60 out of 255 per channel is about 24% of the range.
        final int colorDiscrepancy = 60;
        return getPressedColor(normal, colorDiscrepancy);
    }

//    Just returns the pressed color, based on whether a given color is dark or light.
    public static int getPressedColorByPercentage(final int normal, int percentage){
        // Integer division truncates; e.g. 25% gives 25 * 255 / 100 = 6375 / 100 = 63.
        final int discrepancy = percentage * 255 / 100;
        return getPressedColor(normal, discrepancy);
    }

//    Just returns the pressed color, based on whether a given color is dark or light.
    public static int getPressedColor(final int normal, final int discrepancy){
        // Dark colours are lightened and light ones darkened, with each channel clamped to 0..255,
        // and Color.rgb makes the result opaque. For example, 0xFF202020 (32 per channel,
        // brightness 32, so dark) with 60 becomes 92 per channel, 0xFF5C5C5C. 0xFFF0F0F0 (240,
        // light) becomes 180 per channel, 0xFFB4B4B4.
        int colorDiscrepancy = discrepancy;
        final int red = Color.red(normal);
        final int green = Color.green(normal);
        final int blue = Color.blue(normal);
        final int pressed;
        if(isColorDark(normal)){
            pressed = Color.rgb(Math.min(255, red+colorDiscrepancy),
                                Math.min(255, green+colorDiscrepancy),
                                Math.min(255, blue+colorDiscrepancy) );
        } else {
            pressed = Color.rgb(Math.max(0, red-colorDiscrepancy),
                        Math.max(0, green-colorDiscrepancy),
                        Math.max(0, blue-colorDiscrepancy) );
        }
        return pressed;
    }

    /**
     * Builds the same pressed and normal tint list as styleImageViewBackground, but wraps the
     * background exactly as getBackground returns it, without mutate().
     */
    public static void styleButton(Button button, int color){
        String colorString = String.format("#%06X", 0xFFFFFF & color);
        String pressedColorString =  String.format("#%06X", 0xFFFFFF & getPressedColor(color));

        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed }, // pressed
                new int[] { -android.R.attr.state_pressed } // not pressed
        };

        int[] colors = new int[] {
                Color.parseColor(pressedColorString),
                Color.parseColor(colorString)
        };

        ColorStateList csl = new ColorStateList( states, colors );

        Drawable backgroundDrawable = button.getBackground();
        Drawable wrappedDrawable = DrawableCompat.wrap(backgroundDrawable);
        DrawableCompat.setTintList( wrappedDrawable, csl );
        button.setBackground( wrappedDrawable );

        // AppCompatButton applies its own background tint, so that tint is also set to the same
        // list to keep the two in step.
        if (button instanceof AppCompatButton) {
            ((AppCompatButton) button).setSupportBackgroundTintList(csl);
        }
    }

//  Sets the alpha of a color from a percentage (0-100); other values leave the color unchanged.
    public static int setAlphaForColor(int alphaPercentage, int color){
        // Integer math truncates; e.g. 50% gives 12750 / 100 = 127. Percentages outside 0..100
        // return the colour with its alpha unchanged.
        if(alphaPercentage >= 0 && alphaPercentage <= 100){
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            int alpha = (alphaPercentage * 255) / 100;
            color = Color.argb(alpha, red, green, blue);
        }
        return color;
    }
    
//  Uses the perceived luminance of the color's RGB channels; alpha is ignored.
    public static boolean isColorDark(int color) {
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        final int threshold = 128;
        // Weighted luminance of 0.299 R, 0.587 G and 0.114 B. Pure red gives about 76, so it is
        // dark, and yellow (255, 255, 0) gives about 226, so it is light. The int cast truncates,
        // so 127.9 still counts as dark.
        final double brightness = (red * 0.299) + (green * 0.587) + (blue * 0.114);
        if (((int) brightness) < threshold) {
            return true;
        }
        return false;
    }
    
//  Replaces the alpha of a color with the given value (0-255).
    public static int addAlphaToColor(int color, int transparency){
        // The alpha is not clamped here; callers are expected to pass 0..255.
        int alpha = transparency;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alphaColor = Color.argb(alpha, red, green, blue);
        return alphaColor;
    }

    public static int calculateOpacityByPercentage(int color, double percentage) {
        // Math.round rounds half up, so 50% gives 127.5 and then 128, one more than
        // setAlphaForColor gives for the same percentage.
        int alpha = (int)Math.round((percentage / 100.0d) * 255.0d);
        int alphaColor = addAlphaToColor(color, alpha);
        return alphaColor;
    }
    
    public static void darkenBackgroundImageColour(ImageView imageToDarken, int percentage) {
        int alpha = (int)Math.round((percentage / 100.0d) * 255.0d);
        int darkeningColour = addAlphaToColor(Color.BLACK, alpha);
        // SRC_ATOP draws the translucent black only where the image has pixels, so transparent
        // areas stay clear; e.g. 40% overlays black at alpha 102.
        imageToDarken.setColorFilter(darkeningColour, PorterDuff.Mode.SRC_ATOP);        
    }

    public static Bitmap getCircleBitmap(Bitmap bitmap, int pixels) {
        // The output bitmap has the same size as the input, and an oval fills its full bounds, so
        // a non-square source comes out as an ellipse rather than a circle.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // Clearing to fully transparent means everything outside the oval stays transparent after
        // the SRC_IN draw.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The oval only serves as an alpha mask; its red never shows because SRC_IN keeps the
        // source bitmap's colours where this mask has alpha.
        canvas.drawOval(rectF, paint);

        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0f);
        
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps the bitmap's pixels only inside the opaque oval drawn above.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public static Bitmap getBitmapFromPath(Context context, QMContext qmContext, String imagePath) {
        Bitmap returnBitmap = null;
        InputStream input = null;
        // imagePath is parsed as a uri, so it needs a scheme the content resolver can open, such
        // as content: or file:.
        Uri uri = Uri.parse(imagePath);
        try {
            input = context.getContentResolver().openInputStream(uri);

            // decodeStream returns null for data it cannot decode, and any thrown exception is
            // logged and also gives null.
            returnBitmap = BitmapFactory.decodeStream(input);

        } catch (Exception e) {
            QL.tag(qmContext, TAG).e("Could not load image to crop", e);
            returnBitmap = null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    QL.tag(qmContext, TAG).e("Could not close " + imagePath);
                }
            }
        }
        return returnBitmap;
    }

    public static byte[] getBitmapBytes(Bitmap croppedBitmap) {
        byte[] imageData;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // JPEG at quality 70; the result is null when compression reports failure.
        if (croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)) {
            imageData = outputStream.toByteArray();
        } else {
            imageData = null;
        }
        return imageData;
    }
    
    /**
     * Scales a bitmap so that its largest edge is <code>minSizeDP</code>
     * whilst preserving aspect ratio.
     * @param context
     * @param paramBitmap
     * @param minSizeDP Size in dp to scale bitmap edge to
     * @return scaled bitmap
     */
    public static Bitmap scaleBitmap(Context context, Bitmap paramBitmap,
                                                        final int minSizeDP) {
        // Both scales are the target pixel size divided by an edge, and taking the smaller one
        // makes the longer edge exactly that size. For example, with a target of 96 px and a
        // 400x200 bitmap, heightScale is 0.48 and widthScale is 0.24, so the result is 96x48. A
        // bitmap smaller than the target is scaled up the same way.
        final float minSize = ActivityUtility.convertDipToPx(context, minSizeDP);
        final float heightScale = minSize / paramBitmap.getHeight();
        final float widthScale = minSize / paramBitmap.getWidth();

    	// Scale so that largest edge is minSize
        final double ratio = Math.min(heightScale, widthScale);

        // The int casts truncate the scaled edges toward zero.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(paramBitmap,
                (int) (paramBitmap.getWidth() * ratio),
                (int) (paramBitmap.getHeight() * ratio),
                true);
        
        return scaledBitmap;
    }
    
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Bitmap rotatedBitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // With filtering on, the result is the bounding box of the rotated image, so a 90 or 270
        // degree turn swaps width and height.
        rotatedBitmap = Bitmap.createBitmap(source, 0, 0,
                source.getWidth(), source.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    public static BitmapDrawable getDrawableFromCacheDirector(Context context, String backgroundImageName) {
        BitmapDrawable xBgDrawable = null;
        File localCacheDir = IOUtility.getExternalCacheDir(context);
        // Returns null when no file with that name exists in the directory
        // IOUtility.getExternalCacheDir gives.
        File newBitmapFile = new File(localCacheDir.getAbsoluteFile(), backgroundImageName);
        if (newBitmapFile.exists()) {
            xBgDrawable = new BitmapDrawable(context.getResources(), newBitmapFile.getAbsolutePath());
        }
        return xBgDrawable;
    }

    public static Uri getTempImageOutputFileUri(Context context, QMContext qmContext) {
        // Only a name is built here, qm_ plus the current milliseconds plus .temp, and no file is
        // created; two calls in the same millisecond get the same name. The FileProvider authority
        // comes from IOUtility.
        File createCacheDir = new File(IOUtility.getExternalCacheDir(context), "qm_" + System.currentTimeMillis() + ".temp");
        Uri outputUri = FileProvider.getUriForFile(context, IOUtility.getFileProviderAutority(context), createCacheDir);
        return outputUri;
    }

    public static File getTempImageOutputFile(Context context) {
        // Same naming as getTempImageOutputFileUri, but returns the plain File with no
        // FileProvider uri and creates nothing on disk.
        File createCacheDir = new File(IOUtility.getExternalCacheDir(context), "qm_" + System.currentTimeMillis() + ".temp");
        return createCacheDir;
    }

    public static void notifyImageOutputFileReady(Context context, File destinationFile) {
        // request media scanner to scan image
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The media scanner broadcast carries a plain file: uri built from the destination path.
        Uri contentUri = Uri.fromFile(destinationFile);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Resolves the uri to a file path through MediaStore's DATA column and then reads its EXIF
     * rotation, returning 0 when nothing is found. Any exception on the query path, such as a
     * missing column or an empty cursor, switches to the fallback in the catch block.
     */
    public static int getRotationForImageUri(Context context, QMContext qmContext, Uri selectedImageUri) {
        int rotation = 0;
        Cursor cursor = null;
        try {
            final String[] filePathColumn;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && DocumentsContract.isDocumentUri(context, selectedImageUri)
            && "com.android.providers.media.documents".equals(selectedImageUri.getAuthority())) {
                // Media document ids have the form "type:id"; split[1] is used as the _id row in
                // the external images table.
                final String docId = DocumentsContract.getDocumentId(selectedImageUri);
                final String[] split = docId.split(":");
                String selection = "_id=?";
                String[] selectionArgs = new String[] {split[1]};
                filePathColumn = new String[] {MediaStore.Images.Media.DATA};
                // From here on, the catch block sees this reassigned uri instead of the document
                // uri.
                selectedImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                final CursorLoader loader = new CursorLoader(context,
                        selectedImageUri, filePathColumn, selection, selectionArgs, null);
                // loadInBackground runs the query synchronously on the calling thread.
                cursor = loader.loadInBackground();
            } else {
                final String[] filePathColumn1 = { MediaStore.Images.Media.DATA };
                final CursorLoader loader = new CursorLoader(context,
                        selectedImageUri, filePathColumn1, null, null, null);
                cursor = loader.loadInBackground();
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The return value of moveToFirst is ignored, so an empty cursor makes getString throw
            // and control moves to the fallback.
            cursor.moveToFirst();
            String picturePath = cursor.getString(column_index);
            if (picturePath != null) {
                rotation = BitmapDrawableUtility.getRotationForImage(qmContext, picturePath);
            }
        } catch (Exception exception) {
            // Fall back to resolving the uri path against the app's storage root
            Uri internalImageUri = selectedImageUri;
            try {
                // The fallback joins the uri's path to a directory two levels above
                // IOUtility.getExternalFilesDir. An IOException leaves rotation at 0, and other
                // exceptions here propagate after the cursor is closed.
                String absolutePath = IOUtility.mergePath(IOUtility.getExternalFilesDir(context).getParentFile().getParent(), internalImageUri.getPath());
                rotation = BitmapDrawableUtility.getRotationForImage(qmContext, absolutePath);
            } catch(IOException e) {
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rotation;
    }

    public static int getRotationForImage(QMContext qmContext, String picturePath) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(picturePath);
            // A missing tag reads as 1, the normal orientation. Only the 90, 180 and 270 rotations
            // are mapped, so every other value, mirrored ones included, gives 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }
        } catch (IOException e) {
            // Logs through QL.with rather than QL.tag, unlike the other error paths here.
            QL.with(qmContext, TAG).e(String.format("Unable to get photo rotation for image at %s", picturePath));
        }
        return rotation;
    }

    public static boolean exportBitmapToCacheDirectory(Context context, QMContext qmContext, Bitmap bitmap, String outFileName) {
        boolean success = true;
        FileOutputStream outputStream = null;
        try {
            ByteArrayOutputStream rawImageData = new ByteArrayOutputStream();
            // The image is compressed into memory first, so the file is not touched when
            // compression fails. PNG is lossless, so the quality of 100 does not change the
            // output.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, rawImageData)) {
                byte[] imageData = rawImageData.toByteArray();
                // Prefers the external cache and falls back to the internal cache when external
                // storage gives null.
                File cacheDirectory = context.getExternalCacheDir();
                if (cacheDirectory == null) {
                    cacheDirectory = context.getCacheDir();
                }
                try {
                    File newBitmapFile = new File(cacheDirectory.getAbsoluteFile(), outFileName);
                    // An existing file is deleted first, and the FileOutputStream below creates it
                    // again; a new file is created up front.
                    if (newBitmapFile.exists()) {
                        newBitmapFile.delete();
                    } else {
                        newBitmapFile.createNewFile();
                    }
                    Uri tempImageUri = Uri.fromFile(newBitmapFile);
                    String filePath = tempImageUri.getPath();
                    outputStream = new FileOutputStream(filePath);
                    outputStream.write(imageData);
                } catch (Exception e) {
                    // Any failure while creating or writing the file is logged and reported as
                    // false. Exceptions thrown outside this inner try, such as during compress,
                    // still propagate after the finally block.
                    success = false;
                    QL.tag(qmContext, TAG).e("Couldn't scale image", e);
                }
            } else {
                success = false;
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    QL.tag(qmContext, TAG).e("Could not close file " + outFileName);
                }
            }
        }
        return success;
    }

    public interface BitmapDrawableUtilityCallback {
        /**
         * Receives the path of the image whose view was clicked.
         */
        void imageViewClicked(String imagePath);
    }

    /**
     * The options must come from a bounds-only decode so that outWidth and outHeight are filled
     * in, and the result is 1 when the image already fits. For a landscape image the height ratio
     * is used, otherwise the width ratio, rounded to the nearest integer. For example, 4000x3000
     * against 800x600 gives 3000/600 = 5, and 1000x300 against 800x800 rounds 0.375 to 0, which
     * BitmapFactory treats the same as 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            if(width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(Context ctx, QMContext qmContext, Uri imageUri, int reqWidth, int reqHeight) {
        Bitmap returnBitmap = null;
        InputStream input = null;
        try {
            input = ctx.getContentResolver().openInputStream(imageUri);

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only pass reads only the header and returns no bitmap, but it consumes
            // the stream.
            BitmapFactory.decodeStream(input, null, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            input.close();
            // The stream is reopened because the first decode already read from it, and decoding
            // needs the data from the start.
            input = ctx.getContentResolver().openInputStream(imageUri);
            returnBitmap = BitmapFactory.decodeStream(input, null, options);

        } catch (Exception e) {
            // Any failure is logged and leaves the result null.
            QL.tag(qmContext, TAG).e("Could not load image to crop", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    QL.tag(qmContext, TAG).e("Could not close input stream for " + imageUri);
                }
            }
        }

        return returnBitmap;

    }

    public static boolean saveImageToArtifacts(Bitmap bitmapImage, String fileName, QMFileManager fileUtility, QMContext qmContext){
        // The file goes into the Artifacts folder under fileName, replacing any existing file.
        String path = fileUtility.getFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, "");
        File image = new File(path, fileName);
        FileOutputStream fos = null;
        boolean success = true;
        try {
            fos = new FileOutputStream(image);
            // success turns false only when an exception is thrown here; the boolean from compress
            // does not change it.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    QL.tag(qmContext, TAG).e("Could not close " + fileName);
                }
            }
        }
        return success;
    }

    public static Drawable getBlurredBackground(Context context, QMContext qmContext){
    	// The blurred image is cached in Artifacts under image_main_bg_blurred.png, so the blur
    	// runs only when that lookup returns null.
    	Drawable blurredBackgroundDrawable = DrawableUtility.getDrawable(context, "image_main_bg_blurred.png", qmContext);
        if(blurredBackgroundDrawable == null){
            QMFileManager fileUtility = new QMFileManagerCore(context);
            String imagePath = fileUtility.getFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, "image_main_bg.png");
            File file = new File(imagePath);
            if(file.exists()){
            	// Blurs the unblurred image_main_bg.png from Artifacts with an argument of 20 and
            	// saves the result under the cached name.
            	Bitmap blurredBitmap = DrawableUtility.fastblur(BitmapFactory.decodeFile(imagePath),20);
                saveImageToArtifacts(blurredBitmap, "image_main_bg_blurred.png", fileUtility, qmContext);

                if (blurredBitmap != null) {
                    // Recycling after the save frees the pixel memory; the drawable returned below
                    // is loaded again from the saved file, so the recycled bitmap is never used.
                    blurredBitmap.recycle();
                }
            }
            // This second lookup runs even when no source image existed, so the result then
            // depends only on what DrawableUtility.getDrawable finds.
            blurredBackgroundDrawable = DrawableUtility.getDrawable(context, "image_main_bg_blurred.png", qmContext);

        }
        return blurredBackgroundDrawable;
    }

	public static Drawable getBlurredContainerBackground(Context mContext, QMContext qmContext) {
		// The cache file name comes from the string resource blur_bg_master_app.
		BitmapDrawable backgroundDrawable = getDrawableFromCacheDirector(mContext, mContext.getString(R.string.blur_bg_master_app));
		if(backgroundDrawable == null){
    		// On a cache miss, the bundled bg_master_app resource is blurred with an argument of
    		// 20, written to the cache for the next call, and returned.
    		Bitmap aDefaultAttendeeImage = DrawableUtility.fastblur(
    				BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_master_app),
    				20);
    		exportBitmapToCacheDirectory(mContext, qmContext, aDefaultAttendeeImage, mContext.getString(R.string.blur_bg_master_app));
    		// The drawable wraps the in-memory bitmap directly, so the bitmap is not recycled, and
    		// it is returned even when the export failed.
    		backgroundDrawable = new BitmapDrawable(mContext.getResources(), aDefaultAttendeeImage);
		}
		return backgroundDrawable;
	}

    public static Drawable generateQRCode(Context ctx, QMContext qmContext, String data) {
        Writer writer = new QRCodeWriter();
        Bitmap bitmap = null;

        try {
            // Encodes the data as a 350x350 QR matrix, which already includes the quiet-zone
            // margin around the code.
            BitMatrix bm = writer.encode(data, BarcodeFormat.QR_CODE, 350, 350);
            // Drawing the qrcode to bitmap
            bitmap = Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < 350; i++) {
                for (int j = 0; j < 350; j++) {
                    // Each matrix cell becomes one pixel, black when set and white otherwise; get
                    // takes x then y, matching setPixel.
                    bitmap.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            // An encoding failure is logged and leaves bitmap null, so the method returns null.
            QL.tag(qmContext, TAG).e("error generating QRCode", e);
        }

        return bitmap != null ? new BitmapDrawable(ctx.getResources(), bitmap) : null;

    }
}
