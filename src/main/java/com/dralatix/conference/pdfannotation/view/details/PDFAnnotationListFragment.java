/*
 * Takes the annotation list as JSON strings from the arguments in onCreate and shows it in a plain
 * ListView. Each row's text comes from getRowTexts, which parses every entry with Gson. A tap
 * calls onAnnotationSelected, which sends back the entry at the same index with result code 0 and
 * then closes the dialog. Row i always matches mAnnotations index i, because both are built from
 * the same list in order.
 */
package com.dralatix.conference.pdfannotation.view.details;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.sdk.pdf.AnnotationInfo;
import com.google.gson.Gson;
import com.soldebex.pdf.PDFViewCtrl;

import java.util.ArrayList;

/**
 * Dialog listing the annotations of the open document, one row per annotation ("Page n" and
 * its text). The arguments carry the annotations as Gson JSON of {@link AnnotationInfo} under
 * "activityArgument" and the ResultReceiver to answer under "activityIsCalledForReturn"; a tap
 * sends the chosen annotation's JSON back under "activityArgument" and closes the dialog.
 */
public class PDFAnnotationListFragment extends QMDialogFragment {

    private PDFViewCtrl mPDFViewCtrl;
    /**
     * The list starts empty, so a dialog opened without arguments shows no rows instead of
     * failing.
     */
    private ArrayList<String> mAnnotations = new ArrayList<>();

    /**
     * The viewer showing the document the annotations belong to.
     */
    public void setCtrl(PDFViewCtrl pdfViewCtrl) {
        mPDFViewCtrl = pdfViewCtrl;
    }

    public PDFViewCtrl getCtrl() {
        return mPDFViewCtrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getStringArrayList("activityArgument") != null) {
            mAnnotations = arguments.getStringArrayList("activityArgument");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // The rows are computed once here, so later changes to mAnnotations do not reach the list
        // on screen.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, getRowTexts()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onAnnotationSelected(position);
            }
        });
        // The view is kept in the base class's mView as well as returned.
        mView = listView;
        return listView;
    }

    /**
     * "Page n" for each annotation, followed by its text when it has one.
     */
    ArrayList<String> getRowTexts() {
        Gson gson = new Gson();
        // Without a Localer the label is empty and each row starts with a space, for example " 3".
        String pageLabel = mLocaler != null ? mLocaler.getString(L.LABEL_PDF_ANNOTATION_PAGE) : "";
        ArrayList<String> rows = new ArrayList<>();
        for (String json : mAnnotations) {
            // Each entry must be JSON that Gson can read as AnnotationInfo; a malformed entry
            // makes Gson throw, and the view is not built.
            AnnotationInfo info = gson.fromJson(json, AnnotationInfo.class);
            // With the label "Page", page 3 and contents "Check", the row is "Page 3: Check"; with
            // null or empty contents it is just "Page 3".
            String row = pageLabel + " " + info.getPageNumber();
            if (!TextUtils.isEmpty(info.getContents())) {
                row += ": " + info.getContents();
            }
            rows.add(row);
        }
        return rows;
    }

    void onAnnotationSelected(int position) {
        // With no receiver in the arguments, a tap only closes the dialog.
        ResultReceiver receiver = getArguments() != null
                ? (ResultReceiver) getArguments().getParcelable("activityIsCalledForReturn") : null;
        if (receiver != null) {
            Bundle result = new Bundle();
            // The caller receives the raw JSON string and must parse it again itself.
            result.putString("activityArgument", mAnnotations.get(position));
            receiver.send(0, result);
        }
        // The dialog is dismissed whether or not a receiver was found.
        dismiss();
    }
}
