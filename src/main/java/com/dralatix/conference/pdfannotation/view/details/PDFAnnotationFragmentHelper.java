/*
 * Runs an Android PDF annotation screen for one conference document. The constructor caches
 * services from the fragment. initialize() pauses the app's data update scheduler and sets up
 * PDFNet, and destroy() restarts the scheduler. getPDFAnnotationWidget builds the widget; its
 * ready callback runs the open task, which wires the view control and tool manager, loads the file
 * and re-stamps the watermark. It then saves once and attaches the rendering listener. Menu taps
 * swap ToolManager tools, save, email or list annotations. The shared flag mDocIsModified, fed by
 * rendering and freehand events, drives the Save button and the exit confirmation.
 */
package com.dralatix.conference.pdfannotation.view.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.gson.Gson;
import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.ColorPt;
import com.soldebex.pdf.Image;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFNet;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.PageSet;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.Stamper;
import com.soldebex.pdf.annots.FreeText;
import com.soldebex.pdf.asynctask.GetTextInPageTask;
import com.soldebex.pdf.config.PDFViewCtrlConfig;
import com.soldebex.pdf.config.PdfFragmentConfig;
import com.soldebex.pdf.config.ToolManagerBuilder;
import com.soldebex.pdf.tools.FreehandCreate;
import com.soldebex.pdf.tools.Pan;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.utils.AppUtils;
import com.soldebex.pdf.utils.Utils;
import com.soldebex.sdf.SDFDoc;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.pdfannotation.QMPDFBundleGenerator;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.pdf.QMPDFAnnotationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.sdk.pdf.AnnotationInfo;
import com.dralatix.sdk.pdf.QMAnnotationHelper;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PDFAnnotationFragmentHelper extends QMDetailViewFragmentHelper<PDFAnnotationFragment> implements ToolManager.ToolChangedListener,
        PDFViewCtrl.RenderingListener, FreehandCreate.OnFreehandStateUpdateListener {
    /**
     * Log tag passed to every QL warning in this class.
     */
    private static final String TAG = "PDFAnnotation";

    private static final String INITIALIZER = "YOUR_PDFNET_LICENSE_KEY";

    private Context mContext;
    private Localer mLocaler;
    private QMUserManager mUserManager;
    private QMContext mQMContext;
    private QMStyleSheet mStyleSheet;

    private Menu mMenu;
    private MenuItem mMenuSave;
    private QMDocumentsComponent mDocumentsComponent;
    private QMMyDocumentsComponent mMyDocumentsComponent;

    private QMPDFAnnotationWidget mPDFAnnotationWidget;
    private PDFViewCtrl mPDFView;
    private ToolManager mToolManager;
    private QMAnnotationHelper mAnnotationHelper;
    /**
     * Menu item id whose icon currently shows the active drawable. It starts at 0 and goes back to
     * 0 whenever toolChanged sees a mode outside the three button groups.
     */
    private int mLastActiveIcon;
    /**
     * Seeded from doc.isModified() when the file opens. Set to true by onRenderingFinished while a
     * non-Pan tool is current, and cleared only after a successful save in saveDoc. checkModified
     * reads it for the Save button, and onBackPressed reads it to decide whether to confirm the
     * exit.
     */
    private boolean mDocIsModified;

    private String mDocumentUrl;
    private QMDocument mDocument;

    /**
     * Shared by both accessibility callbacks, so at most one page-text extraction runs at a time.
     * A new task starts only when none exists or the last one has FINISHED. A request that arrives
     * while one is running gets no text.
     */
    private GetTextInPageTask mGetTextInPageTask;
    /**
     * Only read in this class. While it is null, the open task falls back to
     * PDFViewCtrlConfig.getDefaultConfig and the TabFragmentToolManager style.
     */
    private PdfFragmentConfig mPdfFragmentConfig;

    /**
     * Returns the constant that initialize() passes to PDFNet.initialize as its key argument.
     */
    private String getInitializer() {
        return INITIALIZER;
    }

    /**
     * Normal icons for the three menu buttons that toolChanged can highlight. setIconActive uses
     * this map to restore the button that loses the highlight.
     */
    private final SparseIntArray inactiveMap = new SparseIntArray() {
        {
            put(R.id.freehand, R.drawable.button_pdf_free_draw);
            put(R.id.menu_shapes, R.drawable.button_pdf_shapes);
            put(R.id.menu_text, R.drawable.button_pdf_text);
        }
    };

    /**
     * Highlighted counterparts of inactiveMap, keyed by the same three ids. setIconActive applies
     * these to the newly active button.
     */
    private final SparseIntArray activeMap = new SparseIntArray() {
        {
            put(R.id.freehand, R.drawable.button_pdf_free_draw_active);
            put(R.id.menu_shapes, R.drawable.button_pdf_shapes_active);
            put(R.id.menu_text, R.drawable.button_pdf_text_active);
        }
    };

    /**
     * Caches the context, localizer, user manager, core context and style sheet from the fragment.
     * The two document components are looked up by key in the event's component map and cast. The
     * document and its local path are stored for the open task and for the email and list actions.
     */
    public PDFAnnotationFragmentHelper(PDFAnnotationFragment fragment, QMDocument document,
                                       String documentUrl) {
        mFragment = fragment;
        mContext = mFragment.getContext();
        mLocaler = mFragment.getQMQuickEvent().getLocaler();
        mUserManager = mFragment.getQMQuickEvent().getQMUserManager();
        mQMContext = mFragment.getQMQuickEvent().getQMContext();
        mStyleSheet = mFragment.getStyleSheet();
        mDocumentsComponent = (QMDocumentsComponent) fragment.getQMQuickEvent().getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
        mMyDocumentsComponent = (QMMyDocumentsComponent) fragment.getQMQuickEvent().getQMComponentsByKey().get(QMMyDocumentsComponent.getComponentKey());
        mDocumentUrl = documentUrl;
        mDocument = document;
    }

    /**
     * Stops the data update scheduler for the life of this screen; destroy() restarts it. PDFNet
     * is initialized only once per process, but caching is reapplied on every call. The viewer
     * cache size is 100 * 1024 * 1024 = 104,857,600. If any step throws, the message is toasted
     * and the fragment returns to its previous state.
     */
    public void initialize() {
        mFragment.getQMQuickEvent().getDataUpdateScheduler().stopScheduler();
        try {
            if (!PDFNet.hasBeenInitialized()) {
                PDFNet.initialize(mContext.getApplicationContext(), R.raw.pdfnet, getInitializer());
            }

            PDFNet.setDefaultDiskCachingEnabled(true);
            PDFNet.setViewerCache(100 * 1024 * 1024, false);

        } catch (Exception e) {
            QL.with(mQMContext, this).w(TAG, e);
            ActivityUtility.showLongToastMessage(mContext, e.getMessage());
            mFragment.requestReturnToPreviousState();
        }
    }

    /**
     * Returns null, so no widget sections are supplied through this hook.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        return null;
    }

    /**
     * Builds a new widget on each call and stores it. The open task later takes the PDFViewCtrl
     * from it, so this must run before the widget fires getReadyCallback. The list holds exactly
     * that one widget.
     */
    public List<QMWidget> getPDFAnnotationWidget() {
        mPDFAnnotationWidget = new QMPDFAnnotationWidget(mContext, mQMContext, mStyleSheet, mDocument, getReadyCallback());
        ArrayList<QMWidget> list = new ArrayList<>();
        list.add(mPDFAnnotationWidget);
        return list;
    }

    /**
     * Acts only when the current tool is the freehand tool and it holds at least one undoable
     * stroke. It commits the pending multi-stroke ink, then calls onRenderingFinished directly.
     * Because the freehand tool (not Pan) is still current at that point, the call marks the
     * document modified and enables Save.
     */
    private void commitAnnotation() {
        ToolManager.Tool tool = mToolManager.getTool();
        if (tool != null && tool instanceof FreehandCreate) {
            if (((FreehandCreate) tool).canUndoStroke()) {
                ((FreehandCreate) tool).commitAnnotation();
                onRenderingFinished();
            }
        }
    }

    /**
     * Requires mMenu from onCreateOptionsMenu. For example, moving from freehand to rectangle
     * resets freehand to button_pdf_free_draw, sets menu_shapes to button_pdf_shapes_active, and
     * records menu_shapes. A missing id on either side is skipped by the null checks.
     */
    private void setIconActive(int menu_id) {
        MenuItem item = mMenu.findItem(mLastActiveIcon);
        if (item != null) {
            item.setIcon(inactiveMap.get(mLastActiveIcon));
        }

        item = mMenu.findItem(menu_id);
        if (item != null) {
            item.setIcon(activeMap.get(menu_id));
        }

        mLastActiveIcon = menu_id;
    }

    /**
     * Has three outcomes for a non-null document. If the library reports no changes, the callback
     * gets true at once. If the file is missing or writable, a background save runs and the
     * callback fires only after it succeeds. If the file exists but cannot be written, nothing
     * happens and the callback is not called. doc.isModified() is the library's own flag, separate
     * from mDocIsModified.
     */
    private void saveDoc(@NonNull final QMCallback<Boolean> callback) {
        final PDFDoc doc = mPDFView.getDoc();
        if (doc != null) {
            try {
                if (doc.isModified()) {
                    String file_name = doc.getFileName();
                    File file = new File(file_name);
                    boolean exist = file.exists();
                    if (!exist || file.canWrite()) {
                        // The dialog cannot be cancelled, so the user cannot act on the document
                        // mid-save. It is dismissed first in the callback, whatever the result.
                        ProgressDialog mProgressDialog = ActivityUtility.getProgressDialog(mContext, true, mLocaler.getString(L.ALERT_SAVING));
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();
                        final ProgressDialog finalMProgressDialog = mProgressDialog;
                        getSaveAsyncTask(doc, new QMCallback<Boolean>() {
                            @Override
                            public void done(Boolean result, Exception e) {
                                finalMProgressDialog.dismiss();
                                if (!Boolean.TRUE.equals(result)) {
                                    if (e != null) {
                                        ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
                                    }
                                    return;
                                }
                                // These run only after a successful save, so the flag and the Save
                                // button stay set when the lock timed out.
                                mDocIsModified = false;
                                disableSaveButton();
                                // After a successful save, the document is also recorded in the
                                // current attendee's personal documents when that component is
                                // available.
                                if (mMyDocumentsComponent.isAvailable()) {
                                    mMyDocumentsComponent.addToMyDocuments(null, mDocument, mFragment.getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                                }

                                if (callback != null) {
                                    callback.done(true, null);
                                }
                            }
                        }).execute();
                    }
                } else {
                    if (callback != null) {
                        callback.done(true, null);
                    }
                }
            } catch (Exception e) {
                QL.with(mQMContext, this).w(TAG, e);
                ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
            }
        }
    }

    /**
     * Every action except home first commits pending freehand ink, so strokes in multi-stroke mode
     * are not left uncommitted when the tool is replaced. The method returns true for every id,
     * including ones it does not handle.
     */
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        switch (menu_item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            // Works as a toggle. From any non-freehand tool, it switches to a multi-stroke ink
            // tool that reports to onUpdateFreehandStateButtons. From freehand, or when no tool is
            // set, it commits the ink and returns to PAN.
            case R.id.freehand:
                ToolManager.Tool tool = mToolManager.getTool();
                if (tool != null && !(tool instanceof FreehandCreate)) {
                    ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG));
                    // The casts below assume that INK_CREATE yields a FreehandCreate tool.
                    tool = mToolManager.createTool(ToolManager.ToolMode.INK_CREATE, null);
                    ((FreehandCreate) tool).setMultiStrokeMode(true);
                    ((FreehandCreate) tool).setListener(this);
                    mToolManager.setTool(tool);
                } else {
                    commitAnnotation();
                    tool = mToolManager.createTool(ToolManager.ToolMode.PAN, null);
                    mToolManager.setTool(tool);
                }
                break;

            case R.id.rectangle:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG));
                tool = mToolManager.createTool(ToolManager.ToolMode.RECT_CREATE, null);
                mToolManager.setTool(tool);
                break;

            case R.id.ellipse:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG));
                tool = mToolManager.createTool(ToolManager.ToolMode.OVAL_CREATE, null);
                mToolManager.setTool(tool);
                break;

            case R.id.line:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG));
                tool = mToolManager.createTool(ToolManager.ToolMode.LINE_CREATE, null);
                mToolManager.setTool(tool);
                break;

            case R.id.arrow:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG));
                tool = mToolManager.createTool(ToolManager.ToolMode.ARROW_CREATE, null);
                mToolManager.setTool(tool);
                break;

            case R.id.freetext:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_FREE_TEXT));
                tool = mToolManager.createTool(ToolManager.ToolMode.TEXT_CREATE, null);
                mToolManager.setTool(tool);
                break;

            case R.id.stickynote:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_STICKY_NOTE));
                tool = mToolManager.createTool(ToolManager.ToolMode.TEXT_ANNOT_CREATE, null);
                mToolManager.setTool(tool);
                break;

            // Saving ends in PAN mode, but only when saveDoc calls back: after a successful save
            // or when there was nothing to save.
            case R.id.save_file:
                commitAnnotation();
                saveDoc(new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean result, Exception e) {
                        ToolManager.Tool tool = mToolManager.createTool(ToolManager.ToolMode.PAN, null);
                        mToolManager.setTool(tool);
                    }
                });
                break;

            // Saves first so the attachment carries the latest annotations. The file is shared
            // through a FileProvider content URI. If reading the file name throws, the list stays
            // empty and the composer opens with no attachment. The body comes out as "<body
            // label>: \n\n<title>\n<attached label>\n", and the recipient is an empty string.
            case R.id.email:
                commitAnnotation();
                saveDoc(new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean result, Exception e) {
                        ArrayList<Uri> uris = new ArrayList<>();
                        try {
                            Uri uri = FileProvider.getUriForFile(mContext, IOUtility.getFileProviderAutority(mContext),
                                    new File(mPDFView.getDoc().getFileName()));
                            uris.add(uri);
                        } catch (PDFNetException e1) {
                            QL.with(mQMContext, this).w(TAG, e1);
                        }

                        String msg_body = String.format("%s: \n", mLocaler.getString(L.ALERT_MAIL_EXPORT_BODY));
                        msg_body += "\n";
                        msg_body += String.format("%s\n%s\n", mDocument.getTitle(), mLocaler.getString(L.ALERT_MAIL_EXPORT_FILE_ATTACHED));
                        Intent emailIntent = ActivityUtility.getEmailComposerIntentWithAttachment(mContext, "", mLocaler.getString(L.ALERT_MAIL_EXPORT_SUBJECT), msg_body, mLocaler.getString(L.BUTTON_PDF_ANNOTATION_EXPORT), uris);
                        mContext.startActivity(emailIntent);

                        ToolManager.Tool tool = mToolManager.createTool(ToolManager.ToolMode.PAN, null);
                        mToolManager.setTool(tool);
                    }
                });
                break;

            // Returns to PAN, shows a progress dialog in the child fragment manager, and asks the
            // helper for annotations asynchronously. The receiver from getAnnotationReceiver
            // dismisses the dialog.
            case R.id.annotation_list:
                commitAnnotation();
                tool = mToolManager.createTool(ToolManager.ToolMode.PAN, null);
                mToolManager.setTool(tool);

                ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), mLocaler.getString(L.ALERT_LOADING_MESSAGE));
                mAnnotationHelper.getAnnotations(getAnnotationReceiver());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Built with a null Handler, so onReceiveResult runs on whichever thread sends the result. A
     * non-empty list opens the list fragment, bound to the same view control. Any fragment already
     * tagged "PDFAnnotationListHelper" in the parent manager is removed first in a back-stack
     * transaction. An empty list only shows a toast.
     */
    private ResultReceiver getAnnotationReceiver() {
        return new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                ArrayList<String> annotations = resultData.getStringArrayList("LABEL_PDF_ANNOTATION_LIST");
                if (!annotations.isEmpty()) {
                    QMDocumentsComponent component = (QMDocumentsComponent) mFragment.getQMComponent();
                    PDFAnnotationListFragment fragment = component.
                            getPDFAnnotationListFragment(mDocument.getId(), annotations);
                    fragment.setCtrl(mPDFView);
                    // Passes a second receiver in the arguments so that tapping a list item comes
                    // back to getOnClickAnnotationListItem.
                    fragment.getArguments().putParcelable("activityIsCalledForReturn",
                            getOnClickAnnotationListItem());
                    Fragment prev = mFragment.getFragmentManager().
                            findFragmentByTag("PDFAnnotationListHelper");
                    if (prev != null) {
                        FragmentTransaction ft = mFragment.getFragmentManager().beginTransaction();
                        ft.remove(prev);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                    fragment.show(mFragment.getChildFragmentManager(), "PDFAnnotationListHelper");
                } else {
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_EMPTY));
                }
            }
        };
    }

    /**
     * The list fragment sends the chosen annotation as JSON under "activityArgument". Gson turns
     * it back into an AnnotationInfo, and the annotation helper then shows it in the view.
     */
    private ResultReceiver getOnClickAnnotationListItem() {
        return new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Gson gson = new Gson();
                String json = resultData.getString("activityArgument");
                AnnotationInfo info = gson.fromJson(json, AnnotationInfo.class);
                mAnnotationHelper.showAnnotation(info);
            }
        };
    }

    /**
     * Email is shown only when the document is shareable; every other item is always visible.
     */
    public boolean getMenuItemIsVisible(int itemId) {
        switch (itemId) {
            case R.id.email:
                return mDocument.getShareable();
            default:
                return true;
        }
    }

    /**
     * Stores the menu for setIconActive and keeps the Save item for enableSaveButton and
     * disableSaveButton. It must run before either is called. Save starts disabled until
     * checkModified or a freehand update enables it.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMenu = menu;
        inflater.inflate(R.menu.menu_pdf_annotation_details, mMenu);
        mMenuSave = mMenu.findItem(R.id.save_file);
        disableSaveButton();
    }

    /**
     * The view control is only set once the open task starts, so this method and resume, destroy
     * and purgeMemory skip the call while it is still null.
     */
    public void pause() {
        if (mPDFView != null) {
            mPDFView.pause();
        }
    }

    public void resume() {
        if (mPDFView != null) {
            mPDFView.resume();
        }
    }

    /**
     * Releases the view control, then restarts the scheduler that initialize() stopped, passing a
     * delay of 1.
     */
    public void destroy() {
        if (mPDFView != null) {
            mPDFView.destroy();
        }
        mFragment.getQMQuickEvent().getDataUpdateScheduler().startSchedulerWithDelay(1);
    }

    public void purgeMemory() {
        if (mPDFView != null) {
            mPDFView.purgeMemory();
        }
    }

    /**
     * onPreExecute runs on the UI thread and takes the view control from mPDFAnnotationWidget, so
     * getPDFAnnotationWidget must have run first. It builds the annotation helper and the tool
     * manager. doInBackground configures the view and opens and stamps the file. onPostExecute
     * hands the document, or null, to the callback.
     */
    AsyncTask<Void, Void, PDFDoc> getOpenAsyncTask(final QMCallback<PDFDoc> callBack) {
        return new AsyncTask<Void, Void, PDFDoc>() {
            private Exception mException;

            @Override
            protected void onPreExecute() {
                mPDFView = mPDFAnnotationWidget.getPDFViewCtrl();
                QMPDFBundleGenerator bundleGenerator = new QMPDFBundleGenerator(mLocaler);
                mPDFView.setTag(bundleGenerator.getBundle());
                mAnnotationHelper = new QMAnnotationHelper(mPDFView);

                // A config from mPdfFragmentConfig wins; otherwise, or when it holds none, the
                // default config for this context is used.
                PDFViewCtrlConfig pdfViewCtrlConfig = null;
                if (mPdfFragmentConfig != null) {
                    pdfViewCtrlConfig = mPdfFragmentConfig.getPdfViewCtrlConfig();
                }
                if (pdfViewCtrlConfig == null) {
                    pdfViewCtrlConfig = PDFViewCtrlConfig.getDefaultConfig(mContext);
                }
                AppUtils.setupPDFViewCtrl(mPDFView, pdfViewCtrlConfig);

                // Whenever an accessibility event or node info is built for the view, the page
                // text is extracted in the background. It is added to the event, or set on the
                // node, only when the task calls back with non-empty text.
                mPDFView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onPopulateAccessibilityEvent(View host, final AccessibilityEvent event) {
                        super.onPopulateAccessibilityEvent(host, event);
                        if (mGetTextInPageTask == null || mGetTextInPageTask.getStatus() == AsyncTask.Status.FINISHED) {
                            mGetTextInPageTask = new GetTextInPageTask(mPDFView);
                            mGetTextInPageTask.setCallback(new GetTextInPageTask.Callback() {
                                @Override
                                public void getText(String text) {
                                    if (!Utils.isNullOrEmpty(text)) {
                                        event.getText().add(text);
                                    }
                                }
                            });
                            mGetTextInPageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }

                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, final AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        if (mGetTextInPageTask == null || mGetTextInPageTask.getStatus() == AsyncTask.Status.FINISHED) {
                            mGetTextInPageTask = new GetTextInPageTask(mPDFView);
                            mGetTextInPageTask.setCallback(new GetTextInPageTask.Callback() {
                                @Override
                                public void getText(String text) {
                                    if (!Utils.isNullOrEmpty(text)) {
                                        info.setText(text);
                                    }
                                }
                            });
                            mGetTextInPageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                });

                // A non-zero style from mPdfFragmentConfig overrides the TabFragmentToolManager
                // default.
                int toolManagerStyleRes = R.style.TabFragmentToolManager;
                if (mPdfFragmentConfig != null && mPdfFragmentConfig.getToolManagerBuilderStyleRes() != 0) {
                    toolManagerStyleRes = mPdfFragmentConfig.getToolManagerBuilderStyleRes();
                }
                ToolManagerBuilder toolManagerBuilder = ToolManagerBuilder.from(mContext, toolManagerStyleRes);
                mToolManager = toolManagerBuilder.build(mPDFView);
                mToolManager.addToolChangedListener(PDFAnnotationFragmentHelper.this);
                // Registers this helper for tool changes, which drive the menu icons in
                // toolChanged, and keys the tool manager's cache to the document path.
                mToolManager.setCacheFileName(mDocumentUrl);
                mToolManager.setDisableQuickMenu(false);

                mPDFView.setToolManager(mToolManager);
            }

            @Override
            protected PDFDoc doInBackground(Void... voids) {
                try {
                    mPDFView.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE_CONT);
                    mPDFView.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_WIDTH);
                    // The fifth argument works out to 50 * 1024 * 1024 = 52,428,800.
                    mPDFView.setupThumbnails(false, true, true, 0, 50 * 1024 * 1024, 0.1);
                    mPDFView.setProgressiveRendering(true);
                    mPDFView.setCaching(true);

                    //first ensure that the user can not zoom out more than the current view
                    mPDFView.setZoomLimits(PDFViewCtrl.ZoomLimitMode.RELATIVE, 1.0f, 10.0f);
                    mPDFView.setZoom(1.0);
                    // mDocumentUrl is opened as a local file path, and the modified flag is seeded
                    // from the freshly opened document.
                    PDFDoc doc = new PDFDoc(mDocumentUrl);
                    mDocIsModified = doc.isModified();
                    doc.fdfExtract();

                    FreeText freeText = FreeText.create(doc, new Rect());
                    freeText.setContents("A");
                    freeText.setFontSize(12);
                    freeText.setColor(new ColorPt(0, 0, 0, 0), 0);
                    freeText.setOpacity(1);
                    Annot.BorderStyle bs = freeText.getBorderStyle();
                    bs.setWidth(0);
                    freeText.setBorderStyle(bs);
                    freeText.refreshAppearance();
                    // addWaterMarkToDoc returns its exception instead of throwing it, so a
                    // stamping failure also ends the task with null.
                    mException = addWaterMarkToDoc(doc);
                    if (mException != null) {
                        return null;
                    }
                    return doc;
                } catch (PDFNetException e) {
                    mException = e;
                    QL.with(mQMContext, this).w(TAG, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(PDFDoc doc) {
                // A null document is only returned after mException has been set, so its message
                // is available here. The callback always receives a null exception.
                if (doc == null) {
                    ActivityUtility.showSmartToastMessage(mContext, mException.getMessage());
                }
                callBack.done(doc, null);
            }
        };
    }

    /**
     * Waits up to 3000 ms for the document lock, then saves over the same file with REMOVE_UNUSED
     * and unlocks. A lock timeout returns false with no exception, so saveDoc shows no toast in
     * that case. A PDFNetException is logged and passed to the callback alongside false.
     */
    AsyncTask<Void, Void, Boolean> getSaveAsyncTask(final PDFDoc doc, final QMCallback<Boolean> callBack) {
        return new AsyncTask<Void, Void, Boolean>() {
            private Exception mException;

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    if (doc != null && doc.timedLock(3000)) {
                        //save as disk cache
                        SDFDoc.SaveMode[] saveModes = {SDFDoc.SaveMode.REMOVE_UNUSED};
                        doc.save(doc.getFileName(), saveModes, null);
                        doc.unlock();
                        return true;
                    }
                } catch (PDFNetException e) {
                    QL.with(mQMContext, this).w(TAG, e);
                    mException = e;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (doc == null) {
                    ActivityUtility.showSmartToastMessage(mContext, mException.getMessage());
                }
                callBack.done(success, mException);
            }
        };
    }

    /**
     * The widget calls this when it is ready. It shows a non-cancellable loading dialog and runs
     * the open task. On success, it sets the document on the view, writes the freshly stamped
     * document back to its file, and attaches the rendering listener only after that save
     * finishes. If loading fails, the dialog closes and the fragment returns to its previous
     * state.
     */
    private QMCallback<Boolean> getReadyCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                ProgressDialog progressDialog = ActivityUtility.getProgressDialog(mContext, true,
                        mLocaler.getString(L.ALERT_LOADING_MESSAGE));
                progressDialog.setCancelable(false);
                progressDialog.show();
                getOpenAsyncTask(new QMCallback<PDFDoc>() {
                    @Override
                    public void done(PDFDoc result, Exception e) {
                        if (result != null) {
                            try {
                                mPDFView.setDoc(result);
                            } catch (PDFNetException e1) {
                                QL.with(mQMContext, this).w(TAG, e1);
                                ActivityUtility.showSmartToastMessage(mContext, e1.getMessage());
                            }
                            getSaveAsyncTask(result, new QMCallback<Boolean>() {
                                @Override
                                public void done(Boolean result, Exception e) {
                                    mPDFView.setRenderingListener(PDFAnnotationFragmentHelper.this);
                                    progressDialog.dismiss();
                                }
                            }).execute();
                        } else {
                            progressDialog.dismiss();
                            mFragment.requestReturnToPreviousState();
                        }
                    }
                }).execute();
            }
        };
    }

    /**
     * Sizes the bitmap to fit the text exactly. The baseline is the negated ascent, the width is
     * measureText rounded, and the height is baseline plus descent rounded. For example, an ascent
     * of -237.5 and a descent of 62.5 give baseline 237.5 and height (int)(300.5) = 300. Drawing
     * at x 0 on that baseline makes the glyph tops touch the top edge.
     */
    private Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Edits only if the lock is obtained within 3000 ms; otherwise it returns null with the
     * document unchanged. Existing stamps on every page (1 to the page count) are deleted even
     * when no watermark is required, so reopening never stacks watermarks. The finally block
     * unlocks only when the lock was taken.
     */
    private Exception addWaterMarkToDoc(PDFDoc pdfDoc) {
        boolean locked = false;
        try {
            // Lock the document before editing
            if (pdfDoc.timedLock(3000)) {
                locked = true;
                // add stamps
                PageSet pageSet = new PageSet(1, pdfDoc.getPageCount(), 0);
                if (Stamper.hasStamps(pdfDoc, pageSet))
                    Stamper.deleteStamps(pdfDoc, pageSet);

                // A watermark is drawn only when the component requires one and the current user's
                // attendee record exists. It uses the email, or "first last" when the email is
                // empty, rendered black at text size 256. It is stamped on every page at 55
                // degrees and opacity 0.3.
                if (mDocumentsComponent.isWatermarkRequired()) {
                    String attendeeId = mUserManager.getUserAttendeeId();
                    QMAttendee myAttendee = mDocumentsComponent.getAttendeeDAO().init(attendeeId);
                    if (myAttendee.exists()) {
                        Stamper stamper = new Stamper(1, 0.9, 0.9);
                        stamper.setAlignment(0, 0);
                        stamper.setRotation(55);
                        stamper.setOpacity(0.3);
                        stamper.setAsBackground(false);
                        stamper.setAsAnnotation(false);


                        String watermarkText;
                        if (!TextUtility.isEmpty(myAttendee.getEmail())) {
                            watermarkText = myAttendee.getEmail();
                        } else {
                            watermarkText = myAttendee.getFirstName() + " " + myAttendee.getLastName();
                        }

                        Bitmap pageNumberBitmap = textAsBitmap(watermarkText, 256, Color.BLACK);
                        Image stamp = Image.create(pdfDoc, pageNumberBitmap);
                        stamper.stampImage(pdfDoc, stamp, pageSet);
                        stamper.destroy();
                    }
                    myAttendee.invalidate();
                }
            }
            return null;
        } catch (PDFNetException | InterruptedException e) {
            QL.with(mQMContext, this).w(TAG, e);
            return e;
        } finally {
            if (locked) {
                // Don't forget to unlock the document when done
                try {
                    pdfDoc.unlock();
                } catch (PDFNetException e) {
                    QL.with(mQMContext, this).w(TAG, e);
                }
            }
        }
    }

    /**
     * Both helpers update the enabled state and the icon together, and both need mMenuSave from
     * onCreateOptionsMenu.
     */
    private void enableSaveButton() {
        mMenuSave.setEnabled(true);
        mMenuSave.setIcon(R.drawable.button_pdf_save);
    }

    private void disableSaveButton() {
        mMenuSave.setEnabled(false);
        mMenuSave.setIcon(R.drawable.button_pdf_save_disable);
    }

    /**
     * Mirrors mDocIsModified onto the Save button, but only while the view holds a document.
     * Returns true only when the flag is set and Save was enabled.
     */
    private boolean checkModified() {
        PDFDoc doc = mPDFView.getDoc();
        if (doc != null) {
            try {
                if (mDocIsModified) {
                    enableSaveButton();
                    return true;
                } else {
                    disableSaveButton();
                }
            } catch (Exception e) {
                QL.with(mQMContext, this).w(TAG, e);
                ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
            }
        }

        return false;
    }

    /**
     * Discard leaves without saving. Cancel only dismisses the dialog and keeps the user on the
     * screen with the edits intact.
     */
    public void confirmExit() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setTitle("")
                .setMessage(mLocaler.getString(L.ALERT_PDF_ANNOTATION_CLOSE_WITHOUT_SAVING_MESSAGE))
                .setPositiveButton(mLocaler.getString(L.BUTTON_DISCARD), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mFragment.requestReturnToPreviousState();
                    }
                })
                .setNegativeButton(mLocaler.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialogBuilder.show();
    }

    /**
     * Commits pending ink first, so fresh strokes set mDocIsModified through onRenderingFinished
     * before the decision is made. A modified document asks for confirmation; otherwise the screen
     * closes. With no document in the view, the press does nothing.
     */
    public void onBackPressed() {
        commitAnnotation();
        PDFDoc doc = mPDFView.getDoc();
        if (doc != null) {
            try {
                if (mDocIsModified) {
                    confirmExit();
                } else {
                    mFragment.requestReturnToPreviousState();
                }
            } catch (Exception e) {
                QL.with(mQMContext, this).w(TAG, e);
                ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
            }
        }
    }

    //--------------RenderingListener--------------
    @Override
    public void onRenderingStarted() {
        // Re-syncs the Save button with the flag at the start of each render.
        checkModified();
    }

    /**
     * Any render that finishes while a non-Pan tool is current counts as an edit. Renders under
     * Pan never set the flag, though they still refresh the button.
     */
    @Override
    public void onRenderingFinished() {
        ToolManager.Tool tool = mToolManager.getTool();
        if (tool != null && !(tool instanceof Pan)) {
            mDocIsModified = true;
        }
        checkModified();
    }

    //--------------ToolChangedListener--------------
    @Override
    public void toolChanged(ToolManager.Tool newTool, ToolManager.Tool oldTool) {
        // Maps the new mode to a menu button: ink to freehand, the rectangle, line, oval and arrow
        // modes to the shapes button, and both text modes to the text button. Any other mode, such
        // as PAN, passes 0, which restores the last button's normal icon and leaves none
        // highlighted.
        ToolManager.ToolModeBase toolMode = newTool.getToolMode();
        if (toolMode.equals(ToolManager.ToolMode.INK_CREATE)) {
            setIconActive(R.id.freehand);
        } else if (toolMode.equals(ToolManager.ToolMode.RECT_CREATE)) {
            setIconActive(R.id.menu_shapes);
        } else if (toolMode.equals(ToolManager.ToolMode.LINE_CREATE)) {
            setIconActive(R.id.menu_shapes);
        } else if (toolMode.equals(ToolManager.ToolMode.OVAL_CREATE)) {
            setIconActive(R.id.menu_shapes);
        } else if (toolMode.equals(ToolManager.ToolMode.ARROW_CREATE)) {
            setIconActive(R.id.menu_shapes);
        } else if (toolMode.equals(ToolManager.ToolMode.TEXT_CREATE)) {
            setIconActive(R.id.menu_text);
        } else if (toolMode.equals(ToolManager.ToolMode.TEXT_ANNOT_CREATE)) {
            setIconActive(R.id.menu_text);
        } else {
            setIconActive(0);
        }
    }

    /**
     * These setters replace the view control, tool manager and modified flag that the open task
     * and the rendering events normally set.
     */
    public void setmPDFView(PDFViewCtrl mPDFView) {
        this.mPDFView = mPDFView;
    }

    public void setmToolManager(ToolManager mToolManager) {
        this.mToolManager = mToolManager;
    }

    public void setmDocIsModified(boolean mDocIsModified) {
        this.mDocIsModified = mDocIsModified;
    }


    /**
     * Enables Save as soon as the freehand tool reports a state change, without touching
     * mDocIsModified. The flag is set later, when commitAnnotation commits the strokes.
     */
    @Override
    public void onUpdateFreehandStateButtons() {
        enableSaveButton();
    }
}
