/*
 * Stand-in for com.soldebex.pdf.PDFDoc of the Soldebex PDF SDK, a commercial PDF viewing and
 * annotation SDK that no registry serves. A document opens from its file (which must be a PDF)
 * and counts its pages; annotations and stamps made on it are kept in memory and mark it
 * modified, and save writes the file's bytes to the path given. This stand-in has no PDF writer,
 * so the annotations and stamps do not reach the saved file.
 */
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.SDFDoc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/** A PDF document. */
public class PDFDoc {
    private static final Pattern OBJECT =
            Pattern.compile("(?s)(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern STREAM =
            Pattern.compile("(?s)<<([^<>]*)>>\\s*stream\\r?\\n(.*?)\\r?\\n?endstream");

    private final String mFileName;
    private final byte[] mData;
    private final int mPageCount;
    private final ReentrantLock mLock = new ReentrantLock();
    private volatile boolean mModified;

    /** Pages by page number, made when first asked for. */
    private final Map<Integer, Page> mPages = new HashMap<>();

    /** Stamps by page number, as Stamper put them. */
    final Map<Integer, List<Stamper.Stamp>> mStamps = new HashMap<>();

    /** Opens the PDF file at that path; throws when it cannot be read or is not a PDF. */
    public PDFDoc(String filepath) throws PDFNetException {
        mFileName = filepath;
        try {
            mData = Files.readAllBytes(new File(filepath).toPath());
        } catch (IOException | RuntimeException e) {
            throw new PDFNetException("Cannot open " + filepath + ": " + e.getMessage(), e);
        }
        String text = new String(mData, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) {
            throw new PDFNetException("Not a PDF file: " + filepath);
        }
        mPageCount = countPages(text);
    }

    /** True once an annotation or a stamp was made on the document since it was opened or saved. */
    public boolean isModified() {
        return mModified;
    }

    public String getFileName() throws PDFNetException {
        return mFileName;
    }

    public int getPageCount() throws PDFNetException {
        return mPageCount;
    }

    /** The page with that number, counted from 1. */
    public Page getPage(int pageNumber) throws PDFNetException {
        if (pageNumber < 1 || pageNumber > mPageCount) {
            throw new PDFNetException("No page " + pageNumber + " in " + mFileName);
        }
        synchronized (mPages) {
            Page page = mPages.get(pageNumber);
            if (page == null) {
                page = new Page(this);
                mPages.put(pageNumber, page);
            }
            return page;
        }
    }

    /** Locks the document for reading by this thread, waiting for another thread's edit. */
    void lockRead() {
        mLock.lock();
    }

    void unlockRead() {
        if (mLock.isHeldByCurrentThread()) {
            mLock.unlock();
        }
    }

    /**
     * Exports the document's annotations as FDF. This stand-in writes no annotation into a
     * document, so there is nothing to export.
     */
    public void fdfExtract() throws PDFNetException {
    }

    /** Locks the document for this thread; false when another thread held it for that long. */
    public boolean timedLock(int milliseconds) throws PDFNetException {
        try {
            return mLock.tryLock(milliseconds, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void unlock() throws PDFNetException {
        if (!mLock.isHeldByCurrentThread()) {
            throw new PDFNetException("The document is not locked by this thread");
        }
        mLock.unlock();
    }

    /** Writes the document to that path; it is then no longer modified. */
    public void save(String path, SDFDoc.SaveMode[] flags, Object progress)
            throws PDFNetException {
        try {
            Files.write(new File(path).toPath(), mData);
        } catch (IOException | RuntimeException e) {
            throw new PDFNetException("Cannot save " + path + ": " + e.getMessage(), e);
        }
        mModified = false;
    }

    /** Runs an edit under the document's lock (taken again if this thread holds it already). */
    void edit(Runnable change) throws InterruptedException {
        mLock.lockInterruptibly();
        try {
            change.run();
            mModified = true;
        } finally {
            mLock.unlock();
        }
    }

    void markModified() {
        mModified = true;
    }

    /**
     * Counts the page objects ("/Type /Page"): the numbered objects of the file, and the objects
     * packed into compressed object streams.
     */
    private static int countPages(String text) {
        Set<String> pages = new HashSet<>();
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            if (PAGE.matcher(object.group(2)).find() && !object.group(2).contains("stream")) {
                pages.add(object.group(1));
            }
        }
        int packed = 0;
        Matcher stream = STREAM.matcher(text);
        while (stream.find()) {
            String dictionary = stream.group(1);
            if (dictionary.contains("/ObjStm") && dictionary.contains("/FlateDecode")) {
                String content = inflate(stream.group(2).getBytes(StandardCharsets.ISO_8859_1));
                Matcher page = PAGE.matcher(content);
                while (page.find()) {
                    packed++;
                }
            }
        }
        return pages.size() + packed;
    }

    private static String inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            // A broken stream counts as what it inflated to so far.
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The stamps on the pages of the set, for Stamper. */
    List<Stamper.Stamp> stampsOn(PageSet pages) {
        List<Stamper.Stamp> found = new ArrayList<>();
        for (int page : pages.pages()) {
            List<Stamper.Stamp> onPage = mStamps.get(page);
            if (onPage != null) {
                found.addAll(onPage);
            }
        }
        return found;
    }
}
